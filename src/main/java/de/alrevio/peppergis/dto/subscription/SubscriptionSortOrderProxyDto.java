/*
 * Identity-only SubscriptionSortOrderDto holding id and optional version. It can be used where a
 * sort order must be referenced but its value, vehicle, round and subscription are not needed.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionSortOrderProxyDto extends AbstractProxyDto implements SubscriptionSortOrderDto {
	/**
	 * @see de.alrevio.peppergis.dto.AbstractProxyDto#AbstractProxyDto(java.lang.Long)
	 */
	public SubscriptionSortOrderProxyDto(Long id) {
		super(id);
	}

	/**
	 * @see de.alrevio.peppergis.dto.AbstractProxyDto#AbstractProxyDto(java.lang.Long, java.lang.Long)
	 */
	public SubscriptionSortOrderProxyDto(Long id, Long version) {
		super(id, version);
	}

	private static final long serialVersionUID = -2257539334206132733L;

}
