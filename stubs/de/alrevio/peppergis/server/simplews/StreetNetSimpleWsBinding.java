/*
 * Answers the street-net interface from the in-memory store through the inherited lookups all,
 * byId, byIds and saved. Parcel queries filter the saved ParcelFullDto objects: by a point lying
 * between two corners (the corner order does not matter), by address, by a case-insensitive part
 * of the import key, by a missing point, or by a set import process. A new import key starts
 * counting at the number of distinct saved keys and goes up until the type's initial plus that
 * number is not taken. Most other queries give a new empty collection or null, the envelope holds
 * a null polygon, and the two setters do nothing.
 */
package de.alrevio.peppergis.server.simplews;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.qualifiers.LocationQualifierDescriptorDto;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.bi.StreetNetBi;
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
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorFullDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueFullDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternSetupDto;
import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.PostcodeFullDto;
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
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.dto.ImmutablePolygonDto;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.message.error.ErrorMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.hibernate.criterion.MatchMode;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link StreetNetBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class StreetNetSimpleWsBinding extends AbstractSimpleWsBinding implements StreetNetBi {

	@Override
	public Collection<PostcodeDto> fetchPostcodeAreas(ImmutablePointDto minPoint, ImmutablePointDto maxPoint) {
		return new ArrayList<>();
	}

	@Override
	public Collection<? extends ParcelDto> fetchParcels(ImmutablePointDto minPoint, ImmutablePointDto maxPoint,
			boolean withRel) {
		// the saved parcels whose point, in the corners' coordinate system, lies between the two corners
		ImmutablePoint one = minPoint.getGeoObject();
		ImmutablePoint other = maxPoint.getGeoObject();
		Function<ParcelFullDto, Coordinate> at = p -> one.getCoordinateFactory().createCoordinate(p.getGeom().getGeoObject().getCoordinate());
		return all(ParcelFullDto.class).stream().filter(p -> p.getGeom() != null && p.getGeom().getGeoObject() != null
				&& between(at.apply(p).getX(), one.getX(), other.getX())
				&& between(at.apply(p).getY(), one.getY(), other.getY())).collect(Collectors.toList());
	}

	static boolean between(double value, double one, double other) {
		return Math.min(one, other) <= value && value <= Math.max(one, other);
	}

	@Override
	public ParcelDto fetchParcelById(Long id) {
		return byId(ParcelDto.class, id);
	}

	@Override
	public Collection<Tupel<Tupel<ParcelDto, ImmutablePointDto>, Double>> searchParcelOrCoordinateRange(Country country,
			String postcode, String city, String district, String street, String housenumberStart,
			String housenumberExtensionStart, String housenumberEnd, String housenumberExtensionEnd, RangeType rangeType) {
		return new ArrayList<>();
	}

	@Override
	public Collection<Tripel<ParcelDto, Double, String>> searchParcelRange(Country country, String postcode,
			String city, String district, String street, String housenumberStart,
			String housenumberExtensionStart, String housenumberEnd, String housenumberExtensionEnd, RangeType rangeType) {
		return new ArrayList<>();
	}

	@Override
	public Collection<Tupel<ImmutablePointDto, Double>> searchCoordinateRange(Country country, String postcode,
			String city, String district, String street, String housenumberRangeStart,
			String housenumberExtensionRangeStart, String housenumberRangeEnd, String housenumberExtensionRangeEnd, RangeType rangeType) {
		return new ArrayList<>();
	}

	@Override
	public Collection<LogisticQualifiedLocationDto> searchAddress(LogisticLocationDto<Long> address, Integer maxCount,
			boolean exact, boolean parcelOnly, boolean first100PercentHit) {
		// the saved parcels at the address, each a full match
		LocationSearchDto asked = new LocationSearchDto(address.getCountry(), address.getPostcode(), address.getCity(),
				address.getDistrict(), address.getStreet(), address.getHousenumber(), address.getExtension());
		List<LogisticQualifiedLocationDto> found = new ArrayList<>();
		for (ParcelFullDto parcel : all(ParcelFullDto.class)) {
			String[] at = addressOf(parcel);
			if (atAddress(parcel, asked) && (maxCount == null || found.size() < maxCount)) {
				found.add(new LogisticQualifiedLocationDto(parcel.getId(), parcel.getGeom(), null, address.getCountry(), at[0],
						at[1], at[2], at[3], at[4], at[5], 100.0));
			}
		}
		return found;
	}

	@Override
	public Collection<ParcelAttributeValueDescriptorDto> fetchAllParcelAttributeValueDescriptors() {
		return all(ParcelAttributeValueDescriptorDto.class);
	}

	@Override
	public Collection<PostcodeDto> fetchPostcodesForCountry(Country country, boolean parcelAttachedElementsOnly) {
		return new ArrayList<>();
	}

	@Override
	public Collection<StreetDto> fetchStreetsByPostcodeDistrictRelations(Collection<PostcodeDistrictRelationDto> postcodeDistricts) {
		return new ArrayList<>();
	}

	@Override
	public Collection<? extends ParcelDto> fetchParcelsWithNullGeom() {
		return new ArrayList<>();
	}

	@Override
	public String generateImportParcelKey(ParcelType parcelType) {
		// a key no saved parcel holds: the type's initial and the next free number
		Set<String> used = all(ParcelFullDto.class).stream().map(ParcelFullDto::getImportKey).collect(Collectors.toSet());
		int number = used.size();
		while (used.contains(parcelType.name().charAt(0) + String.valueOf(++number))) {
		}
		return parcelType.name().charAt(0) + String.valueOf(number);
	}

	@Override
	public ParcelDto fetchParcelByOriginAndKey(String importParcelKey) {
		return null;
	}

	@Override
	public Collection<SegmentDto> fetchSegmentsWithType(ImmutablePointDto minPoint, ImmutablePointDto maxPoint,
			SegmentType[] segmentTypes) {
		return new ArrayList<>();
	}

	@Override
	public Collection<PlaceDto> fetchPlaces(ImmutablePointDto minPoint, ImmutablePointDto maxPoint) {
		return new ArrayList<>();
	}

	@Override
	public Collection<LogisticQualifiedLocationDto> searchAddressWithQualifiersParameterized(LogisticLocationDto<?> address,
			Integer maxCount, LocationQualifierDescriptorDto<?>[] qualifierDescriptors) {
		return new ArrayList<>();
	}

	@Override
	public Collection<ParcelFilterDto> fetchAllParcelFilters() {
		return all(ParcelFilterDto.class);
	}

	@Override
	public Collection<ParcelFilterPatternSetupDto> fetchAllParcelFilterPatternSetups() {
		return all(ParcelFilterPatternSetupDto.class);
	}

	@Override
	public Collection<ParcelFilterPatternSetupDto> fetchAllParcelFilterPatternSetupsForAreaLayer(Collection<AreaLayerDto> areaLayers) {
		return new ArrayList<>();
	}

	@Override
	public ErrorMessages deleteParcels(Collection<ParcelDto> selectedParcels, ErrorMessages errorMessages) {
		return null;
	}

	@Override
	public Collection<ParcelDto> fetchParcelsWithoutSegment(ImmutablePointDto minPoint, ImmutablePointDto maxPoint) {
		return new ArrayList<>();
	}

	@Override
	public Collection<ParcelDto> fetchParcelByStreet(StreetDto street) {
		return new ArrayList<>();
	}

	@Override
	public Collection<? extends ParcelDto> fetchParcelsByAreaObject(AreaObjectDto objects, boolean withRel,
			Date now) {
		return new ArrayList<>();
	}

	@Override
	public Collection<ParcelDto> fetchParcelsWithoutAreaObject() {
		return new ArrayList<>();
	}

	@Override
	public ImmutablePolygonDto getSegmentMaxEnvelope() {
		return new NoEnvelope();
	}

	/**
	 * The envelope of a street net this stand-in does not hold: no polygon, so the client's segment
	 * buckets have no limit.
	 */
	private static final class NoEnvelope extends ImmutablePolygonDto {

		private static final long serialVersionUID = 1L;

		NoEnvelope() {
			super(null);
		}
	}

	@Override
	public Collection<Tupel<Long, Long>> getForgeinRelsForLayer(Collection<Tupel<Long, Long>> parcels,
			AreaLayerDto areaLayer) {
		return new ArrayList<>();
	}

	@Override
	public List<Tupel<ParcelDto, ParcelDto>> fetchDoubleAddressParcels() {
		return new ArrayList<>();
	}

	@Override
	public Collection<? extends ParcelDto> fetchParcelsWithBadSegment() {
		return new ArrayList<>();
	}

	@Override
	public Tupel<Collection<ParcelDto>, Integer> searchParcelByNumberPart(String parcelId, Integer limit,
			MatchMode matchMode) {
		// the saved parcels whose key holds the part, ignoring case, and how many they are
		List<ParcelDto> found = all(ParcelFullDto.class).stream().filter(p -> p.getImportKey() != null
				&& p.getImportKey().toLowerCase().contains(parcelId.trim().toLowerCase())).collect(Collectors.toList());
		return new Tupel<>(limit == null || limit >= found.size() ? found : new ArrayList<>(found.subList(0, limit)), found.size());
	}

	@Override
	public DefaultExportDto deleteParcelSegmentRelations(double objectDistanceTolerance, AreaObjectDto areaObject,
			PostcodeDto postcode, boolean remove, boolean foot, boolean motor, boolean bike)
			throws ClientExportException {
		// the stand-in measures no distances, so its report of removed relations holds no rows
		DefaultExportDto export = new DefaultExportDto();
		export.setContent(new byte[0]);
		return export;
	}

	@Override
	public Collection<Collection<ParcelDto>> fetchMultipleAdressParcels(Collection<Long> parcelSegmentRelAreaLayerForRelIds) {
		return new ArrayList<>();
	}

	@Override
	public List<Tupel<Country, Integer>> fetchPostcodesWithAtLeastOneParcel() {
		return new ArrayList<>();
	}

	@Override
	public List<? extends ParcelDto> fetchParcelsByIds(List<Long> selectedIds) {
		return byIds(ParcelDto.class, selectedIds);
	}

	@Override
	public Collection<StreetDto> fetchStreetsWithAtLeastOneParcelFromStreets(Collection<StreetDto> streets) {
		return new ArrayList<>();
	}

	@Override
	public Collection<Dto> getParcelAttached(Collection<Long> parcelIds) {
		return new ArrayList<>();
	}

	@Override
	public Collection<ParcelDto> fetchParcelsByHistoryId(Collection<Long> selectedHistoryIds) {
		return new ArrayList<>();
	}

	@Override
	public Collection<? extends ParcelDto> fetchParcelsByPostcode(ParcelByPostcodeSearchDto searchDto) {
		return new ArrayList<>();
	}

	@Override
	public Collection<ParcelDto> fetchParcelsByLayer(AreaLayerDto layer, Date today) {
		return new ArrayList<>();
	}

	@Override
	public Collection<PostcodeDto> fetchAllPostcodes(boolean parcelAttachedOnly) {
		return all(PostcodeDto.class);
	}

	@Override
	public List<ParcelAttributeValueDto> fetchParcelAttributeValues(ParcelDto parcel, AttributeGroupDto group) {
		// the saved values of the parcel whose descriptor is of the group
		return all(ParcelAttributeValueFullDto.class).stream().filter(v -> v.getParcel() != null && v.getParcel().getId().equals(parcel.getId())
				&& inGroup(saved(ParcelAttributeValueDescriptorFullDto.class, v.getParcelAttributeValueDescriptor()).getGroup(), group))
				.collect(Collectors.toList());
	}

	@Override
	public Collection<PostcodeDto> fetchPostcodesForBranch(PostcodeSearchDto searchDto) {
		return new ArrayList<>();
	}

	@Override
	public PostcodeDto fetchPostcodeWithNameAndCountry(Country country, String postcodeName) {
		return all(PostcodeFullDto.class).stream().filter(p -> p.getCountry() == country && p.getName().equals(postcodeName))
				.findFirst().orElse(null);
	}

	@Override
	public Collection<Country> fetchExistingCountries(boolean withParcelsOnly) {
		// the countries of the saved postcodes (the alias pane's country box)
		return all(PostcodeFullDto.class).stream().map(PostcodeFullDto::getCountry).filter(Objects::nonNull).distinct()
				.collect(Collectors.toList());
	}

	@Override
	public void setParcelActive(ParcelDto parcel, Date date, WorkType workType) {
	}

	@Override
	public void setParcelHistoryCreationDates(Map<Date, Collection<Long>> creationDates) {
	}

	@Override
	public Map<Long, Collection<SegmentAttributeDto>> fetchSegmentAttributes(Collection<SegmentDto> segments) {
		return new HashMap<>();
	}

	@Override
	public Collection<Long> getInactiveParcels(Tripel<Integer, Integer, Integer> day) {
		return new ArrayList<>();
	}

	@Override
	public int countNonGeocodedParcels() {
		return fetchNonGeocodedParcels().size();
	}

	@Override
	public Collection<ParcelDto> fetchNonGeocodedParcels() {
		// the saved parcels without a point
		return all(ParcelFullDto.class).stream().filter(p -> p.getGeom() == null || p.getGeom().getGeoObject() == null)
				.collect(Collectors.toList());
	}

	@Override
	public int countParcels() {
		return all(ParcelFullDto.class).size();
	}

	@Override
	public Collection<CityDto> fetchAllCities(boolean parcelAttached) {
		return new ArrayList<>();
	}

	@Override
	public Collection<? extends ParcelDto> fetchNotCheckedParcels() {
		List<ParcelDto> result = new ArrayList<>();
		for (ParcelFullDto parcel : all(ParcelFullDto.class)) {
			if (parcel.getImportProcess() != null) {
				result.add(parcel);
			}
		}
		return result;
	}
}
