package de.alrevio.peppergis.bi;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.qualifiers.LocationQualifierDescriptorDto;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.base.PostcodeSearchDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.dto.filter.ParcelFilterDto;
import de.alrevio.peppergis.dto.location.RangeType;
import de.alrevio.peppergis.dto.map.CityDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternSetupDto;
import de.alrevio.peppergis.dto.map.PlaceDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationDto;
import de.alrevio.peppergis.dto.map.PostcodeDto;
import de.alrevio.peppergis.dto.map.SegmentAttributeDto;
import de.alrevio.peppergis.dto.map.SegmentDto;
import de.alrevio.peppergis.dto.map.StreetDto;
import de.alrevio.peppergis.dto.parcel.ParcelByPostcodeSearchDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.type.SegmentType;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.dto.ImmutablePolygonDto;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.message.error.ErrorMessages;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.MatchMode;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Business logic interface for working with street net data.
 */
public interface StreetNetBi {

    /**
     * Get all postcodes covering the given tile area.
     *
     * @param minPoint
     *     lower left edge of the tile
     * @param maxPoint
     *     upper right corner of the tile
     * @return postcode areas
     */
    public Collection<PostcodeDto> fetchPostcodeAreas( ImmutablePointDto minPoint, ImmutablePointDto maxPoint );

    /**
     * Get all houses contained in the given tile area.
     *
     * @param minPoint
     *     lower left edge of the tile
     * @param withRel
     * @param maxPoint
     *     upper right corner of the tile
     * @return houses
     */
    public Collection<? extends ParcelDto> fetchParcels( ImmutablePointDto minPoint, ImmutablePointDto maxPoint, boolean withRel );

    /**
     * Get the house with the given id
     *
     * @param id
     * @return house DTO
     */
    public ParcelDto fetchParcelById( Long id );

    /**
     * Search the database with the given house number, district, city and postcode. The three {@code String} parameters may be partial addresses and
     * searching
     * will be switched to fuzzy mode, otherwise tries to resolve to exact addresses missing requested information.
     *
     * @param country
     * @param housenumberExtensionEnd
     *
     * @return house DTOs or coordinates with their fit metric.
     */
    public Collection<Tupel<Tupel<ParcelDto, ImmutablePointDto>, Double>> searchParcelOrCoordinateRange( Country country,
                                                                                                         String postcode,
                                                                                                         String city,
                                                                                                         String district,
                                                                                                         String street,
                                                                                                         String housenumberStart,
                                                                                                         String housenumberExtensionStart,
                                                                                                         String housenumberEnd,
                                                                                                         String housenumberExtensionEnd,
                                                                                                         RangeType rangeType );

    /**
     * Search the database with the given house number, district, city and postcode. The three {@code String} parameters may be partial addresses and
     * searching
     * will be switched to fuzzy mode, otherwise tries to resolve to exact addresses missing requested information.
     *
     * @param country
     * @param housenumberExtensionEnd
     *
     * @return house DTOs with their fit metric.
     */
    public Collection<Tripel<ParcelDto, Double, String>> searchParcelRange( Country country,
                                                                            String postcode,
                                                                            String city,
                                                                            String district,
                                                                            String street,
                                                                            String housenumberStart,
                                                                            String housenumberExtensionStart,
                                                                            String housenumberEnd,
                                                                            String housenumberExtensionEnd,
                                                                            RangeType rangeType );

    /**
     * Search the database with the given house number, district, city and postcode. The three {@code String} parameters may be partial addresses and
     * searching
     * will be switched to fuzzy mode, otherwise tries to resolve to exact addresses missing requested information.
     *
     * @param country
     * @param housenumberExtensionRangeEnd
     *
     * @return coordinates with their fit metric.
     */
    public Collection<Tupel<ImmutablePointDto, Double>> searchCoordinateRange( Country country,
                                                                               String postcode,
                                                                               String city,
                                                                               String district,
                                                                               String street,
                                                                               String housenumberRangeStart,
                                                                               String housenumberExtensionRangeStart,
                                                                               String housenumberRangeEnd,
                                                                               String housenumberExtensionRangeEnd,
                                                                               RangeType rangeType );

    /**
     * Search strict and fuzzy.
     *
     * @param address
     *
     * @return all houses matching the query
     */
    public Collection<LogisticQualifiedLocationDto> searchAddress( LogisticLocationDto<Long> address, Integer maxCount,
                                                                   boolean exact, boolean parcelOnly, boolean first100PercentHit );

    /**
     * Returns a list of all known house attribute value descriptors.
     */
    public Collection<ParcelAttributeValueDescriptorDto> fetchAllParcelAttributeValueDescriptors();

    /**
     * Fetch all available postcodes available in the database.
     *
     * @param parcelAttachedElementsOnly
     *
     * @return collection of postcodes
     */
    public Collection<PostcodeDto> fetchPostcodesForCountry( Country country, boolean parcelAttachedElementsOnly );

    /**
     * Fetch corresponding streets for postcodes/districts.
     *
     * @param postcodeDistricts
     *
     * @return collection of streets.
     */
    public Collection<StreetDto> fetchStreetsByPostcodeDistrictRelations( Collection<PostcodeDistrictRelationDto> postcodeDistricts );

    /**
     * Returns a list of all parcels that have no geometry
     *
     * @return all parcels that have no geometry
     */
    public Collection<? extends ParcelDto> fetchParcelsWithNullGeom();

    /**
     * Generates an unique import parcel key
     *
     * @param parcelType
     *
     * @return import parcel key
     */
    public String generateImportParcelKey( ParcelType parcelType );

    /**
     * Looks up one parcel by an import parcel key, the kind of key generateImportParcelKey
     * returns. The only input is the key string.
     */
    public ParcelDto fetchParcelByOriginAndKey( String importParcelKey );

    /**
     * Get all segments and beeders with requested segment type contained in the given tile area.
     *
     * @param minPoint
     *     lower left edge of the tile
     * @param maxPoint
     *     upper right corner of the tile
     *
     * @return segments and beeders
     */
    public Collection<SegmentDto> fetchSegmentsWithType( ImmutablePointDto minPoint, ImmutablePointDto maxPoint, SegmentType[] segmentTypes );

    /**
     * Get all places by geographical location from given bounding box
     *
     * @param minPoint
     *     lower left bound
     * @param maxPoint
     *     upper right bound
     *
     * @return collection of places
     */
    public Collection<PlaceDto> fetchPlaces( ImmutablePointDto minPoint, ImmutablePointDto maxPoint );

    /**
     * Address search with an explicit array of location qualifier descriptors. Here the address
     * location is typed with a wildcard, while searchAddress requires Long.
     */
    public Collection<LogisticQualifiedLocationDto> searchAddressWithQualifiersParameterized( LogisticLocationDto<?> address, Integer maxCount,
                                                                                               LocationQualifierDescriptorDto<?>[] qualifierDescriptors );

    /**
     * Returns all parcel filters, with no restriction.
     */
    public Collection<ParcelFilterDto> fetchAllParcelFilters();

    /**
     * Fetches all ParcelFilterPatternSetups available for the AreaTile edit view
     *
     * @return
     */
    public Collection<ParcelFilterPatternSetupDto> fetchAllParcelFilterPatternSetups();

    /**
     * Narrows fetchAllParcelFilterPatternSetups to the given area layers.
     */
    public Collection<ParcelFilterPatternSetupDto> fetchAllParcelFilterPatternSetupsForAreaLayer( Collection<AreaLayerDto> areaLayers );

    /**
     * Takes an ErrorMessages to report into and also returns an ErrorMessages, so callers should
     * keep using the returned object.
     */
    public ErrorMessages deleteParcels( Collection<ParcelDto> selectedParcels, ErrorMessages errorMessages );

    /**
     * Tile query like fetchParcels, but limited to parcels with no segment. It takes no inactive
     * flag.
     */
    public Collection<ParcelDto> fetchParcelsWithoutSegment( ImmutablePointDto minPoint, ImmutablePointDto maxPoint );

    /**
     * Finds and returns all parcels in the given street.
     *
     * @param street
     *
     * @return parcels in the given street.
     */
    public Collection<ParcelDto> fetchParcelByStreet( StreetDto street );

    /**
     * Takes a single area object, even though the parameter is named objects. The now date sets
     * the validity point, and withRel works as in fetchParcels.
     */
    public Collection<? extends ParcelDto> fetchParcelsByAreaObject( AreaObjectDto objects, boolean withRel, Date now );

    /**
     * Takes no tile or filter, so the result is not bounded by area.
     */
    public Collection<ParcelDto> fetchParcelsWithoutAreaObject();

    /**
     * Returns one polygon as the largest envelope of the segment data.
     */
    public ImmutablePolygonDto getSegmentMaxEnvelope();

    /**
     * Pairs of Long go in and pairs of Long come out, checked against one area layer.
     */
    public Collection<Tupel<Long, Long>> getForgeinRelsForLayer( Collection<Tupel<Long, Long>> parcels, AreaLayerDto areaLayer );

    /**
     * Each entry pairs two parcels that share an address.
     */
    public List<Tupel<ParcelDto, ParcelDto>> fetchDoubleAddressParcels();

    /**
     * Returns parcels whose segment assignment counts as bad. It takes no area filter.
     */
    public Collection<? extends ParcelDto> fetchParcelsWithBadSegment();

    /**
     * Accepts any Hibernate MatchMode (EXACT, START, END or ANYWHERE). The limit is a boxed
     * Integer. The result pairs the parcels with an
     * Integer.
     */
    public Tupel<Collection<ParcelDto>, Integer> searchParcelByNumberPart( String parcelId, Integer limit, MatchMode matchMode );

    /**
     * Each boolean switches one part of the relation deletion. objectDistanceTolerance is the
     * distance tolerance for objects. Failures surface as ClientExportException, and the result is
     * a DefaultExportDto.
     */
    public DefaultExportDto deleteParcelSegmentRelations( double objectDistanceTolerance, AreaObjectDto areaObject, PostcodeDto postcode, boolean remove, boolean foot, boolean motor, boolean bike )
            throws ClientExportException;

    /**
     * Returns parcels grouped into collections, one per multiple-address group, for the given
     * relation ids.
     */
    public Collection<Collection<ParcelDto>> fetchMultipleAdressParcels( Collection<Long> parcelSegmentRelAreaLayerForRelIds );

    /**
     * Each entry pairs a country with an Integer, for postcodes that have at least one parcel.
     */
    public List<Tupel<Country, Integer>> fetchPostcodesWithAtLeastOneParcel();

    /**
     * For any parcel Ids gives back all the ParcelDto
     *
     * @param selectedIds
     *
     * @return ParcelDto
     */
    public List<? extends ParcelDto> fetchParcelsByIds( List<Long> selectedIds );

    /**
     * Filters the given streets, keeping only those with at least one parcel.
     */
    public Collection<StreetDto> fetchStreetsWithAtLeastOneParcelFromStreets( Collection<StreetDto> streets );

    /**
     * Returns generic Dto objects attached to the given parcel ids, possibly of mixed concrete
     * types.
     */
    public Collection<Dto> getParcelAttached( Collection<Long> parcelIds );

    /**
     * Looks parcels up by history id rather than by parcel id.
     */
    public Collection<ParcelDto> fetchParcelsByHistoryId( Collection<Long> selectedHistoryIds );

    /**
     * All criteria come from the search DTO. The result type allows ParcelDto subtypes.
     */
    public Collection<? extends ParcelDto> fetchParcelsByPostcode( ParcelByPostcodeSearchDto searchDto );

    /**
     * Returns parcels for one area layer, valid on the given date.
     */
    public Collection<ParcelDto> fetchParcelsByLayer( AreaLayerDto layer, Date today );

    /**
     * Fetches all Postcodes available in the database, while country is not considered.
     *
     * @param parcelAttachedOnly
     *
     * @return
     */
    public Collection<PostcodeDto> fetchAllPostcodes( boolean parcelAttachedOnly );

    /**
     * Fetch ParcelAttributeValues for a parcel and a group (i.e. language). If the parcel entry is set to inactive all attribute value entries are
     * too.
     *
     * @param parcel
     * @param group
     *
     * @return
     */
    public List<ParcelAttributeValueDto> fetchParcelAttributeValues( ParcelDto parcel, AttributeGroupDto group );

    /**
     * Postcode lookup driven by the search DTO, scoped to a branch.
     */
    public Collection<PostcodeDto> fetchPostcodesForBranch( PostcodeSearchDto searchDto );

    /**
     * Returns a single postcode for one country and postcode name.
     */
    public PostcodeDto fetchPostcodeWithNameAndCountry( Country country, String postcodeName );

    /**
     * Fetch a unique sorted list of all Countries available in the database, while postcode is not considered.
     *
     * returns a list of available countries
     */
    public Collection<Country> fetchExistingCountries( boolean withParcelsOnly );

    /**
     * workType is passed along with the activation.
     */
    public void setParcelActive( ParcelDto parcel, Date date, WorkType workType );

    /**
     * Maps each creation date to the parcel ids that should get it. One call can set several
     * dates.
     */
    public void setParcelHistoryCreationDates( Map<Date, Collection<Long>> creationDates );

    /**
     * Segment attributes grouped in a map keyed by Long, with a collection per key.
     */
    public Map<Long, Collection<SegmentAttributeDto>> fetchSegmentAttributes( Collection<SegmentDto> segments );

    /**
     * Takes a Tripel of three Integers, the day, as its filter.
     */
    public Collection<Long> getInactiveParcels( Tripel<Integer, Integer, Integer> day );

    /**
     * Count counterpart of fetchNonGeocodedParcels. It returns an int and loads no DTOs.
     */
    public int countNonGeocodedParcels();

    /**
     * Loads the parcels that countNonGeocodedParcels counts.
     */
    public Collection<ParcelDto> fetchNonGeocodedParcels();

    /**
     * Total parcel count as an int.
     */
    public int countParcels();

    /**
     * parcelAttached works as the flags of fetchAllPostcodes and fetchExistingCountries.
     */
    public Collection<CityDto> fetchAllCities( boolean parcelAttached );

    /**
     * @return all parcels whose import is not checked yet
     */
    public Collection<? extends ParcelDto> fetchNotCheckedParcels();
}
