/*
 * Client-side implementation of BaseCaller that forwards each call to the base business interface
 * returned by getGeoServerStub().getBaseBi(). Most methods follow one path: model arguments become
 * DTO proxies through the inherited helpers, the server is called, and the returned DTOs go
 * through convertDtoToModel or convertDtosToModels before reaching the caller. Some methods return
 * the server's value unchanged, such as bytes, strings, properties, tuples and counts. The only
 * state kept here is the lazily fetched default country. A few methods add local logic: skipping
 * unsaved subscriptions, flattening user properties and ignoring their storage failures, and
 * rebuilding tuples and maps whose parts need conversion.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.peppergis.client.communication.poi.PoiSearchResult;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.ClassOfBusinessModel;
import de.alrevio.peppergis.client.model.base.CountryVatModel;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.CustomerGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.model.base.MailConfigModel;
import de.alrevio.peppergis.client.model.base.PdfModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PrintContentModel;
import de.alrevio.peppergis.client.model.base.PrintParameterModel;
import de.alrevio.peppergis.client.model.base.TenantModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.quality.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.client.model.quality.ObjectionDataSourceModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionReactionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionStatusColorModel;
import de.alrevio.peppergis.client.model.quality.ObjectionStatusRelationModel;
import de.alrevio.peppergis.client.model.quality.SurveyCandidateModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionCostModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererLoanObjectModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationDto;
import de.alrevio.peppergis.dto.base.ImageDto;
import de.alrevio.peppergis.dto.base.MailConfigDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.PrintContentDto;
import de.alrevio.peppergis.dto.base.PrintParameterDto;
import de.alrevio.peppergis.dto.lucene.PoiSearchDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.dto.objection.QmSearchParameter;
import de.alrevio.peppergis.dto.offer.AgencyDto;
import de.alrevio.peppergis.dto.poi.PoiSearchResultDto;
import de.alrevio.peppergis.dto.quality.SurveyCandidateDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.time.LocalDay;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tupel;

public class BaseCallerImpl extends AbstractCaller implements BaseCaller {

    /**
     * Holds the default country after the first non-null answer from the server and keeps it for
     * the life of this instance. While it is null, getDefaultCountry asks the server again.
     */
    private Country defaultCountry;
    /**
     * Both collaborators go to AbstractCaller. Every method below reaches the server through
     * getGeoServerStub() and converts results with the helpers inherited from there.
     */
    public BaseCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }
    @Override
    public Collection<ImageModel> getAllImages() {
        // Images arrive as DTOs and are converted together in the next step, so the caller never
        // sees ImageDto.
        Collection<ImageDto> images = getGeoServerStub().getBaseBi().getAllImages();
        return convertDtosToModels(images);
    }

    @Override
    public ImageModel getImageById(Long id) {
        return convertDtoToModel(getGeoServerStub().getBaseBi().getImageById(id));
    }

    @Override
    public byte[] getDefaultImage() {
        // The default image is returned as the server's raw bytes, with no model conversion.
        return getGeoServerStub().getBaseBi().fetchDefaultImage();
    }

    @Override
    public Collection<PoiFilterModel> fetchAllPoiFilters() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllPoiFilters());
    }

    @Override
    public Collection<PoiFilterPatternSetupModel> fetchAllPoiFilterPatternSetups() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllPoiFilterPatternSetups());
    }

    @Override
    public Collection<PoiAttributeValueDescriptorModel> getAllPoiAttributeValueDescriptors() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().getAllPoiAttributeValueDescriptors());
    }

    @Override
    public Collection<PoiModel> fetchPoisInRectangle(Coordinate topLeft, Coordinate bottomRight) {
        // Each corner Coordinate is first turned into an ImmutablePoint by the factory and then
        // wrapped as an ImmutablePointDto for transfer. The corners are sent in topLeft,
        // bottomRight order.
        Collection<PoiDto> poiDtos = getGeoServerStub().getBaseBi().fetchPoisInRectangle(
                ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(topLeft)),
                ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(bottomRight)));
        return convertDtosToModels(poiDtos);
    }

    @Override
    public Collection<AreaPoiRelationModel> fetchAreaPoiRelationsInRectangle(Coordinate topLeft, Coordinate bottomRight) {
        // Applies the same two-step corner conversion as fetchPoisInRectangle, held in locals
        // before the call.
        ImmutablePointDto tli = ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(topLeft));
        ImmutablePointDto bri = ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(bottomRight));
        Collection<AreaPoiRelationDto> dtos = getGeoServerStub().getBaseBi().fetchAreaPoiRelationsInRectangle(tli, bri);
        return convertDtosToModels(dtos);
    }

    @Override
    public List<LogisticQualifiedLocationDto> geocode(LogisticLocationDto<Long> logisticLocationDto, Integer maxCount) {
        // The request DTO and maxCount go through untouched, and the result stays a list of
        // logistic DTOs rather than models.
        return getGeoServerStub().getBaseBi().geocode(logisticLocationDto, maxCount);
    }

    @Override
    public Collection<AgencyModel> getAllAgencies() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().getAllAgencies());
    }

    @Override
    public boolean isAgencyDeletable(AgencyModel agency) {
        // Only a DTO proxy of the agency is sent, and the server decides deletability. Nothing is
        // cached, so every call is a new round trip.
        return getGeoServerStub().getBaseBi().isAgencyDeletable(convertModelToDtoProxy(agency));
    }

    @Override
    public String getNextCustomerNumber() {
        // The number comes from the server on each call. Nothing here reserves or remembers it
        // between calls.
        return getGeoServerStub().getBaseBi().getNextCustomerNumber();
    }

    @Override
    public Collection<PoiFilterPatternSetupModel> fetchAllPoiFilterPatternSetupsForAreaLayer(Collection<AreaLayerModel> areaLayerModels) {
        // The layer models are converted to a list of DTO proxies before the server call. The
        // returned setups are then converted back to models.
        List<AreaLayerDto> dtos = convertModelsToDtoProxies(areaLayerModels);
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllPoiFilterPatternSetupsForAreaLayer(dtos));
    }

    @Override
    public Tupel<ImmutablePoint, ImmutablePoint> getPoiGeometricalBounds() {
        return getGeoServerStub().getBaseBi().getPoiGeometricalBounds();
    }

    @Override
    public ImageModel getImageByName(String name) {
        return convertDtoToModel(getGeoServerStub().getBaseBi().getImageByName(name));
    }

    @Override
    public String getDefaultPdfSignature() {
        return getGeoServerStub().getBaseBi().getDefaultPdfSignature();
    }

    @Override
    public Collection<AttributeGroupModel> getAttributeGroupForType(AttributeGroupType... types) {
        // The varargs array is passed to the server as it is.
        return convertDtosToModels(getGeoServerStub().getBaseBi().getAttributeGroupForType(types));
    }

    @Override
    public Collection<PoiModel> fetchPoiByIds(Collection<Long> ids) {
        // The local name fetchPoiByIds maps to the server method fetchPoisByIds.
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchPoisByIds(ids));
    }

    @Override
    public PoiModel fetchPoiByNumber(String poi) {
        return convertDtoToModel(getGeoServerStub().getBaseBi().fetchPoiByNumber(poi));
    }

    @Override
    public Collection<PoiModel> fetchPoisWithNullGeom() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchPoisWithNullGeom());
    }

    @Override
    public boolean isPoiAttachedToAnyObject(PoiModel poi) {
        return getGeoServerStub().getBaseBi().isPoiAttachedToAnyObject(convertModelToDtoProxy(poi));
    }

    @Override
    public PoiSearchResult searchPoi(PoiSearchDto poiSearchDto, boolean allowWildcard) {
        // The two-argument search calls searchPois, while the overload below calls
        // searchPoisWithWildcard with an extra fuzzy flag. Both build their result through
        // convertSearchPoiResultDto.
        PoiSearchResultDto resultDto = getGeoServerStub().getBaseBi().searchPois(poiSearchDto, allowWildcard);
        return convertSearchPoiResultDto(resultDto);
    }

    @Override
    public PoiSearchResult searchPoi(PoiSearchDto poiSearchDto, boolean fuzzy, boolean allowWildcard) {
        PoiSearchResultDto resultDto = getGeoServerStub().getBaseBi().searchPoisWithWildcard(poiSearchDto, fuzzy, allowWildcard);
        return convertSearchPoiResultDto(resultDto);
    }

    /**
     * Rebuilds the server's search result as a PoiSearchResult of model entries, keeping the entry
     * order, because Collectors.toList preserves the order of the stream.
     */
    private PoiSearchResult convertSearchPoiResultDto(PoiSearchResultDto resultDto) {
        // Each entry's poi, branch, deliverer and area deliverer are converted separately, and the
        // main flag is copied as a plain boolean. Example: a DTO entry with poi P, branch B,
        // deliverer D, area deliverer A and isMain true becomes an entry of the four converted
        // models with true.
        List<PoiSearchResult.PoiSearchResultEntry> entries = resultDto.getEntries().stream()
                .map(d -> new PoiSearchResult.PoiSearchResultEntry(convertDtoToModel(d.getPoi()), convertDtoToModel(d.getBranch()), convertDtoToModel(d.getDeliverer()),
                        convertDtoToModel(d.getAreaDeliverer()), d.isMain()))
                .collect(Collectors.toList());
        return new PoiSearchResult(entries);
    }

    @Override
    public Collection<SubscriptionCostModel> fetchSubscriptionCosts(SubscriptionModel subscription, Date from, Date to) {
        // A subscription without an id is never sent to the server. The caller gets the shared
        // immutable empty set from Collections, so adding to the result throws
        // UnsupportedOperationException.
        if (subscription.getId() == null) {
            return Collections.emptySet();
        }
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchSubscriptionCosts(convertModelToDtoProxy(subscription), from, to));
    }

    @Override
    public Collection<ObjectionModel> fetchObjections(ObjectionSearchDto dto) {
        // The server answers with a wrapper. Only its getResult() part is converted and returned,
        // so anything else in the wrapper is dropped.
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchObjections(dto).getResult());
    }

    @Override
    public Collection<ObjectionStatusRelationModel> fetchObjectionStatusRelations() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchObjectionStatusRelations());
    }

    @Override
    public List<ObjectionCauseStaticChoiceValueModel> fetchObjectionCauses() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchObjectionCauses());
    }

    @Override
    public Date getCurrentServerTime() {
        // The time comes from the server clock, not the local one.
        return getGeoServerStub().getBaseBi().getCurrentServerTime();
    }

    @Override
    public Collection<PdfModel> getAllPdfs() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().getAllPdfs());
    }

    @Override
    public PrintProperties fetchPrintProperties() {
        // Print properties are returned unchanged, with no model conversion.
        return getGeoServerStub().getBaseBi().fetchPrintProperties();
    }

    @Override
    public Tupel<Collection<PrintContentModel>, Collection<PrintParameterModel>> fetchAllPrintObjects() {
        // The server pairs print contents (element 1) with print parameters (element 2).
        Tupel<Collection<PrintContentDto>, Collection<PrintParameterDto>> dtosTupel = getGeoServerStub().getBaseBi().fetchAllPrintObjects();
        // The model tuple starts with two nulls and is filled by the setters below, so it holds
        // nulls only until both conversions are done.
        Tupel<Collection<PrintContentModel>, Collection<PrintParameterModel>> modelsTupel = new Tupel<>(null, null);

        // Each half is converted on its own, and the order of the pair is kept: contents stay in
        // element 1 and parameters in element 2.
        List<PrintContentModel> models1 = convertDtosToModels(dtosTupel.getElement1());
        List<PrintParameterModel> models2 = convertDtosToModels(dtosTupel.getElement2());
        modelsTupel.setElement1(models1);
        modelsTupel.setElement2(models2);
        return modelsTupel;
    }

    @Override
    public Long getMainDelivererLocationPoiId() {
        return getGeoServerStub().getBaseBi().getMainDelivererLocationPoiId();
    }

    @Override
    public void updateUserProperties(Properties properties) {
        // The copy walks propertyNames(), which in java.util.Properties also yields keys from the
        // defaults list. The server therefore receives the defaults flattened into plain entries.
        // For a key present in both lists, getProperty returns the main list's value, so that
        // value wins.
        Properties allProperties = new Properties();
        for (Enumeration<?> keys = properties.propertyNames(); keys.hasMoreElements(); ) {
            String key = keys.nextElement().toString();
            String value = properties.getProperty(key);
            allProperties.setProperty(key, value);
        }
        try {
            getGeoServerStub().getBaseBi().updateUserProperties(allProperties);
        } catch (Exception e) {
            // failures while storing the user properties are ignored
        }
    }

    @Override
    public Properties getUserProperties() {
        return getGeoServerStub().getBaseBi().getUserProperties();
    }

    @Override
    public Country getDefaultCountry() {
        // The server is consulted only while no country is cached. If it returns null, the field
        // stays null and the next call asks again.
        if (defaultCountry == null) {
            defaultCountry = getGeoServerStub().getBaseBi().getDefaultCountry();
        }
        return defaultCountry;
    }

    @Override
    public Collection<ClassOfBusinessModel> fetchAllClassOfBusiness() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllClassOfBusiness());
    }

    @Override
    public Collection<CustomerGroupModel> fetchAllCustomerGroups() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllCustomerGroups());
    }

    @Override
    public Integer publishMobileMaskPreview(String xml) {
        // The server's Integer answer is returned unchanged.
        return getGeoServerStub().getBaseBi().publishMobileMaskPreview(xml);
    }

    @Override
    public Collection<DelivererLoanObjectModel> fetchAllDelivererLoanObjects() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllDelivererLoanObjects());
    }

    @Override
    public String getDefaultExternalPrefix() {
        return getGeoServerStub().getBaseBi().getDefaultExternalPrefix();
    }

    @Override
    public Collection<CustomerAttributeValueDescriptorModel> getAllCustomerAttributeValueDescriptors() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().getAllCustomerAttributeValueDescriptors());
    }

    @Override
    public Collection<CustomerFilterModel> fetchAllCustomerFilters() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllCustomerFilters());
    }

    @Override
    public Collection<CustomerFilterPatternSetupModel> fetchAllCustomerFilterPatternSetups() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllCustomerFilterPatternSetups());
    }

    @Override
    public Collection<CustomerFilterPatternSetupModel> fetchAllCustomerFilterPatternSetupsForAreaLayer(Collection<AreaLayerModel> layers) {
        // The layers are converted to DTO proxies inline. The filter pattern setups then come back
        // converted to models.
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllCustomerFilterPatternSetupsForAreaLayer(convertModelsToDtoProxies(layers)));
    }

    @Override
    public Collection<CustomerLocationRelationModel> fetchCustomerLocationRelations(Coordinate topLeft, Coordinate bottomRight, AreaLayerModel layer) {
        // Unlike fetchPoisInRectangle, the corners are sent as raw Coordinates here. Only the
        // layer is converted to a DTO proxy.
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchCustomerLocationRelations(topLeft, bottomRight, convertModelToDtoProxy(layer)));
    }

    @Override
    public Collection<BranchModel> fetchBranchesInRectangle(Coordinate topLeft, Coordinate bottomRight, Collection<AreaLayerModel> layers) {
        // As in fetchCustomerLocationRelations, the corners are sent as raw Coordinates, while the
        // collection of layers becomes DTO proxies.
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchBranchesInRectangle(topLeft, bottomRight, convertModelsToDtoProxies(layers)));
    }

    @Override
    public Collection<PoiModel> fetchPoiByNumbers(Collection<String> poiNumbers) {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchPoiByNumbers(poiNumbers));
    }

    @Override
    public Tupel<String, String[]> getCurrencySettings() {
        // The currency settings tuple of a string and a string array is returned exactly as the
        // server sends it.
        return getGeoServerStub().getBaseBi().getCurrencySettings();
    }

    @Override
    public PoiModel fetchPoiByNumberAndType(String poi, PoiType poiType) {
        return convertDtoToModel(getGeoServerStub().getBaseBi().fetchPoiByNumberAndType(poi, poiType));
    }

    @Override
    public boolean hasAtLeastOneParcelVip(Collection<ParcelModel> parcels) {
        // The parcels are sent as DTO proxies, and the yes/no answer is computed by the server.
        return getGeoServerStub().getBaseBi().hasAtLeastOneParcelVip(convertModelsToDtoProxies(parcels));
    }

    @Override
    public Collection<ParcelModel> searchQmParcels(QmSearchParameter parameter) {
        return convertDtosToModels(getGeoServerStub().getBaseBi().searchQmParcels(parameter));
    }

    @Override
    public Map<SurveyCandidateModel, ParcelModel> findSurveyCandidates(Collection<ParcelModel> parcels, boolean withRobinson) {
        // The server maps survey candidate DTOs to parcel DTOs, and both sides must become models.
        Map<SurveyCandidateDto, ParcelDto> map = getGeoServerStub().getBaseBi().findSurveyCandidates(convertModelsToDtoProxies(parcels), withRobinson);
        // Builds a new HashMap by converting each key and looking up its value with map.get.
        // Example: {candidateDtoA → parcelDtoX} becomes {model(candidateDtoA) →
        // model(parcelDtoX)}. HashMap::putAll is only used to merge partial maps, and this stream
        // is sequential.
        return map.keySet().stream().collect(
                HashMap::new,
                (c, o) -> c.put(convertDtoToModel(o), convertDtoToModel(map.get(o))),
                HashMap::putAll);
    }


    @Override
    public Map<LocalDay, Integer> countObjections(Tupel<LocalDay, LocalDay> timeWindow) {
        // The time window tuple is sent unchanged, and the per-day counts are returned as the
        // server supplies them.
        return getGeoServerStub().getBaseBi().countObjections(timeWindow);
    }

    @Override
    public List<ObjectionReactionModel> getAllObjectionReactions() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().getAllObjectionReactions());
    }

    @Override
    public Collection<ObjectionStatusColorModel> fetchAllObjectionStatusColors() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllObjectionStatusColors());
    }

    @Override
    public Collection<ObjectionModel> fetchObjectionsInCoordinates(ImmutablePoint topLeftPoint, ImmutablePoint bottomRightPoint, AreaLayerModel layer, Date date) {
        // The points are already ImmutablePoints, so they are only wrapped into DTOs. The layer
        // goes as a DTO proxy, and the date is sent unchanged.
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchObjectionsInCoordinates(ImmutablePointDto.create(topLeftPoint), ImmutablePointDto.create(bottomRightPoint), convertModelToDtoProxy(layer), date));
    }

    @Override
    public List<ObjectionDataSourceModel> getAllObjectionDataSources() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().getAllObjectionDataSources());
    }

    @Override
    public Collection<CustomerActionModel> fetchCustomerActions(Collection<UserModel> users, Map<String, Object> paras) {
        // The users become DTO proxies, while the parameter map is passed through untouched.
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchCustomerActions(convertModelsToDtoProxies(users), paras));
    }

    @Override
    public List<MailConfigModel> fetchAllMailConfigs() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllMailConfigs());
    }

    @Override
    public Collection<CountryVatModel> fetchAllCountryVats() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllCountryVats());
    }

    @Override
    public String sendTestMail(MailConfigModel mailConfigModel, String email) {
        // This call sends convertModelToFullDto rather than the DTO proxy that the other calls
        // use. The server's string answer is returned unchanged.
        return getGeoServerStub().getBaseBi().sendTestMail(convertModelToFullDto(mailConfigModel), email);
    }

    @Override
    public Map<MailConfigModel, List<Tupel<String, Serializable[]>>> checkMailConfigsForDelete(Collection<MailConfigModel> deletes) {
        // The server keys its problems by mail config DTO, and each value is a list of message
        // tuples of a string and Serializable arguments.
        Map<MailConfigDto, List<Tupel<String, Serializable[]>>> errorMap = getGeoServerStub().getBaseBi().checkMailConfigsForDelete(convertModelsToDtoProxies(deletes));
        Map<MailConfigModel, List<Tupel<String, Serializable[]>>> result = new HashMap<>();
        // Only the keys are converted to models. The value lists are put into the new map as the
        // same list objects the server returned.
        errorMap.forEach((m, e) -> result.put(convertDtoToModel(m), e));
        return result;
    }

    @Override
    public Collection<CustomerLocationRelationModel> fetchCustomerLocationRelationsByParcel(Collection<ParcelModel> parcels) {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchCustomerLocationRelationsByParcel(convertModelsToDtoProxies(parcels)));
    }

    @Override
    public List<TenantModel> fetchAllTenants() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchAllTenants());
    }

    @Override
    public Collection<SubscriptionModel> processSubscriptionsWithoutParcel(boolean ignoreDistrict) {
        // The ignoreDistrict flag is forwarded, and the returned subscriptions are converted to
        // models.
        return convertDtosToModels(getGeoServerStub().getBaseBi().processSubscriptionsWithoutParcel(ignoreDistrict));
    }

    @Override
    public Properties getAllServerProperties() {
        // The server properties are returned as the server sends them, with no copying or
        // conversion.
        return getGeoServerStub().getBaseBi().getAllServerProperties();
    }

    @Override
    public boolean savePropertiesToServer(Properties properties) {
        // Unlike updateUserProperties, the properties are sent without copying and failures are
        // not caught. The server's boolean answer is returned.
        return getGeoServerStub().getBaseBi().savePropertiesToServer(properties);
    }

    @Override
    public Collection<LocationModel> getLocationsForParcel(ParcelModel parcel) {
        // The parcel is sent as a DTO proxy, and the locations come back converted to models.
        return convertDtosToModels(getGeoServerStub().getBaseBi().getLocationsForParcel(convertModelToDtoProxy(parcel)));
    }

    @Override
    public Collection<PoiModel> fetchNotCheckedPois() {
        // This and the following parameterless queries each return the server's list converted to
        // models, with no local filtering.
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchNotCheckedPois());
    }

    @Override
    public Collection<SubscriptionModel> fetchSubscriptionsWithNoMatching() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchSubscriptionsWithNoMatching());
    }

    @Override
    public Collection<SubscriptionModel> fetchSubscriptionsWithNullGeom() {
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchSubscriptionsWithNullGeom());
    }

    @Override
    public Collection<SubscriptionModel> fetchSubscriptionsWithBadSegment() {
        // Same pattern as the queries above. The server selects the subscriptions, and only the
        // conversion happens here.
        return convertDtosToModels(getGeoServerStub().getBaseBi().fetchSubscriptionsWithBadSegment());
    }
}
