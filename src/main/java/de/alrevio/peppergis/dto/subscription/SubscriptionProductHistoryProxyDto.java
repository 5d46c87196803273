/*
 * Stands in for a subscription product history version, carrying only id and optional version from
 * AbstractProxyDto. It implements SubscriptionProductHistoryDto, so it can be placed where the
 * full DTO is expected without loading its data.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionProductHistoryProxyDto extends AbstractProxyDto implements
		SubscriptionProductHistoryDto {
	/**
	 * @see de.alrevio.peppergis.dto.AbstractProxyDto#AbstractProxyDto(java.lang.Long)
	 */
	public SubscriptionProductHistoryProxyDto(Long id) {
		super(id);
	}

	/**
	 * @see de.alrevio.peppergis.dto.AbstractProxyDto#AbstractProxyDto(java.lang.Long, java.lang.Long)
	 */
	public SubscriptionProductHistoryProxyDto(Long id, Long version) {
		super(id, version);
	}

	private static final long serialVersionUID = -5840460600914301053L;

}
