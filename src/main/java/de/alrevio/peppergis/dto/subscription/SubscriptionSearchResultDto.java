/*
 * Search result over items of type S that also carries parcel ids. The setter keeps the given
 * collection reference and the getter returns it unchanged, possibly null.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.search.SearchResultDto;

import java.util.Collection;

public class SubscriptionSearchResultDto<S> extends SearchResultDto<S> {
	private static final long serialVersionUID = -6946667053891760648L;
	private Collection<Long> parcelIds;

	public Collection<Long> getParcelIds() {
		return parcelIds;
	}

	public void setParcelIds(Collection<Long> parcelIds) {
		this.parcelIds = parcelIds;
	}
}
