/*
 * Declares the client-side calls for subscriptions: lookups by subscription number within an area
 * layer, by id and by map rectangle. It also covers fetching attribute value descriptors and
 * values, filters and filter pattern setups, products, product entities, premiums and subscription
 * time data types. Arguments and results are client models, with a few exceptions: the search DTOs
 * for products, entities and premiums, the free number string, the boolean from
 * isSubscriptionTimeDataTypeUsed and the Long collection from hasProductCourse.
 */
package de.alrevio.peppergis.client.communication;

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
import de.alrevio.peppergis.dto.subscription.PremiumSearchDto;
import de.alrevio.peppergis.dto.subscription.ProductEntitySearchDto;
import de.alrevio.peppergis.dto.subscription.ProductSearchDto;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface SubscriptionCaller {

	/**
	 * Three variants find a subscription by number: with a layer id or a layer model the result is
	 * a single subscription, with a layer name it is a collection.
	 */
	SubscriptionModel getSubscriptionByNumberLayerId(String subscriptionNumber, Long areaLayerId);

	SubscriptionModel getSubscriptionByNumberLayer(String subscriptionNumber, AreaLayerModel areaLayer);

	Collection<SubscriptionModel> getSubscriptionByNumberLayerName(String subscriptionNumber, String areaLayerName);

	Collection<SubscriptionAttributeValueDescriptorModel> getAllSubscriptionAttributeValueDescriptors();

	Collection<SubscriptionFilterModel> fetchAllSubscriptionFilters();

	Collection<SubscriptionFilterPatternSetupModel> fetchAllSubscriptionFilterPatternSetups();

	Collection<SubscriptionFilterPatternSetupModel> fetchAllSubscriptionFilterPatternSetupsForAreaLayer(Collection<AreaLayerModel> layers);

	/**
	 * topLeft and bottomRight span the rectangle; date and deliverableOnly are passed along with
	 * the layer.
	 */
	Collection<SubscriptionModel> fetchSubscriptionsInRectangleForLayer(ImmutablePoint topLeft, ImmutablePoint bottomRight, AreaLayerModel layer, Date date, boolean deliverableOnly);

	List<SubscriptionModel> fetchSubscriptionsByIds(List<Long> ids);

	List<SubscriptionAttributeValueModel> fetchSubscriptionAttributeValues(SubscriptionModel subscription, AttributeGroupModel group);

	/**
	 * Returns a number as a String supplied by the server, not derived on the client.
	 */
	String getUnusedSubscriptionNumber();

	Collection<SubscriptionProductModel> fetchProducts(ProductSearchDto dto);

	Collection<SubscriptionProductEntityModel> fetchProductEntities(ProductEntitySearchDto dto);

	Collection<PremiumModel> fetchPremiums(PremiumSearchDto dto);

	List<SubscriptionAttributeValueDescriptorModel> fetchInfoBoxSubscriptionAttributeValueDescriptors();

    /**
     * Returns Long values, not models, for the given products.
     */
    Collection<Long> hasProductCourse(Collection<SubscriptionProductModel> products);

    Collection<SubscriptionTimeDataTypeModel> fetchAllSubscriptionTimeDataTypes();

    /**
     * Whether any subscription time data uses the type, which may then not be deleted.
     */
    boolean isSubscriptionTimeDataTypeUsed(SubscriptionTimeDataTypeModel type);
}
