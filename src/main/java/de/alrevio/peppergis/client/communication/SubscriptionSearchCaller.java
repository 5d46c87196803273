/*
 * Declares the client calls that search subscriptions by a search DTO, with fuzzy and wildcard
 * flags, and that fetch subscriptions active within a validity interval.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSearchResultDto;

import java.util.Collection;
import java.util.Date;

public interface SubscriptionSearchCaller {

	SubscriptionSearchResultDto<SubscriptionModel> searchSubscriptions(SubscriptionSearchDto subscriptionSearchDto, boolean fuzzy, boolean allowWildcard);

    Collection<SubscriptionModel> fetchActiveSubscriptionsInTimeInterval(Date beginOfValidity, Date endOfValidity);
}
