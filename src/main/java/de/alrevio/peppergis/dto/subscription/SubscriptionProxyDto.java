/*
 * Identity-only SubscriptionDto with id and optional version and no other fields. It can fill the
 * subscription slot of a SubscriptionSortOrderFullDto without carrying the subscription's data.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionProxyDto extends AbstractProxyDto implements SubscriptionDto {
	/**
	 * @see de.alrevio.peppergis.dto.AbstractProxyDto#AbstractProxyDto(java.lang.Long)
	 */
	public SubscriptionProxyDto(Long id) {
		super(id);
	}

	/**
	 * @see de.alrevio.peppergis.dto.AbstractProxyDto#AbstractProxyDto(java.lang.Long, java.lang.Long)
	 */
	public SubscriptionProxyDto(Long id, Long version) {
		super(id, version);
	}

	private static final long serialVersionUID = 4110099388225247249L;
}
