/*
 * Declares the operations a client uses to look up subscriptions and their attribute values,
 * descriptors, filters, filter pattern setups, products, product entities, premiums and time data
 * types. Subscriptions are found by a number paired with an area layer (given as id, DTO or name),
 * by a list of ids, or inside a rectangle; products, product entities and premiums are found
 * through search DTOs. No method declares a checked exception, and none carries an authorization
 * annotation.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.filter.SubscriptionFilterDto;
import de.alrevio.peppergis.dto.subscription.PremiumDto;
import de.alrevio.peppergis.dto.subscription.PremiumSearchDto;
import de.alrevio.peppergis.dto.subscription.ProductEntitySearchDto;
import de.alrevio.peppergis.dto.subscription.ProductSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternSetupDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataTypeDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface SubscriptionBi {

    /**
     * Returns a single SubscriptionDto for a number within one layer given by its id. The DTO
     * variant below also returns one result, while the layer-name variant returns a collection, so
     * a layer name can match several subscriptions.
     */
    SubscriptionDto getSubscriptionByNumberLayerId(String number, Long areaLayerId);

    SubscriptionDto getSubscriptionByNumberLayer(String number, AreaLayerDto areaLayerDto);

    Collection<SubscriptionDto> getSubscriptionByNumberLayerName(String number, String layerName);

    Collection<SubscriptionAttributeValueDescriptorDto> getAllSubscriptionAttributeValueDescriptors();

    Collection<SubscriptionFilterDto> fetchAllSubscriptionFilters();

    Collection<SubscriptionFilterPatternSetupDto> fetchAllSubscriptionFilterPatternSetups();

    Collection<SubscriptionFilterPatternSetupDto> fetchAllSubscriptionFilterPatternSetupsForAreaLayer(Collection<AreaLayerDto> areaLayerDtos);

    /**
     * Takes and returns Lists, unlike most lookups here, which return plain Collections.
     */
    List<SubscriptionDto> fetchSubscriptionsByIds(List<Long> ids);

    /**
     * The rectangle is given by its lower-left and upper-right corners. deliverableOnly is a
     * separate flag next to validAt, so every caller has to choose it explicitly.
     */
    Collection<SubscriptionDto> fetchSubscriptionsInRectangleForLayer(ImmutablePointDto lowerLeftDto, ImmutablePointDto upperRightDto, AreaLayerDto areaLayerDto, Date validAt, boolean deliverableOnly);

    List<SubscriptionAttributeValueDto> fetchSubscriptionAttributeValues(SubscriptionDto subscription, AttributeGroupDto attributeGroup);

    /**
     * Returns the number as a String, the same type that the number parameters of the lookups
     * above take.
     */
    String getUnusedSubscriptionNumber();

    Collection<SubscriptionProductDto> fetchProducts(ProductSearchDto search);

    Collection<SubscriptionProductEntityDto> fetchProductEntities(ProductEntitySearchDto search);

    Collection<PremiumDto> fetchPremiums(PremiumSearchDto search);

    List<SubscriptionAttributeValueDescriptorDto> fetchInfoBoxSubscriptionAttributeValueDescriptors();

    /**
     * Returns a collection of Long values for the given products, not one boolean as the name
     * might suggest.
     */
    Collection<Long> hasProductCourse(Collection<SubscriptionProductDto> products);

    Collection<SubscriptionTimeDataTypeDto> fetchAllSubscriptionTimeDataTypes();

    /**
     * Checks one time data type and answers with a primitive boolean, so no null result is
     * possible.
     */
    boolean isSubscriptionTimeDataTypeUsed(SubscriptionTimeDataTypeDto type);
}
