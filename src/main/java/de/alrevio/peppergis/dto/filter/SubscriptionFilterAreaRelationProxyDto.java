/*
 * Reference-only SubscriptionFilterAreaRelationDto with no fields of its own; id and version, or a
 * replaceId, go straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionFilterAreaRelationProxyDto extends AbstractProxyDto implements SubscriptionFilterAreaRelationDto {
	private static final long serialVersionUID = -2450150077945047979L;

	public SubscriptionFilterAreaRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionFilterAreaRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
