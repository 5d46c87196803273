/*
 * Declares a wide service contract for reference data, map geometry lookups, geocoding, POI and
 * objection searches, print and mail setup, server and user properties, and subscription checks.
 * Results come back as DTOs, collections of DTOs, Tupel pairs, maps or plain values. The interface
 * holds no state and fixes no call order. Any link between two methods, such as publishing a mask
 * preview and then reading it back by id, exists only through the values a caller passes from one
 * to the other.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.ClassOfBusinessDto;
import de.alrevio.peppergis.dto.base.CountryVatDto;
import de.alrevio.peppergis.dto.base.CustomerActionDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternSetupDto;
import de.alrevio.peppergis.dto.base.CustomerGroupDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.dto.base.ImageDto;
import de.alrevio.peppergis.dto.base.LocationDto;
import de.alrevio.peppergis.dto.base.MailConfigDto;
import de.alrevio.peppergis.dto.base.PdfDto;
import de.alrevio.peppergis.dto.base.PoiAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternSetupDto;
import de.alrevio.peppergis.dto.base.PrintContentDto;
import de.alrevio.peppergis.dto.base.PrintParameterDto;
import de.alrevio.peppergis.dto.base.TenantDto;
import de.alrevio.peppergis.dto.filter.CustomerFilterDto;
import de.alrevio.peppergis.dto.filter.PoiFilterDto;
import de.alrevio.peppergis.dto.lucene.PoiSearchDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.dto.objection.QmSearchParameter;
import de.alrevio.peppergis.dto.offer.AgencyDto;
import de.alrevio.peppergis.dto.poi.PoiSearchResultDto;
import de.alrevio.peppergis.dto.quality.ObjectionCauseStaticChoiceValueDto;
import de.alrevio.peppergis.dto.quality.ObjectionDataSourceDto;
import de.alrevio.peppergis.dto.quality.ObjectionDto;
import de.alrevio.peppergis.dto.quality.ObjectionReactionDto;
import de.alrevio.peppergis.dto.quality.ObjectionStatusColorDto;
import de.alrevio.peppergis.dto.quality.ObjectionStatusRelationDto;
import de.alrevio.peppergis.dto.quality.SurveyCandidateDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionCostDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectDto;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.time.LocalDay;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tupel;

public interface BaseBi {

	Collection<ImageDto> getAllImages();

	ImageDto getImageById(Long id);

	/**
	 * Returns raw image bytes rather than an ImageDto, unlike getImageById and getImageByName.
	 */
	byte[] fetchDefaultImage();

	Collection<PoiFilterDto> fetchAllPoiFilters();

	Collection<PoiFilterPatternSetupDto> fetchAllPoiFilterPatternSetups();

	Collection<PoiAttributeValueDescriptorDto> getAllPoiAttributeValueDescriptors();

	/**
	 * The area is given by two corner points, top-left and bottom-right, as ImmutablePointDto
	 * values; fetchAreaPoiRelationsInRectangle takes the same pair.
	 */
	Collection<PoiDto> fetchPoisInRectangle(ImmutablePointDto topLeft, ImmutablePointDto bottomRight);

	Collection<AreaPoiRelationDto> fetchAreaPoiRelationsInRectangle(ImmutablePointDto topLeft, ImmutablePointDto bottomRight);

	/**
	 * Takes a LogisticLocationDto parameterised with Long and a boxed Integer result cap, and
	 * returns a List of qualified locations; geocodeFuzzy has the same shape.
	 */
	List<LogisticQualifiedLocationDto> geocode(LogisticLocationDto<Long> address, Integer maxResults);

	List<LogisticQualifiedLocationDto> geocodeFuzzy(LogisticLocationDto<Long> address, Integer maxResults);

	Collection<AgencyDto> getAllAgencies();

	boolean isAgencyDeletable(AgencyDto agency);

	String getNextCustomerNumber();

	Collection<PoiFilterPatternSetupDto> fetchAllPoiFilterPatternSetupsForAreaLayer(List<AreaLayerDto> areaLayers);

	/**
	 * The bounds come back as a Tupel of two ImmutablePoint values, the geometry type rather than
	 * the DTO form that the rectangle queries take.
	 */
	Tupel<ImmutablePoint, ImmutablePoint> getPoiGeometricalBounds();

	ImageDto getImageByName(String filename);

	String getDefaultPdfSignature();

	/**
	 * Takes an array of AttributeGroupType, so several group types can be requested in one call.
	 */
	Collection<AttributeGroupDto> getAttributeGroupForType(AttributeGroupType[] types);

	Collection<PoiDto> fetchPoisByIds(Collection<Long> poiIds);

	PoiDto fetchPoiByNumber(String number);

	Collection<PoiDto> fetchPoisWithNullGeom();

	boolean isPoiAttachedToAnyObject(PoiDto poi);

	PoiSearchResultDto searchPois(PoiSearchDto searchDto, boolean allowWildcard);

	/**
	 * Adds a fuzzy flag to the searchPois signature; both return a single PoiSearchResultDto.
	 */
	PoiSearchResultDto searchPoisWithWildcard(PoiSearchDto searchDto, boolean fuzzy, boolean allowWildcard);

	Date getCurrentServerTime();

	void deleteUnusedAreaLocationPois();

	Collection<PdfDto> getAllPdfs();

	PrintProperties fetchPrintProperties();

	/**
	 * Print contents and print parameters come back together as one Tupel, with the contents first
	 * and the parameters second.
	 */
	Tupel<Collection<PrintContentDto>, Collection<PrintParameterDto>> fetchAllPrintObjects();

	Long getMainDelivererLocationPoiId();

	PoiDto fetchPoiByParcelAndType(ParcelDto parcel, PoiType poiType);

	/**
	 * Takes the same java.util.Properties type that getUserProperties returns, so a fetched set
	 * can be changed and passed back.
	 */
	void updateUserProperties(Properties properties);

	Properties getUserProperties();

	Country getDefaultCountry();

	Collection<ClassOfBusinessDto> fetchAllClassOfBusiness();

	Collection<CustomerGroupDto> fetchAllCustomerGroups();

	/**
	 * Returns a boxed Integer, while getMobileMaskPreview takes a primitive int, so passing a null
	 * result straight to the getter throws NullPointerException on unboxing.
	 */
	Integer publishMobileMaskPreview(String xml);

	String getMobileMaskPreview(int id);

	Collection<SubscriptionCostDto> fetchSubscriptionCosts(SubscriptionDto subscription, Date from, Date to);

	SearchResultDto<ObjectionDto> fetchObjections(ObjectionSearchDto searchDto);

	List<ObjectionCauseStaticChoiceValueDto> fetchObjectionCauses();

	Collection<DelivererLoanObjectDto> fetchAllDelivererLoanObjects();

	String getDefaultExternalPrefix();

	Collection<CustomerAttributeValueDescriptorDto> getAllCustomerAttributeValueDescriptors();

	Collection<CustomerFilterDto> fetchAllCustomerFilters();

	Collection<CustomerFilterPatternSetupDto> fetchAllCustomerFilterPatternSetups();

	Collection<CustomerFilterPatternSetupDto> fetchAllCustomerFilterPatternSetupsForAreaLayer(Collection<AreaLayerDto> areaLayers);

	/**
	 * Unlike the ImmutablePointDto rectangle queries above, this method and
	 * fetchBranchesInRectangle take their corners as Coordinate values together with area layer
	 * input.
	 */
	Collection<CustomerLocationRelationDto> fetchCustomerLocationRelations(Coordinate topLeft, Coordinate bottomRight, AreaLayerDto areaLayer);

	Collection<BranchDto> fetchBranchesInRectangle(Coordinate topLeft, Coordinate bottomRight, Collection<AreaLayerDto> areaLayersLayersDto);

	Collection<PoiDto> fetchPoiByNumbers(Collection<String> numbers);

	Tupel<String, String[]> getCurrencySettings();

	List<ObjectionStatusRelationDto> fetchObjectionStatusRelations();

	PoiDto fetchPoiByNumberAndType(String poiNr, PoiType poiType);

	boolean hasAtLeastOneParcelVip(Collection<ParcelDto> parcel);

	Collection<ParcelDto> searchQmParcels(QmSearchParameter searchParameter);

	/**
	 * The result maps each SurveyCandidateDto to a ParcelDto; withRobinson is a primitive boolean,
	 * so it cannot be left null.
	 */
	Map<SurveyCandidateDto, ParcelDto> findSurveyCandidates(Collection<ParcelDto> selectedParcels, boolean withRobinson);

	/**
	 * The day range is a Tupel of two LocalDay values, and the result maps LocalDay keys to
	 * Integer counts.
	 */
	Map<LocalDay, Integer> countObjections(Tupel<LocalDay, LocalDay> range);

	List<ObjectionReactionDto> getAllObjectionReactions();

	Collection<ObjectionStatusColorDto> fetchAllObjectionStatusColors();

	Collection<ObjectionDto> fetchObjectionsInCoordinates(ImmutablePointDto topLeftPoint, ImmutablePointDto bottomRightPoint, AreaLayerDto areaLayer,
			Date date);

	List<ObjectionDataSourceDto> getAllObjectionDataSources();

	Collection<CustomerActionDto> fetchCustomerActions(List<UserDto> selectedUsers, Map<String, Object> fetchParams);

	List<MailConfigDto> fetchAllMailConfigs();

	Collection<CountryVatDto> fetchAllCountryVats();

	String sendTestMail(MailConfigDto mailConfigDto, String testMailTo);

	/**
	 * For each mail config, the result lists Tupel entries, each made of a String and a
	 * Serializable array.
	 */
	Map<MailConfigDto, List<Tupel<String, Serializable[]>>> checkMailConfigsForDelete(Collection<MailConfigDto> mailConfigs);

	Collection<CustomerLocationRelationDto> fetchCustomerLocationRelationsByParcel(Collection<ParcelDto> parcels);

	/*
	 * Returns all registered tenants
	 */
	List<TenantDto> fetchAllTenants();

	Collection<SubscriptionDto> processSubscriptionsWithoutParcel(boolean ignoreDistrict);

	/**
	 * Server properties use the same Properties type; savePropertiesToServer reports its outcome
	 * as a primitive boolean.
	 */
	Properties getAllServerProperties();

	boolean savePropertiesToServer(Properties properties);

	Collection<LocationDto> getLocationsForParcel(ParcelDto parcel);

	Collection<PoiDto> fetchNotCheckedPois();

	Collection<SubscriptionDto> fetchSubscriptionsWithNoMatching();

	Collection<SubscriptionDto> fetchSubscriptionsWithNullGeom();

	Collection<SubscriptionDto> fetchSubscriptionsWithBadSegment();
}
