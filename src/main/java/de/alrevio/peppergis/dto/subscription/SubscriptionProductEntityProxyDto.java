/*
 * Proxy form of a subscription product entity, declaring no fields of its own; either constructor
 * forwards its arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionProductEntityProxyDto extends AbstractProxyDto implements SubscriptionProductEntityDto {
	private static final long serialVersionUID = 7725170238511279339L;

	public SubscriptionProductEntityProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionProductEntityProxyDto(Long replaceId) {
		super(replaceId);
	}
}
