package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.SubscriptionSearchBi;
import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSearchResultDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Stand-in of the server's binding of {@link SubscriptionSearchBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class SubscriptionSearchSimpleWsBinding extends AbstractSimpleWsBinding implements SubscriptionSearchBi {

	@Override
	public SubscriptionSearchResultDto<SubscriptionDto> searchSubscriptions(SubscriptionSearchDto subscriptionSearch,
			boolean withAttributes, boolean withGeometries) {
		return null;
	}

	@Override
	public Collection<SubscriptionDto> fetchActiveSubscriptionsInTimeInterval(Date from, Date to) {
		return new ArrayList<>();
	}
}
