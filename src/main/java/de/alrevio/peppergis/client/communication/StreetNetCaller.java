package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.qualifiers.LocationQualifierDescriptorDto;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PlaceModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.SegmentAttributeModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.dto.base.PostcodeSearchDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.dto.location.RangeType;
import de.alrevio.peppergis.dto.parcel.ParcelByPostcodeSearchDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.type.SegmentType;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePolygonDto;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.message.error.ErrorMessages;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.MatchMode;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Bounding-box methods take the top-left corner before the bottom-right corner. Keep that order
 * when calling them or adding new ones.
 */
public interface StreetNetCaller {

	/**
	 * topLeft ist die linke obere Ecke des EversandtBereichs
	 * bottomRight ist die rechte untere Ecke des EversandtBereichs
	 * 
	 */
	public abstract Collection<SegmentModel> fetchSegmentsWithType(Coordinate topLeft,
			Coordinate bottomRight, SegmentType... streetTypes);

	/**
	 * topLeft ist die linke obere Ecke des EversandtBereichs
	 * bottomRight ist die rechte untere Ecke des EversandtBereichs
	 * 
	 */
	public abstract Collection<SegmentModel> fetchSegments(Coordinate topLeft,
			Coordinate bottomRight);

	/**
	 * Same top-left-before-bottom-right argument order as fetchSegments.
	 */
	public abstract Collection<PostcodeModel> fetchPostcodeAreas(Coordinate topLeft,
			Coordinate bottomRight);

	public abstract Collection<ParcelModel> fetchParcels(Coordinate topLeft, Coordinate bottomRight, boolean withRel);

	public abstract ParcelModel fetchParcelById(Long id);

	public abstract List<ParcelModel> fetchParcelsByIds(List<Long> ids);

	/**
	 * The argument order (country, postcode, city, district, street, house number start, its
	 * extension, house number end, its extension, range type) is the same as in
	 * searchParcelRange and searchCoordinateRange. Keep the three signatures aligned, because all
	 * of these are Strings and the compiler cannot catch a swap.
	 */
	public abstract Collection<Tupel<Tupel<ParcelModel, ImmutablePoint>, Double>> searchParcelOrCoordinateRange(
			Country country, String postcode, String city, String district,
			String street, String housenumberStart,
			String housenumberExtensionStart, String housenumberEnd, String housenumberExtensionEnd, RangeType rangeType);

	/**
	 * 
	 * Ermittle alle Parcels welche innerhalb der "distance" um die Adresse
	 * liegen (oder mit der Adresse direkt übereinstimmen)
	 * 
	 * @param country optional
	 * @param postcode optional
	 * @param city optional
	 * @param district optional
	 * @param street optional
	 * @param housenumberStart
	 * @param housenumberExtensionStart
	 * @param housenumberEnd
	 * @param housenumberExtensionEnd
	 * @param rangeType
	 * @return Menge von Tripeln der Form
	 *         (ParcelModel,distance(ParcelModel,Adresse),dataSource)
	 */
	public abstract Collection<Tripel<ParcelModel, Double, String>> searchParcelRange(
			Country country, String postcode, String city, String district,
			String street, String housenumberStart,
			String housenumberExtensionStart, String housenumberEnd, String housenumberExtensionEnd, RangeType rangeType);

	/**
	 * Same parameters as searchParcelOrCoordinateRange, but each result holds only a point and a
	 * Double, with no parcel.
	 */
	public abstract Collection<Tupel<ImmutablePoint, Double>> searchCoordinateRange(
			Country country, String postcode, String city, String district,
			String street, String housenumberRangeStart,
			String housenumberExtensionRangeStart, String housenumberRangeEnd, String housenumberExtensionRangeEnd, RangeType rangeType);

	/**
	 * The location is typed with Long here, while the qualifier variant below accepts any type
	 * parameter.
	 */
	public abstract Collection<LogisticQualifiedLocationDto> searchAddress(LogisticLocationDto<Long> location, Integer maxCount, boolean exact, boolean parcelOnly, boolean first100PercentHit);

	public abstract Collection<LogisticQualifiedLocationDto> searchAddressWithQualifiersParameterized(LogisticLocationDto<?> location, Integer maxCount, LocationQualifierDescriptorDto<?>[] qualifiersParameter);

	public abstract Collection<ParcelAttributeValueDescriptorModel> fetchAllParcelAttributeValueDescriptors();

	public abstract Collection<PostcodeModel> fetchPostcodesForCountry(Country country, boolean parcelAttachedElementsOnly);

	public abstract Collection<StreetModel> fetchStreetsByPostcodeDistrictRelations(
			Collection<PostcodeDistrictRelationModel> records);

	public abstract Collection<ParcelModel> fetchParcelsWithNullGeom();

	/**
	 * The returned String is the kind of key that fetchParcelByImportKey looks up.
	 */
	public abstract String generateImportParcelKey(ParcelType parcelType);



	public abstract Collection<ParcelFilterModel> fetchAllParcelFilters();

	public abstract Collection<ParcelFilterPatternSetupModel> fetchAllParcelFilterPatternSetups();

	public abstract Collection<ParcelFilterPatternSetupModel> fetchAllParcelFilterPatternSetupsForAreaLayer(Collection<AreaLayerModel> areaLayers);

	/**
	 * Same top-left-before-bottom-right order as the other bounding-box methods.
	 */
	public abstract Collection<PlaceModel> fetchPlaces(Coordinate topLeft, Coordinate bottomRight);

	public abstract ErrorMessages deleteParcels(Collection<ParcelModel> parcels, ErrorMessages errorLogger);

	public abstract Collection<ParcelModel> fetchParcelsWithoutSegment(Coordinate topLeft, Coordinate bottomRight);

	public abstract Collection<ParcelModel> fetchParcelByStreet(StreetModel street);

	public abstract ParcelModel fetchParcelByImportKey(String importKey);

	public abstract Collection<ParcelModel> fetchParcelsWithoutAreaObject();

	public abstract ImmutablePolygonDto getSegmentMaxEnvelope();

	public abstract Collection<Tupel<Long, Long>> getForgeinRelsForLayer(
			Collection<Tupel<Long, Long>> entityIds, AreaLayerModel layer);

	/**
	 * Each Tupel pairs two parcels, so results come as pairs rather than as a flat list.
	 */
	List<Tupel<ParcelModel,ParcelModel>> fetchDoubleAddressParcels();

	Collection<ParcelModel> fetchParcelsWithBadSegment();

	/**
	 * return Null if to many results
	 */
	public abstract Tupel<Collection<ParcelModel>, Integer> searchParcelByNumberPart(
			String queryString, Integer maxCount, MatchMode matchmode);

	/**
	 * The four booleans are positional and share one type, so a swapped argument still compiles.
	 * ClientExportException is checked, so every caller has to catch or declare it.
	 */
	public abstract DefaultExportDto deleteParcelSegmentRelations(
			double threshold, AreaObjectModel area, PostcodeModel postcode,
			boolean remove, boolean foot, boolean motor, boolean bike)
			throws ClientExportException;

	/**
	 * Each inner collection is one group of parcels, so an empty outer collection and an empty
	 * group mean different things.
	 */
	public abstract Collection<Collection<ParcelModel>> fetchMultipleAdressParcels(
			Collection<Long> postcodeIds);

	public abstract List<Tupel<Country,Integer>> fetchPostcodesWithAtLeastOneParcel();

	public abstract Collection<StreetModel> fetchStreetsWithAtLeastOneParcel(Collection<StreetModel> allStreetsByPostcode);

	/**
	 * The result is typed only as Model, so callers must check the concrete type before casting.
	 */
	public abstract Collection<Model> getParcelAttached(Collection<Long> ids);

    // stellt einen Vorfahren aus der ParcelHistory mit eMap-Style wieder her
    public abstract Collection<ParcelModel> fetchParcelsByHistoryId(Collection<Long> historyIds);

    /**
     * The search criteria come bundled in a dto, unlike the flat arguments of the other postcode
     * methods.
     */
    public abstract Collection<ParcelModel> fetchParcelsByPostcode(ParcelByPostcodeSearchDto dto);

    // holt alle Parcels eines Layers die zum Zeitpunkt der Suche aktiv sind
    // (Kriterium ist auf validFrom null oder < jetzt und validTo null oder > jetzt
    public abstract Collection<ParcelModel> fetchParcelsByLayer(AreaLayerModel parcelLayer, Date date);

    public abstract Collection<PostcodeModel> fetchAllPostcodes(boolean parcelAttachedOnly);

    public abstract List<ParcelAttributeValueModel> fetchParcelAttributeValues(ParcelModel parcel, AttributeGroupModel attributeGroup);

	public abstract Collection<PostcodeModel> fetchPostcodesForBranch(PostcodeSearchDto postcodeSearchDto);

	public abstract PostcodeModel fetchPostcodeWithNameAndCountry(Country country, String name);

	/** iterate over all Parcel and collect all Countries (Gemeinde-Kennziffer) */
	public abstract Collection<Country> fetchExistingCountries(boolean withParcelsOnly);

	/** setzt ein Parcel Active=0 oder active=1 */
	public abstract void setParcelActive(ParcelModel parcel, Date date,
			WorkType workType);

	/**
	 * erzeugt einen HistoryEintrag mit dem ParentCurrentHistoryId Parcels die bereits 
	 * ein Creation and DeletionDate hinterlegt haben gehen in die History, ziehen aber 
	 * keinen neuen HistoryEintrag nach sich
	 * Map funktioniert als: Geburtstag -> SetOf(Parcel bit dieser currentId) 
	 *  */
	public abstract void setParcelHistoryCreationDates(
			Map<Date,  Collection<Long>> creationDateCurrentIdMapMap);

	/**
	 * The map is keyed by Long, not by SegmentModel, so lookups need the key the implementation
	 * chose.
	 */
	public abstract Map<Long, Collection<SegmentAttributeModel>> fetchSegmentAttributes(
			Collection<SegmentModel> segments);

	/** gibt alle Parcels bei denen
	 * entweder validTo.year ist null oder validTo < (year,month,day)
	 * oder
	 * validFrom.year ist null oder validFrom > (year,month,day)
	 *  */
	public abstract Set<Long> getInactiveParcels(Tripel<Integer, Integer, Integer> day);

	/**
	 * The count methods return int, so a count above Integer.MAX_VALUE cannot be represented.
	 */
	public abstract int countNonGeocodedParcels();
	public abstract Collection<ParcelModel> fetchNonGeocodedParcels();
	public abstract int countParcels();

	public abstract Collection<CityModel> fetchAllCities(boolean parcelAttached);

	/**
	 * The parcels whose import is not checked yet.
	 */
	public abstract Collection<ParcelModel> fetchNotCheckedParcels();
}
