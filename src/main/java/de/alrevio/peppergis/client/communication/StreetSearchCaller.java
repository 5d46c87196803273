/*
 * Declares the client-side calls for address lookups: exact and fuzzy matching of streets, cities,
 * districts and parcels, step-by-step prefix searches, free part searches, and bulk searches over
 * CSV data. Address arguments come in one of two forms. Most methods take loose strings (country,
 * postcode, city, district, street, house number), while the prefix searches take models already
 * picked in an earlier step. Lookups return client models, the fuzzy parcel searches pair each
 * parcel with a Double, and the CSV searches hand back a DefaultCsvResultDto.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.dto.importer.DefaultCsvDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.lucene.ParcelSearchDtoImplMap;
import de.alrevio.peppergis.dto.search.AddressSearchType;
import de.alrevio.util.international.country.Country;

import java.util.Collection;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public interface StreetSearchCaller {

	Collection<StreetModel> findStreetExact(final Country country, final String postcode, final String city, final String district, final String street);

	Collection<CityModel> findCitiesExact(final Country country, final String postcode, final String city);

	Collection<DistrictModel> findDistrictsExact(final Country country, final String postcode, final String city, final String district);

	List<StreetModel> findStreetsFuzzy(final Country country, final String postcode, final String city, final String district, final String street);

	/**
	 * The prefix searches build on each other: postcodes need only a country, cities need a chosen
	 * postcode, districts need a postcode and city, and streets need all three, each narrowed by
	 * the typed part.
	 */
	List<PostcodeModel> searchPostcodesStartsWith(Country country, String part, boolean fetchParcels);

	List<CityModel> searchCitiesStartsWith(PostcodeModel postcode, String part, boolean fetchParcels);

	List<DistrictModel> searchDistrictsStartsWith(PostcodeModel postcode, CityModel city, String part, boolean fetchParcels);

	List<StreetModel> searchStreetsStartsWith(PostcodeModel postcode, CityModel city, DistrictModel district, String part, boolean fetchParcels);

    /**
     * Takes the same arguments as searchParcelsInternal and returns the same pair shape; in
     * StreetSearchCallerImpl the two differ only in which server call they reach.
     */
    List<Tupel<ParcelModel, Double>> searchParcelsFuzzy(Country country, String postCode, String city, String district, String street, String houseNumber, String houseNumberAddition, ParcelType parcelType);

    Collection<StreetModel> searchStreetsWithPart(final String part);

    Collection<DistrictModel> searchDistrictWithPart(final String part);

    Collection<CityModel> searchCityWithPart(final String part);

    /**
     * Unlike the fuzzy parcel searches, the result carries no Double per parcel.
     */
    Collection<ParcelModel> findParcelExact(final Country country, final String postcode, final String city, final String district, final String street, final String housenumber,
            final String housenumberExtension,
            final ParcelType type);

	DefaultCsvResultDto bulkSearchStreets(final DefaultCsvDto streetImportDto);

    /**
     * searchPostcodeDistrictRelation and searchStreet share one signature: CSV input, a maximum
     * count, the names of the search indexes, the search type and the duplicated flag.
     */
    DefaultCsvResultDto searchPostcodeDistrictRelation(final GenericCsvDto addressImportDto, final int olStreetMaxCount, final List<String> searchIndexes, final AddressSearchType addressSearchType, boolean duplicated);

    DefaultCsvResultDto searchStreet(final GenericCsvDto addressImportDto, final int olStreetMaxCount, final List<String> searchIndexes, final AddressSearchType addressSearchType, boolean duplicated);

    DefaultCsvResultDto searchCoordinates(GenericCsvDto genericCsvDto, int olParcelMaxCount, List<String> columns, boolean duplicated, int posAccuracy, CoordinateFactory coordinateFactory);

    Collection<Tupel<ParcelModel, Double>> searchParcelsFuzzyAddress(ParcelSearchDtoImplMap addressSearchDto);

        List<Tupel<ParcelModel, Double>> searchParcelsInternal(Country country, String postcode, String city, String district, String street, String houseNumber, String houseNumberAddition,
            ParcelType parcelType);
}
