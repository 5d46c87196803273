/*
 * Proxy form of a subscription product entity relation; it declares no fields, and each
 * constructor forwards its arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionProductEntityRelationProxyDto extends AbstractProxyDto implements SubscriptionProductEntityRelationDto {
	private static final long serialVersionUID = -5013661554568764367L;

	public SubscriptionProductEntityRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionProductEntityRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
