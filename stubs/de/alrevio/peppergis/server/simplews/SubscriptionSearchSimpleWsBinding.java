package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.SubscriptionSearchBi;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationFullDto;
import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSearchResultDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataFullDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in of the server's binding of {@link SubscriptionSearchBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class SubscriptionSearchSimpleWsBinding extends AbstractSimpleWsBinding implements SubscriptionSearchBi {

	@Override
	public SubscriptionSearchResultDto<SubscriptionDto> searchSubscriptions(SubscriptionSearchDto subscriptionSearch,
			boolean fuzzy, boolean allowWildcard) {
		return found(subscriptionSearch);
	}

	/**
	 * The saved subscriptions of the asked ids and layer whose number and customer number start
	 * with the asked ones and that are delivered at the asked address, with the parcels they are
	 * delivered to.
	 */
	static SubscriptionSearchResultDto<SubscriptionDto> found(SubscriptionSearchDto search) {
		List<SubscriptionDto> found = new ArrayList<>();
		Set<Long> parcelIds = new LinkedHashSet<>();
		for (SubscriptionFullDto subscription : all(SubscriptionFullDto.class)) {
			List<ParcelDto> parcels = new ArrayList<>();
			for (SubscriptionTimeDataFullDto timeData : all(SubscriptionTimeDataFullDto.class)) {
				CustomerLocationRelationFullDto location = saved(CustomerLocationRelationFullDto.class, timeData.getCustomerLocation());
				if (timeData.getSubscription() != null && subscription.getId().equals(timeData.getSubscription().getId())
						&& location != null && location.getParcel() != null) {
					parcels.add(location.getParcel());
				}
			}
			CustomerFullDto customer = saved(CustomerFullDto.class, subscription.getCustomer());
			Long layerId = subscription.getAreaLayer() == null ? null : subscription.getAreaLayer().getId();
			if ((search.getIds() == null || search.getIds().contains(subscription.getId()))
					&& (search.getAreaLayerDto() == null || search.getAreaLayerDto().getId().equals(layerId))
					&& startsWith(subscription.getSubscriptionNumber(), search.getSubscriptionNumber())
					&& startsWith(customer == null ? null : customer.getCustomerNumber(), search.getCustomerNumber())
					&& (parcels.isEmpty() ? atAddress(null, search.getLocationSearchDto())
							: parcels.stream().anyMatch(p -> atAddress(p, search.getLocationSearchDto())))) {
				found.add(subscription);
				parcels.forEach(p -> parcelIds.add(p.getId()));
			}
		}
		SubscriptionSearchResultDto<SubscriptionDto> result = new SubscriptionSearchResultDto<>();
		result.setResult(found);
		result.setRealCount(found.size());
		result.setMaxResultCount(search.getLimit() > 0 ? search.getLimit() : found.size());
		result.setParcelIds(parcelIds);
		return result;
	}

	private static boolean startsWith(String value, String asked) {
		return asked == null || String.valueOf(value).toLowerCase().startsWith(asked.replace("*", "").trim().toLowerCase());
	}

	@Override
	public Collection<SubscriptionDto> fetchActiveSubscriptionsInTimeInterval(Date from, Date to) {
		return new ArrayList<>();
	}
}
