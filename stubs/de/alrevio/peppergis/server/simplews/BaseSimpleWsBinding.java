/*
 * Answers the BaseBi calls from the in-memory store, reached through the inherited helpers all,
 * byId, byIds, saved, children and store, and returns null, false or an empty collection where it
 * keeps no data. Lookups by area, parcel, subscription, user or date filter the saved full DTOs,
 * while address, customer-number and objection queries go to StreetNetSimpleWsBinding,
 * CustomerSearchSimpleWsBinding and QualitySimpleWsBinding. fetchAllPrintObjects stores a default
 * entry for each print object and key the first time it finds no print parameter saved.
 * fetchPrintProperties calls it first, so the settings it sorts into PrintProperties exist even
 * before the client saves any. User and server properties live in static fields that every
 * instance shares, and both are written and read through copy. The country, the currency and the
 * client's own clock take the place of server settings.
 */
package de.alrevio.peppergis.server.simplews;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.peppergis.bi.BaseBi;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationFullDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.base.AttributeGroupFullDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.ClassOfBusinessDto;
import de.alrevio.peppergis.dto.base.CountryVatDto;
import de.alrevio.peppergis.dto.base.CustomerActionDto;
import de.alrevio.peppergis.dto.base.CustomerActionFullDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternSetupDto;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerGroupDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationFullDto;
import de.alrevio.peppergis.dto.base.ImageDto;
import de.alrevio.peppergis.dto.base.LocationDto;
import de.alrevio.peppergis.dto.base.LocationFullDto;
import de.alrevio.peppergis.dto.base.MailConfigDto;
import de.alrevio.peppergis.dto.base.PdfDto;
import de.alrevio.peppergis.dto.base.PoiAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternSetupDto;
import de.alrevio.peppergis.dto.base.PoiFullDto;
import de.alrevio.peppergis.dto.base.PrintContentDto;
import de.alrevio.peppergis.dto.base.PrintContentFullDto;
import de.alrevio.peppergis.dto.base.PrintParameterDto;
import de.alrevio.peppergis.dto.base.PrintParameterFullDto;
import de.alrevio.peppergis.dto.base.TenantDto;
import de.alrevio.peppergis.dto.filter.CustomerFilterDto;
import de.alrevio.peppergis.dto.filter.PoiFilterDto;
import de.alrevio.peppergis.dto.lucene.PoiSearchDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.dto.objection.QmSearchParameter;
import de.alrevio.peppergis.dto.offer.AgencyDto;
import de.alrevio.peppergis.dto.poi.PoiSearchResultDto;
import de.alrevio.peppergis.dto.quality.ObjectionCauseStaticChoiceValueDto;
import de.alrevio.peppergis.dto.quality.ObjectionDataSourceDto;
import de.alrevio.peppergis.dto.quality.ObjectionDto;
import de.alrevio.peppergis.dto.quality.ObjectionFullDto;
import de.alrevio.peppergis.dto.quality.ObjectionReactionDto;
import de.alrevio.peppergis.dto.quality.ObjectionStatusColorDto;
import de.alrevio.peppergis.dto.quality.ObjectionStatusRelationDto;
import de.alrevio.peppergis.dto.quality.SurveyCandidateDto;
import de.alrevio.peppergis.dto.quality.SurveyCandidateFullDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionCostDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionCostFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataFullDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectDto;
import de.alrevio.peppergis.print.AreaNamePrintType;
import de.alrevio.peppergis.print.PrintContentValue;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.ScheduleInfoPrintType;
import de.alrevio.peppergis.print.TourInfoPrintType;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.PoiSearchType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.PrintObject;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.peppergis.type.SubscriptionImportStatus;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.time.LocalDay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link BaseBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class BaseSimpleWsBinding extends AbstractSimpleWsBinding implements BaseBi {

	/**
	 * The properties the client last saved; the stand-in serves one client.
	 */
	private static Properties userProperties;

	private static Properties serverProperties = new Properties();

	@Override
	public Collection<ImageDto> getAllImages() {
		return all(ImageDto.class);
	}

	@Override
	public ImageDto getImageById(Long id) {
		return byId(ImageDto.class, id);
	}

	@Override
	public byte[] fetchDefaultImage() {
		return null;
	}

	@Override
	public Collection<PoiFilterDto> fetchAllPoiFilters() {
		return all(PoiFilterDto.class);
	}

	@Override
	public Collection<PoiFilterPatternSetupDto> fetchAllPoiFilterPatternSetups() {
		return all(PoiFilterPatternSetupDto.class);
	}

	@Override
	public Collection<PoiAttributeValueDescriptorDto> getAllPoiAttributeValueDescriptors() {
		return all(PoiAttributeValueDescriptorDto.class);
	}

	@Override
	public Collection<PoiDto> fetchPoisInRectangle(ImmutablePointDto topLeft, ImmutablePointDto bottomRight) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AreaPoiRelationDto> fetchAreaPoiRelationsInRectangle(ImmutablePointDto topLeft,
			ImmutablePointDto bottomRight) {
		// the saved relations whose saved parcel, the place of their POI, lies between the corners
		ImmutablePoint one = topLeft.getGeoObject();
		ImmutablePoint other = bottomRight.getGeoObject();
		return all(AreaPoiRelationFullDto.class).stream().filter(r -> {
			ParcelFullDto parcel = saved(ParcelFullDto.class, r.getParcel());
			Coordinate at = parcel == null || parcel.getGeom() == null ? null
					: one.getCoordinateFactory().createCoordinate(parcel.getGeom().getGeoObject().getCoordinate());
			return at != null && StreetNetSimpleWsBinding.between(at.getX(), one.getX(), other.getX())
					&& StreetNetSimpleWsBinding.between(at.getY(), one.getY(), other.getY());
		}).collect(Collectors.toList());
	}

	@Override
	public List<LogisticQualifiedLocationDto> geocode(LogisticLocationDto<Long> address, Integer maxResults) {
		// the saved parcels at the address
		return new ArrayList<>(new StreetNetSimpleWsBinding().searchAddress(address, maxResults, true, true, true));
	}

	@Override
	public List<LogisticQualifiedLocationDto> geocodeFuzzy(LogisticLocationDto<Long> address, Integer maxResults) {
		return geocode(address, maxResults);
	}

	@Override
	public Collection<AgencyDto> getAllAgencies() {
		return all(AgencyDto.class);
	}

	@Override
	public boolean isAgencyDeletable(AgencyDto agency) {
		return false;
	}

	/**
	 * One more than the highest number of the saved customers.
	 */
	@Override
	public String getNextCustomerNumber() {
		return CustomerSearchSimpleWsBinding.nextNumber(all(CustomerFullDto.class).stream().map(CustomerFullDto::getCustomerNumber));
	}

	@Override
	public Collection<PoiFilterPatternSetupDto> fetchAllPoiFilterPatternSetupsForAreaLayer(List<AreaLayerDto> areaLayers) {
		return new ArrayList<>();
	}

	@Override
	public Tupel<ImmutablePoint, ImmutablePoint> getPoiGeometricalBounds() {
		return null;
	}

	@Override
	public ImageDto getImageByName(String filename) {
		return null;
	}

	@Override
	public String getDefaultPdfSignature() {
		return null;
	}

	@Override
	public Collection<AttributeGroupDto> getAttributeGroupForType(AttributeGroupType[] types) {
		List<AttributeGroupType> wanted = Arrays.asList(types);
		return all(AttributeGroupFullDto.class).stream().filter(g -> wanted.contains(g.getGroupType()))
				.collect(Collectors.toList());
	}

	@Override
	public Collection<PoiDto> fetchPoisByIds(Collection<Long> poiIds) {
		return byIds(PoiDto.class, poiIds);
	}

	@Override
	public PoiDto fetchPoiByNumber(String number) {
		// the saved POI of the number, as the multi tour window's depot field asks for it
		return all(PoiFullDto.class).stream().filter(poi -> number != null && number.equals(poi.getPoiNumber())).findFirst().orElse(null);
	}

	@Override
	public Collection<PoiDto> fetchPoisWithNullGeom() {
		return new ArrayList<>();
	}

	@Override
	public boolean isPoiAttachedToAnyObject(PoiDto poi) {
		return false;
	}

	@Override
	public PoiSearchResultDto searchPois(PoiSearchDto searchDto, boolean allowWildcard) {
		return foundPois(searchDto);
	}

	@Override
	public PoiSearchResultDto searchPoisWithWildcard(PoiSearchDto searchDto, boolean fuzzy, boolean allowWildcard) {
		return foundPois(searchDto);
	}

	/**
	 * The saved POIs of the asked kinds whose number and name start with the asked ones.
	 */
	private static PoiSearchResultDto foundPois(PoiSearchDto search) {
		List<PoiSearchResultDto.PoiSearchResultEntryDto> found = new ArrayList<>();
		for (PoiFullDto poi : all(PoiFullDto.class)) {
			PoiSearchType kind = poi.getPoiType() == null ? null : PoiSearchType.get(poi.getPoiType());
			if ((search.getPoiTypes() == null || search.getPoiTypes().length == 0 || Arrays.asList(search.getPoiTypes()).contains(kind))
					&& startsWith(poi.getPoiNumber(), search.getPoiNumber()) && startsWith(poi.getName(), search.getPoiName())) {
				found.add(new PoiSearchResultDto.PoiSearchResultEntryDto(poi));
			}
		}
		PoiSearchResultDto result = new PoiSearchResultDto();
		result.setEntries(found);
		return result;
	}

	private static boolean startsWith(String value, String asked) {
		return asked == null || String.valueOf(value).toLowerCase().startsWith(asked.replace("*", "").trim().toLowerCase());
	}

	@Override
	public Date getCurrentServerTime() {
		return new Date();
	}

	@Override
	public void deleteUnusedAreaLocationPois() {
	}

	@Override
	public Collection<PdfDto> getAllPdfs() {
		return all(PdfDto.class);
	}

	@Override
	public PrintProperties fetchPrintProperties() {
		// the saved print settings, each under its print object's scope
		fetchAllPrintObjects();
		PrintProperties properties = new PrintProperties();
		for (PrintContentFullDto content : all(PrintContentFullDto.class)) {
			scope(properties, content.getPrintObject()).put(content.getKey(), new PrintContentValue(
					Boolean.TRUE.equals(content.getCanPrint()), content.getPrintLength(), content.getPrintSortOrder()));
		}
		for (PrintParameterFullDto parameter : all(PrintParameterFullDto.class)) {
			Class<?> type = parameter.getKey() == PrintParameterKey.INFO_POSITION ? infoPositionType(parameter.getPrintObject())
					: parameter.getKey().getClazz();
			Serializable value = type.isEnum() ? enumValue(type, parameter.getStringValue())
					: type == Integer.class ? parameter.getIntegerValue() : type == Double.class ? parameter.getFloatValue()
					: type == Boolean.class ? parameter.getBooleanValue() : parameter.getStringValue();
			scope(properties, parameter.getPrintObject()).put(parameter.getKey(), value);
		}
		return properties;
	}

	/**
	 * The kind of info position the print settings keep for the print object.
	 */
	private static Class<?> infoPositionType(PrintObject printObject) {
		return printObject == PrintObject.AREA ? AreaNamePrintType.class
				: printObject == PrintObject.SCHEDULE ? ScheduleInfoPrintType.class : TourInfoPrintType.class;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Serializable enumValue(Class<?> type, String name) {
		return name == null ? null : Enum.valueOf((Class) type, name);
	}

	private static Map<PrintPropertyKey, Serializable> scope(PrintProperties properties, PrintObject printObject) {
		switch (printObject) {
		case AREA:
			return properties.getAreaProperties();
		case PARCEL:
			return properties.getParcelProperties();
		case SUBSCRIPTION:
			return properties.getSubscriptionProperties();
		case AREA_TOUR:
			return properties.getAreaTourProperties();
		case TOUR:
			return properties.getTourProperties();
		case SCHEDULE:
			return properties.getScheduleProperties();
		case LETTER:
			return properties.getLetterProperties();
		case MIXED:
			return properties.getMixedProperties();
		default:
			return properties.getCommonProperties();
		}
	}

	@Override
	public Tupel<Collection<PrintContentDto>, Collection<PrintParameterDto>> fetchAllPrintObjects() {
		if (all(PrintParameterDto.class).isEmpty()) {
			// the server's print settings: one entry per print object and key, stored once, with the
			// plainest value of the key's type (an enum's first constant)
			List<AbstractSpecificDto> settings = new ArrayList<>();
			for (PrintObject printObject : PrintObject.values()) {
				for (PrintContentKey key : PrintContentKey.values()) {
					PrintContentFullDto content = new PrintContentFullDto((Long) null);
					content.setPrintObject(printObject);
					content.setKey(key);
					content.setCanPrint(false);
					content.setPrintSortOrder(key.ordinal());
					content.setPrintLength(0);
					settings.add(content);
				}
				for (PrintParameterKey key : PrintParameterKey.values()) {
					PrintParameterFullDto parameter = new PrintParameterFullDto((Long) null);
					parameter.setPrintObject(printObject);
					parameter.setKey(key);
					Class<?> type = key.getClazz();
					if (key == PrintParameterKey.INFO_POSITION) {
						// the info position's kind depends on the print object, as the print settings read it
						parameter.setStringValue(((Enum<?>) infoPositionType(printObject).getEnumConstants()[0]).name());
					} else if (type.isEnum()) {
						parameter.setStringValue(((Enum<?>) type.getEnumConstants()[0]).name());
					} else if (type == String.class) {
						parameter.setStringValue("");
					} else if (type == Integer.class) {
						parameter.setIntegerValue(0);
					} else if (type == Double.class) {
						parameter.setFloatValue(0d);
					} else if (type == Boolean.class) {
						parameter.setBooleanValue(false);
					}
					settings.add(parameter);
				}
			}
			store(settings, List.of());
		}
		return new Tupel<>(all(PrintContentDto.class), all(PrintParameterDto.class));
	}

	@Override
	public Long getMainDelivererLocationPoiId() {
		return null;
	}

	@Override
	public PoiDto fetchPoiByParcelAndType(ParcelDto parcel, PoiType poiType) {
		return null;
	}

	@Override
	public void updateUserProperties(Properties properties) {
		userProperties = copy(properties);
	}

	@Override
	public Properties getUserProperties() {
		return copy(userProperties);
	}

	@Override
	public Country getDefaultCountry() {
		// the server's setting, plainest form: the country the client falls back to elsewhere
		return Country.GERMANY;
	}

	@Override
	public Collection<ClassOfBusinessDto> fetchAllClassOfBusiness() {
		return all(ClassOfBusinessDto.class);
	}

	@Override
	public Collection<CustomerGroupDto> fetchAllCustomerGroups() {
		return all(CustomerGroupDto.class);
	}

	@Override
	public Integer publishMobileMaskPreview(String xml) {
		return null;
	}

	@Override
	public String getMobileMaskPreview(int id) {
		return null;
	}

	@Override
	public Collection<SubscriptionCostDto> fetchSubscriptionCosts(SubscriptionDto subscription, Date from, Date to) {
		// the saved costs of the subscription whose date lies in the asked range
		List<SubscriptionCostDto> found = new ArrayList<>();
		for (SubscriptionCostFullDto cost : all(SubscriptionCostFullDto.class)) {
			if (cost.getSubscription() != null && subscription.getId().equals(cost.getSubscription().getId()) && cost.getCostDate() != null
					&& !cost.getCostDate().before(from) && !cost.getCostDate().after(to)) {
				found.add(cost);
			}
		}
		return found;
	}

	@Override
	public SearchResultDto<ObjectionDto> fetchObjections(ObjectionSearchDto searchDto) {
		return QualitySimpleWsBinding.found(searchDto);
	}


	@Override
	public List<ObjectionCauseStaticChoiceValueDto> fetchObjectionCauses() {
		return all(ObjectionCauseStaticChoiceValueDto.class);
	}

	@Override
	public Collection<DelivererLoanObjectDto> fetchAllDelivererLoanObjects() {
		return all(DelivererLoanObjectDto.class);
	}

	@Override
	public String getDefaultExternalPrefix() {
		return null;
	}

	@Override
	public Collection<CustomerAttributeValueDescriptorDto> getAllCustomerAttributeValueDescriptors() {
		return all(CustomerAttributeValueDescriptorDto.class);
	}

	@Override
	public Collection<CustomerFilterDto> fetchAllCustomerFilters() {
		return all(CustomerFilterDto.class);
	}

	@Override
	public Collection<CustomerFilterPatternSetupDto> fetchAllCustomerFilterPatternSetups() {
		return all(CustomerFilterPatternSetupDto.class);
	}

	@Override
	public Collection<CustomerFilterPatternSetupDto> fetchAllCustomerFilterPatternSetupsForAreaLayer(Collection<AreaLayerDto> areaLayers) {
		return new ArrayList<>();
	}

	@Override
	public Collection<CustomerLocationRelationDto> fetchCustomerLocationRelations(Coordinate topLeft,
			Coordinate bottomRight, AreaLayerDto areaLayer) {
		return new ArrayList<>();
	}

	@Override
	public Collection<BranchDto> fetchBranchesInRectangle(Coordinate topLeft, Coordinate bottomRight,
			Collection<AreaLayerDto> areaLayersLayersDto) {
		return new ArrayList<>();
	}

	@Override
	public Collection<PoiDto> fetchPoiByNumbers(Collection<String> numbers) {
		return new ArrayList<>();
	}

	@Override
	public Tupel<String, String[]> getCurrencySettings() {
		// the server's setting, plainest form: amounts in euro, parsed with either sign
		return new Tupel<>("€", new String[] { "€", "EUR" });
	}

	@Override
	public List<ObjectionStatusRelationDto> fetchObjectionStatusRelations() {
		return all(ObjectionStatusRelationDto.class);
	}

	@Override
	public PoiDto fetchPoiByNumberAndType(String poiNr, PoiType poiType) {
		return null;
	}

	@Override
	public boolean hasAtLeastOneParcelVip(Collection<ParcelDto> parcel) {
		return false;
	}

	@Override
	public Collection<ParcelDto> searchQmParcels(QmSearchParameter searchParameter) {
		return new ArrayList<>();
	}

	@Override
	public Map<SurveyCandidateDto, ParcelDto> findSurveyCandidates(Collection<ParcelDto> selectedParcels,
			boolean withRobinson) {
		// the saved candidates at the asked parcels, each with its parcel
		Map<SurveyCandidateDto, ParcelDto> found = new HashMap<>();
		Collection<Long> parcels = selectedParcels.stream().map(ParcelDto::getId).collect(Collectors.toSet());
		for (SurveyCandidateFullDto candidate : all(SurveyCandidateFullDto.class)) {
			if (candidate.getParcel() != null && parcels.contains(candidate.getParcel().getId())) {
				found.put(candidate, candidate.getParcel());
			}
		}
		return found;
	}

	@Override
	public Map<LocalDay, Integer> countObjections(Tupel<LocalDay, LocalDay> range) {
		return new HashMap<>();
	}

	@Override
	public List<ObjectionReactionDto> getAllObjectionReactions() {
		return all(ObjectionReactionDto.class);
	}

	@Override
	public Collection<ObjectionStatusColorDto> fetchAllObjectionStatusColors() {
		return all(ObjectionStatusColorDto.class);
	}

	@Override
	public Collection<ObjectionDto> fetchObjectionsInCoordinates(ImmutablePointDto topLeftPoint,
			ImmutablePointDto bottomRightPoint, AreaLayerDto areaLayer, Date date) {
		// the saved objections of the layer at the saved parcels between the two corners
		Set<Long> parcels = new StreetNetSimpleWsBinding().fetchParcels(topLeftPoint, bottomRightPoint, true).stream().map(ParcelDto::getId)
				.collect(Collectors.toSet());
		return all(ObjectionFullDto.class).stream().filter(o -> o.getParcel() != null && parcels.contains(o.getParcel().getId())
				&& o.getAreaLayer() != null && o.getAreaLayer().getId().equals(areaLayer.getId())).collect(Collectors.toList());
	}

	@Override
	public List<ObjectionDataSourceDto> getAllObjectionDataSources() {
		return all(ObjectionDataSourceDto.class);
	}

	/**
	 * The saved customer actions of the users planned between the parameters startTime and
	 * endTime (each bound may be missing).
	 */
	@Override
	public Collection<CustomerActionDto> fetchCustomerActions(List<UserDto> selectedUsers,
			Map<String, Object> fetchParams) {
		Date start = (Date) fetchParams.get("startTime");
		Date end = (Date) fetchParams.get("endTime");
		List<Long> users = selectedUsers.stream().map(UserDto::getId).collect(Collectors.toList());
		return all(CustomerActionFullDto.class).stream()
				.filter(a -> a.getEditor() != null && users.contains(a.getEditor().getId()) && a.getPlanTime() != null
						&& (start == null || !a.getPlanTime().before(start)) && (end == null || a.getPlanTime().before(end)))
				.collect(Collectors.toList());
	}

	@Override
	public List<MailConfigDto> fetchAllMailConfigs() {
		return all(MailConfigDto.class);
	}

	@Override
	public Collection<CountryVatDto> fetchAllCountryVats() {
		return all(CountryVatDto.class);
	}

	@Override
	public String sendTestMail(MailConfigDto mailConfigDto, String testMailTo) {
		return null;
	}

	@Override
	public Map<MailConfigDto, List<Tupel<String, Serializable[]>>> checkMailConfigsForDelete(Collection<MailConfigDto> mailConfigs) {
		return new HashMap<>();
	}

	@Override
	public Collection<CustomerLocationRelationDto> fetchCustomerLocationRelationsByParcel(Collection<ParcelDto> parcels) {
		return new ArrayList<>();
	}

	@Override
	public List<TenantDto> fetchAllTenants() {
		return all(TenantDto.class);
	}

	/**
	 * Matches no address to a parcel: hands back the saved subscriptions none of whose time data
	 * leads to a parcel.
	 */
	@Override
	public Collection<SubscriptionDto> processSubscriptionsWithoutParcel(boolean ignoreDistrict) {
		List<SubscriptionDto> result = new ArrayList<>();
		for (SubscriptionFullDto subscription : all(SubscriptionFullDto.class)) {
			boolean withParcel = false;
			for (AbstractSpecificDto timeData : children(subscription, "subscriptionTimeData")) {
				CustomerLocationRelationDto location = ((SubscriptionTimeDataFullDto) timeData).getCustomerLocation();
				CustomerLocationRelationFullDto saved = location == null ? null
						: byId(CustomerLocationRelationFullDto.class, location.getId());
				withParcel |= saved != null && saved.getParcel() != null;
			}
			if (!withParcel) {
				result.add(subscription);
			}
		}
		return result;
	}

	@Override
	public Properties getAllServerProperties() {
		return copy(serverProperties);
	}

	@Override
	public boolean savePropertiesToServer(Properties properties) {
		serverProperties = copy(properties);
		return true;
	}

	@Override
	public Collection<LocationDto> getLocationsForParcel(ParcelDto parcel) {
		List<LocationDto> result = new ArrayList<>();
		for (LocationFullDto location : all(LocationFullDto.class)) {
			if (location.getParcel() != null && location.getParcel().getId().equals(parcel.getId())) {
				result.add(location);
			}
		}
		return result;
	}

	@Override
	public Collection<PoiDto> fetchNotCheckedPois() {
		List<PoiDto> result = new ArrayList<>();
		for (PoiFullDto poi : all(PoiFullDto.class)) {
			if (inImportCheck(poi.getParcel())) {
				result.add(poi);
			}
		}
		return result;
	}

	@Override
	public Collection<SubscriptionDto> fetchSubscriptionsWithNoMatching() {
		List<SubscriptionDto> result = new ArrayList<>();
		for (SubscriptionFullDto subscription : all(SubscriptionFullDto.class)) {
			if (subscription.getImportStatus() == SubscriptionImportStatus.NOMATCHING) {
				result.add(subscription);
			}
		}
		return result;
	}

	@Override
	public Collection<SubscriptionDto> fetchSubscriptionsWithNullGeom() {
		return new ArrayList<>();
	}

	@Override
	public Collection<SubscriptionDto> fetchSubscriptionsWithBadSegment() {
		return new ArrayList<>();
	}
}
