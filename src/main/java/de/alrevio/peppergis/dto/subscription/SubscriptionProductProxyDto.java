/*
 * Lightweight SubscriptionProductDto made of id and optional version only. It can be set as the
 * product of a SubscriptionProductHistoryFullDto when the product's own fields are not needed.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionProductProxyDto extends AbstractProxyDto implements SubscriptionProductDto {
	/**
	 * @see de.alrevio.peppergis.dto.AbstractProxyDto#AbstractProxyDto(java.lang.Long)
	 */
	public SubscriptionProductProxyDto(Long id) {
		super(id);
	}

	/**
	 * @see de.alrevio.peppergis.dto.AbstractProxyDto#AbstractProxyDto(java.lang.Long, java.lang.Long)
	 */
	public SubscriptionProductProxyDto(Long id, Long version) {
		super(id, version);
	}

	private static final long serialVersionUID = -7909967924478812301L;

}
