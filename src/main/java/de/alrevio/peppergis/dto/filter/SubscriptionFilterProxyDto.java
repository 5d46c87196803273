/*
 * Reference-only SubscriptionFilterDto declaring no fields; both constructors forward their
 * arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionFilterProxyDto extends AbstractProxyDto implements SubscriptionFilterDto {
	private static final long serialVersionUID = -278428582585395053L;

	public SubscriptionFilterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionFilterProxyDto(Long replaceId) {
		super(replaceId);
	}
}
