/*
 * Forwards subscription searches to getGeoServerStub().getSubscriptionSearchBi() and converts the
 * returned subscription DTOs to models.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSearchResultDto;

import java.util.Collection;
import java.util.Date;

public class SubscriptionSearchCallerImpl extends AbstractCaller implements SubscriptionSearchCaller {

	public SubscriptionSearchCallerImpl(final GeoServerStub geoServerStub, final ModelCache modelCache) {
		super(geoServerStub, modelCache);
	}

	@Override
	public SubscriptionSearchResultDto<SubscriptionModel> searchSubscriptions(final SubscriptionSearchDto subscriptionSearchDto, final boolean fuzzy, final boolean allowWildcard) {
		// The server answers with a result DTO typed by SubscriptionDto; a new one typed by
		// SubscriptionModel is filled from it for the caller.
		final SubscriptionSearchResultDto<SubscriptionDto> dtoDto = getGeoServerStub().getSubscriptionSearchBi().searchSubscriptions(subscriptionSearchDto, fuzzy, allowWildcard);
		final SubscriptionSearchResultDto<SubscriptionModel> modelDto = new SubscriptionSearchResultDto<>();
		// Parcel ids and the maximum result count are copied as is; only the result list is
		// converted.
		modelDto.setParcelIds(dtoDto.getParcelIds());
		modelDto.setMaxResultCount(dtoDto.getMaxResultCount());
		modelDto.setResult(convertDtosToModels(dtoDto.getResult()));
		return modelDto;
	}

	@Override
	public Collection<SubscriptionModel> fetchActiveSubscriptionsInTimeInterval(Date beginOfValidity, Date endOfValidity) {
		// Both dates are forwarded unchanged to the server.
		return convertDtosToModels(getGeoServerStub().getSubscriptionSearchBi().fetchActiveSubscriptionsInTimeInterval(beginOfValidity, endOfValidity));
	}

}
