/*
 * Implements the same interface as SubscriptionTimeDataTypeFullDto but adds no fields, so it
 * carries only the id and version, or the replacement id, handed to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionTimeDataTypeProxyDto extends AbstractProxyDto implements
		SubscriptionTimeDataTypeDto {

	private static final long serialVersionUID = 4130143567906791161L;

	public SubscriptionTimeDataTypeProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionTimeDataTypeProxyDto(Long replaceId) {
		super(replaceId);
	}

}
