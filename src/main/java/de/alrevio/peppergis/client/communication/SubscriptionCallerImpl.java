/*
 * Implements the subscription calls by forwarding each one to the subscription service from
 * getGeoServerStub().getSubscriptionBi(). Model arguments are first turned into DTO proxies
 * through convertModelToDtoProxy, convertModelsToDtoProxies or createProxy. Returned DTOs become
 * client models through the inherited conversion helpers. One method,
 * getAllSubscriptionAttributeValueDescriptors, instead asks the ModelCache for each model
 * directly. Strings, booleans and Long collections from the server are returned as they are.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.PremiumModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.subscription.PremiumSearchDto;
import de.alrevio.peppergis.dto.subscription.ProductEntitySearchDto;
import de.alrevio.peppergis.dto.subscription.ProductSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class SubscriptionCallerImpl extends AbstractCaller implements SubscriptionCaller {

    /**
     * Both arguments go straight to AbstractCaller, whose getters supply the stub and the model
     * cache used below.
     */
    public SubscriptionCallerImpl(final GeoServerStub geoServerStub, final ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    @Override
    public String getUnusedSubscriptionNumber() {
        // The number comes from the server as is; the client applies no check of its own.
        return getGeoServerStub().getSubscriptionBi().getUnusedSubscriptionNumber();
    }

    @Override
    public SubscriptionModel getSubscriptionByNumberLayerId(final String subscriptionNumber, final Long areaLayerId) {
        // The cast assumes the converter maps the returned subscription DTO to a
        // SubscriptionModel; the server's answer is passed to convertDtoToModel unchanged.
        return (SubscriptionModel) convertDtoToModel(getGeoServerStub().getSubscriptionBi().getSubscriptionByNumberLayerId(subscriptionNumber, areaLayerId));
    }

    @Override
    public SubscriptionModel getSubscriptionByNumberLayer(final String subscriptionNumber, final AreaLayerModel areaLayer) {
        // The layer model is sent as a proxy through convertModelToDtoProxy and cast to
        // AreaLayerDto before the call.
        return (SubscriptionModel) convertDtoToModel(getGeoServerStub().getSubscriptionBi().getSubscriptionByNumberLayer(subscriptionNumber, (AreaLayerDto) convertModelToDtoProxy(areaLayer)));
    }

    @Override
    public Collection<SubscriptionModel> getSubscriptionByNumberLayerName(final String subscriptionNumber, final String areaLayerName) {
        return convertDtosToModels(getGeoServerStub().getSubscriptionBi().getSubscriptionByNumberLayerName(subscriptionNumber, areaLayerName));
    }

    @Override
    public Collection<SubscriptionAttributeValueDescriptorModel> getAllSubscriptionAttributeValueDescriptors() {
        // Unlike the other fetches, each DTO is mapped through getModelCache().getModel rather
        // than convertDtosToModels.
        final Collection<SubscriptionAttributeValueDescriptorDto> dtos = getGeoServerStub().getSubscriptionBi().getAllSubscriptionAttributeValueDescriptors();
        // Sized to the DTO count; the list keeps the server's order, one model per descriptor.
        final List<SubscriptionAttributeValueDescriptorModel> models = new ArrayList<>(dtos.size());
        for (final SubscriptionAttributeValueDescriptorDto dto : dtos) {
            models.add((SubscriptionAttributeValueDescriptorModel) getModelCache().getModel(dto));
        }
        return models;
    }

    @Override
    public List<SubscriptionAttributeValueModel> fetchSubscriptionAttributeValues(final SubscriptionModel subscription, final AttributeGroupModel group) {
        // Both the subscription and the attribute group are sent as DTO proxies; the casts need
        // the proxies to be a SubscriptionDto and an AttributeGroupDto.
        return convertDtosToModels(getGeoServerStub().getSubscriptionBi().fetchSubscriptionAttributeValues(
                (SubscriptionDto) convertModelToDtoProxy(subscription),
                (AttributeGroupDto) convertModelToDtoProxy(group)));
    }

    @Override
    public Collection<SubscriptionFilterModel> fetchAllSubscriptionFilters() {
        return convertDtosToModels(getGeoServerStub().getSubscriptionBi().fetchAllSubscriptionFilters());
    }

    @Override
    public Collection<SubscriptionFilterPatternSetupModel> fetchAllSubscriptionFilterPatternSetups() {
        return convertDtosToModels(getGeoServerStub().getSubscriptionBi().fetchAllSubscriptionFilterPatternSetups());
    }

    @Override
    public Collection<SubscriptionFilterPatternSetupModel> fetchAllSubscriptionFilterPatternSetupsForAreaLayer(final Collection<AreaLayerModel> layers) {
        // All layers are turned into AreaLayerDto proxies before the single server call.
        final List<AreaLayerDto> dtos = convertModelsToDtoProxies(layers);
        return convertDtosToModels(getGeoServerStub().getSubscriptionBi().fetchAllSubscriptionFilterPatternSetupsForAreaLayer(dtos));
    }

    @Override
    public List<SubscriptionModel> fetchSubscriptionsByIds(final List<Long> ids) {
        // Ids are forwarded as given; the result is a List in whatever order the server returns
        // it.
        return convertDtosToModels(getGeoServerStub().getSubscriptionBi().fetchSubscriptionsByIds(ids));
    }

    @Override
    public Collection<SubscriptionModel> fetchSubscriptionsInRectangleForLayer(final ImmutablePoint topLeft,
            final ImmutablePoint bottomRight,
            final AreaLayerModel layer,
            final Date currentDate,
            final boolean deliverableOnly) {
        // Calls createProxy on the layer directly, so layer must be non-null; the two corner
        // points are wrapped with ImmutablePointDto.create for the request.
        final AreaLayerDto layerDto = (AreaLayerDto) layer.createProxy();
        return convertDtosToModels(getGeoServerStub().getSubscriptionBi().fetchSubscriptionsInRectangleForLayer(ImmutablePointDto.create(topLeft), ImmutablePointDto.create(bottomRight), layerDto,
                currentDate, deliverableOnly));
    }

    @Override
    public Collection<SubscriptionProductModel> fetchProducts(ProductSearchDto dto) {
        // The search DTOs for products, product entities and premiums go to the server unchanged;
        // only the results are converted.
        return convertDtosToModels(getGeoServerStub().getSubscriptionBi().fetchProducts(dto));
    }

    @Override
    public Collection<SubscriptionProductEntityModel> fetchProductEntities(final ProductEntitySearchDto dto) {
        return convertDtosToModels(getGeoServerStub().getSubscriptionBi().fetchProductEntities(dto));
    }

    @Override
    public Collection<PremiumModel> fetchPremiums(final PremiumSearchDto dto) {
        return convertDtosToModels(getGeoServerStub().getSubscriptionBi().fetchPremiums(dto));
    }

    @Override
    public List<SubscriptionAttributeValueDescriptorModel> fetchInfoBoxSubscriptionAttributeValueDescriptors() {
        return convertDtosToModels(getGeoServerStub().getSubscriptionBi().fetchInfoBoxSubscriptionAttributeValueDescriptors());
    }

    @Override
    public Collection<Long> hasProductCourse(Collection<SubscriptionProductModel> products) {
        // Products go out as DTO proxies, and the Long collection from the server is returned
        // without conversion.
        return getGeoServerStub().getSubscriptionBi().hasProductCourse(convertModelsToDtoProxies(products));
    }

    @Override
    public Collection<SubscriptionTimeDataTypeModel> fetchAllSubscriptionTimeDataTypes() {
        return convertDtosToModels(getGeoServerStub().getSubscriptionBi().fetchAllSubscriptionTimeDataTypes());
    }

    @Override
    public boolean isSubscriptionTimeDataTypeUsed(SubscriptionTimeDataTypeModel type) {
        // The type is sent as a proxy from convertModelToDtoProxy without a cast, and the server's
        // boolean is returned directly.
        return getGeoServerStub().getSubscriptionBi().isSubscriptionTimeDataTypeUsed(convertModelToDtoProxy(type));
    }
}
