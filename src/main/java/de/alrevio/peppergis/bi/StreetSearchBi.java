package de.alrevio.peppergis.bi;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.lucene.ParcelSearchDtoImplMap;
import de.alrevio.peppergis.dto.map.CityDto;
import de.alrevio.peppergis.dto.map.DistrictDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.PostcodeDto;
import de.alrevio.peppergis.dto.map.StreetDto;
import de.alrevio.peppergis.dto.search.AddressSearchType;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.util.international.country.Country;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

/**
 * This Interface is responsible to search trough the data.
 *
 *
 */
public interface StreetSearchBi {

    /**
     * Search exact for this street.
     *
     * @param country
     * @param city
     * @param district
     * @param postcode
     * @param name
     *
     * @return all streets exactly matching the requirements.
     */
    public Collection<StreetDto> findStreetExact( Country country, String postcode, String city, String district, String name );

    /**
     * Search fuzzy for this street.
     *
     * @param country
     * @param name
     *
     * @return all streets fuzzy matching the requirements.
     */
    public List<StreetDto> findStreetsFuzzy( Country country, String postcode, String city, String district, String name );

    /**
     * Search for postcode which is either equal or starts with the given {@code part}.
     *
     * @param fetchParcels
     * @param country
     * @param part
     *
     * @return collection of postcodes
     */
    public Collection<PostcodeDto> searchPostcodesStartsWith( Country country, String part, boolean fetchParcels );

    /**
     * Search for city which starts with the given {@code part}.
     *
     * @param postcode
     * @param part
     * @param fetchParcels
     *
     * @return collection of cities.
     */
    public Collection<CityDto> searchCitiesStartsWith( PostcodeDto postcode, String part, boolean fetchParcels );

    /**
     * Search for district which is either equal or starts with the given {@code part}.
     *
     * @param fetchParcels
     * @param postcode
     * @param city
     * @param part
     *
     * @return collection of districts
     */
    public Collection<DistrictDto> searchDistrictsStartsWith( PostcodeDto postcode, CityDto city, String part, boolean fetchParcels );

    /**
     * Search for street which is either equal or starts with the given {@code part}.
     *
     * @param postcode
     * @param city
     * @param district
     * @param part
     * @param fetchParcels
     *
     * @return collection of streets
     */
    public Collection<StreetDto> searchStreetsStartsWith( PostcodeDto postcode, CityDto city, DistrictDto district, String part, boolean fetchParcels );

    /**
     * Search for a tupel of postcode and houseNumber. Using string distance comparison.
     *
     * @param country
     * @param postcode
     * @param city
     * @param district
     * @param street
     * @param houseNumberAddition
     *
     * @return
     */
    public List<Tupel<ParcelDto, Double>> searchParcelsFuzzy( Country country, String postcode, String city, String district, String street, String houseNumber, String houseNumberAddition, ParcelType parcelType );

    /**
     * Search for a tupel of postcode and houseNumber. Using string distance comparison.
     *
     * @param country
     * @param postcode
     * @param city
     * @param street
     * @param district
     * @param lower
     * @param upper
     *
     * @return
     */
    public List<Tupel<ParcelDto, Double>> searchParcelsFuzzyWithoutDistrictButMatch( Country country, String postcode, String city, String street, String district, String lower, String upper, ParcelType parcelType );

    /**
     * Part search on the street name only, with no country, postcode or city to narrow it, unlike
     * findStreetExact.
     */
    public Collection<StreetDto> searchStreetsWithPart( String streetName );

    /**
     * Part search on the district name only, with no country or postcode to narrow it.
     */
    public Collection<DistrictDto> searchDistrictWithPart( String districtName );

    /**
     * Part search on the city name only, with no country or postcode, unlike findCitiesExact.
     */
    public Collection<CityDto> searchCityWithPart( String cityName );

    /**
     * Search exact for this parcel.
     *
     * @param country
     * @param city
     * @param district
     * @param postcode
     * @param housenumberExtension
     *
     * @return all parcels exactly matching the requirements.
     */
    public Collection<ParcelDto> findParcelExact( Country country, String postcode, String city, String district, String street, String housenumber, String housenumberExtension, boolean exclInactive, ParcelType parcelType );

    /**
     * Search stringently for postcode, city, district and street.
     *
     * @param streetCsv
     *
     * @return
     */
    public DefaultCsvResultDto bulkSearchStreets( DefaultCsvDto streetCsv );

    /**
     * Searches for postcodeDistrictRelation that is appropriate with generic csv values.
     *
     * @param streetCsv
     * @param startStreetColumn
     * @param searchIndexes
     * @param type
     * @param duplicated
     *
     * @return defaultCsvResultDto
     */
    public DefaultCsvResultDto searchPostcodeDistrictRelation( GenericCsvDto streetCsv, int startStreetColumn, List<String> searchIndexes, AddressSearchType type, boolean duplicated );

    /**
     * Searches for streets that are appropriate with generic csv values.
     *
     * @param streetCsv
     * @param startStreetColumn
     * @param searchIndexes
     * @param type
     * @param duplicated
     *
     * @return
     */
    public DefaultCsvResultDto searchStreet( GenericCsvDto streetCsv, int startStreetColumn, List<String> searchIndexes, AddressSearchType type, boolean duplicated );

    /**
     * Searches for coordinates that are then replaced to the values in the generic csv.
     *
     * @param streetCsv
     * @param olParcelMaxCount
     * @param columns
     * @param duplicated
     * @param posAccuracy
     * @param coordinateFactory
     *
     * @return
     */
    public DefaultCsvResultDto searchCoordinates( GenericCsvDto streetCsv, int olParcelMaxCount, List<String> columns, boolean duplicated, int posAccuracy, CoordinateFactory coordinateFactory );

    /**
     * Searches for cities exactly matching the given filters.
     *
     * @param country
     * @param postcodeNameFilter
     * @param namePart
     */
    public Collection<CityDto> findCitiesExact( Country country, String postcodeNameFilter, String namePart );

    /**
     * Searches for districts exactly matching the given filters.
     *
     * @param country
     * @param postcodeName
     * @param cityName
     * @param namePart
     */
    public Collection<DistrictDto> findDistrictsExact( Country country, String postcodeName, String cityName, String namePart );

    /**
     * Searches for parcels that are appropriate with generic csv values.
     *
     * @param genericCsv
     * @param houseNumberColumn
     * @param houseNumberLines
     * @param addressSearchType
     * @param limitPostcodeDistrictRelations
     *
     * @return
     */
    public DefaultCsvResultDto searchParcels( GenericCsvDto genericCsv, int houseNumberColumn, List<String> houseNumberLines, AddressSearchType addressSearchType, boolean limitPostcodeDistrictRelations );

    /**
     * Searches for parcel ranges that are appropriate with generic csv values.
     *
     * @param genericCsv
     * @param houseNumberColumn
     * @param houseNumberLines
     * @param addressSearchType
     * @param limitPostcodeDistrictRelations
     *
     * @return
     */
    public DefaultCsvResultDto searchParcelRanges( GenericCsvDto genericCsv, int houseNumberColumn, List<String> houseNumberLines, AddressSearchType addressSearchType, boolean limitPostcodeDistrictRelations );

    /**
     * @param country
     * @param postcodeName
     * @param cityName
     * @param districName
     * @param postcodeDistrictName
     * @param streetName
     * @param houseNumber
     * @param exclInactive
     * @param parcelType
     *
     * @return
     */
    public Collection<ParcelDto> findParcelExactByAliasesIgnoringNonLettersAndCase( Country country, String postcodeName, String cityName, String districName, String postcodeDistrictName, String streetName, String houseNumber, ParcelType parcelType, boolean exclInactive );

    /**
     * Search for parcels matching the given filters.
     *
     * @param country
     * @param postcodeNameFilter
     * @param cityNameFilter
     * @param districtNameFilter
     * @param streetNameListFilter
     * @param houseNumberFilter
     * @param houseNumberAdditionFilter
     * @param parcelType
     *
     * @return
     */
    public List<Tupel<ParcelDto, Double>> searchParcelsInternal( Country country, String postcodeNameFilter, String cityNameFilter, String districtNameFilter, String streetNameListFilter, String houseNumberFilter, String houseNumberAdditionFilter, ParcelType parcelType );

    /**
     * Fuzzy parcel search driven by a ParcelSearchDtoImplMap. Each hit pairs a parcel with a
     * Double score, wrapped in a SearchResultDto rather than the plain List returned by
     * searchParcelsFuzzy.
     */
    public SearchResultDto<Tupel<ParcelDto, Double>> searchParcelsFuzzyAddress( ParcelSearchDtoImplMap addressLuceneDto );

    /**
     * Find all assigned areas for given addresses
     *
     * @param addressCsv
     * @param searchType
     * @param areaLayerDto
     * @param simulationEndDate
     * @return
     */
    public DefaultCsvResultDto searchAreasByAddress( GenericCsvDto addressCsv, AddressSearchType searchType, AreaLayerDto areaLayerDto,
                                                     Date simulationEndDate );
}
