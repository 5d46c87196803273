/*
 * Declares a subscription search with fuzzy and allowWildcard flags that returns a
 * SubscriptionSearchResultDto typed to SubscriptionDto, and a query for active subscriptions
 * between two dates.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSearchResultDto;

import java.util.Collection;
import java.util.Date;

public interface SubscriptionSearchBi {

    SubscriptionSearchResultDto<SubscriptionDto> searchSubscriptions(SubscriptionSearchDto subscriptionSearch,
                                                                     boolean fuzzy, boolean allowWildcard);

    Collection<SubscriptionDto> fetchActiveSubscriptionsInTimeInterval(Date from, Date to);
}
