/*
 * Proxy form of a subscription product entity history; it declares no fields, and each constructor
 * forwards its arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionProductEntityHistoryProxyDto extends AbstractProxyDto implements SubscriptionProductEntityHistoryDto {
	private static final long serialVersionUID = 4235266722525239234L;

	public SubscriptionProductEntityHistoryProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionProductEntityHistoryProxyDto(Long replaceId) {
		super(replaceId);
	}
}
