package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.SubscriptionBi;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.filter.SubscriptionFilterDto;
import de.alrevio.peppergis.dto.subscription.PremiumDto;
import de.alrevio.peppergis.dto.subscription.PremiumSearchDto;
import de.alrevio.peppergis.dto.subscription.ProductEntitySearchDto;
import de.alrevio.peppergis.dto.subscription.ProductSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternSetupDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataTypeDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Stand-in of the server's binding of {@link SubscriptionBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class SubscriptionSimpleWsBinding extends AbstractSimpleWsBinding implements SubscriptionBi {

	@Override
	public SubscriptionDto getSubscriptionByNumberLayerId(String number, Long areaLayerId) {
		return null;
	}

	@Override
	public SubscriptionDto getSubscriptionByNumberLayer(String number, AreaLayerDto areaLayerDto) {
		return null;
	}

	@Override
	public Collection<SubscriptionDto> getSubscriptionByNumberLayerName(String number, String layerName) {
		return new ArrayList<>();
	}

	@Override
	public Collection<SubscriptionAttributeValueDescriptorDto> getAllSubscriptionAttributeValueDescriptors() {
		return all(SubscriptionAttributeValueDescriptorDto.class);
	}

	@Override
	public Collection<SubscriptionFilterDto> fetchAllSubscriptionFilters() {
		return all(SubscriptionFilterDto.class);
	}

	@Override
	public Collection<SubscriptionFilterPatternSetupDto> fetchAllSubscriptionFilterPatternSetups() {
		return all(SubscriptionFilterPatternSetupDto.class);
	}

	@Override
	public Collection<SubscriptionFilterPatternSetupDto> fetchAllSubscriptionFilterPatternSetupsForAreaLayer(Collection<AreaLayerDto> areaLayerDtos) {
		return new ArrayList<>();
	}

	@Override
	public List<SubscriptionDto> fetchSubscriptionsByIds(List<Long> ids) {
		return byIds(SubscriptionDto.class, ids);
	}

	@Override
	public Collection<SubscriptionDto> fetchSubscriptionsInRectangleForLayer(ImmutablePointDto lowerLeftDto,
			ImmutablePointDto upperRightDto, AreaLayerDto areaLayerDto, Date validAt, boolean deliverableOnly) {
		return new ArrayList<>();
	}

	@Override
	public List<SubscriptionAttributeValueDto> fetchSubscriptionAttributeValues(SubscriptionDto subscription,
			AttributeGroupDto attributeGroup) {
		// the saved values of the subscription whose descriptor is of the group
		List<SubscriptionAttributeValueDto> result = new ArrayList<>();
		for (SubscriptionAttributeValueFullDto value : all(SubscriptionAttributeValueFullDto.class)) {
			SubscriptionAttributeValueDescriptorFullDto descriptor = saved(SubscriptionAttributeValueDescriptorFullDto.class,
					value.getSubscriptionAttributeValueDescriptor());
			if (value.getSubscription() != null && value.getSubscription().getId().equals(subscription.getId()) && descriptor != null
					&& inGroup(descriptor.getGroup(), attributeGroup)) {
				result.add(value);
			}
		}
		return result;
	}

	@Override
	public String getUnusedSubscriptionNumber() {
		// one more than the highest saved number that is a whole number, or 1
		return String.valueOf(all(SubscriptionFullDto.class).stream().map(SubscriptionFullDto::getSubscriptionNumber)
				.filter(n -> n != null && n.matches("\\d{1,18}")).mapToLong(Long::parseLong).max().orElse(0) + 1);
	}

	@Override
	public Collection<SubscriptionProductDto> fetchProducts(ProductSearchDto search) {
		// The callers' searches name no criteria.
		return all(SubscriptionProductDto.class);
	}

	@Override
	public Collection<SubscriptionProductEntityDto> fetchProductEntities(ProductEntitySearchDto search) {
		// The search names no criteria.
		return all(SubscriptionProductEntityDto.class);
	}

	@Override
	public Collection<PremiumDto> fetchPremiums(PremiumSearchDto search) {
		// The search names no criteria.
		return all(PremiumDto.class);
	}

	@Override
	public List<SubscriptionAttributeValueDescriptorDto> fetchInfoBoxSubscriptionAttributeValueDescriptors() {
		return new ArrayList<>();
	}

	@Override
	public Collection<Long> hasProductCourse(Collection<SubscriptionProductDto> products) {
		return new ArrayList<>();
	}

	@Override
	public Collection<SubscriptionTimeDataTypeDto> fetchAllSubscriptionTimeDataTypes() {
		return all(SubscriptionTimeDataTypeDto.class);
	}

	/**
	 * No saved time data holds a type, so none is in use.
	 */
	@Override
	public boolean isSubscriptionTimeDataTypeUsed(SubscriptionTimeDataTypeDto type) {
		return false;
	}
}
