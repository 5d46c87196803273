/*
 * Proxy form of a subscription history: it adds no state and passes each constructor's arguments
 * unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionHistoryProxyDto extends AbstractProxyDto implements SubscriptionHistoryDto {
	private static final long serialVersionUID = 5324795694580822975L;

	public SubscriptionHistoryProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionHistoryProxyDto(Long replaceId) {
		super(replaceId);
	}
}
