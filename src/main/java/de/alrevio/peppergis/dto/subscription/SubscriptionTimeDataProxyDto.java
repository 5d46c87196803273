/*
 * Identity-only SubscriptionTimeDataDto with id and optional version from AbstractProxyDto. It
 * declares no fields of its own, so it can only reference time data, not describe it.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionTimeDataProxyDto extends AbstractProxyDto implements SubscriptionTimeDataDto {
	/**
	 * @see de.alrevio.peppergis.dto.AbstractProxyDto#AbstractProxyDto(java.lang.Long)
	 */
	public SubscriptionTimeDataProxyDto(Long id) {
		super(id);
	}

	/**
	 * @see de.alrevio.peppergis.dto.AbstractProxyDto#AbstractProxyDto(java.lang.Long, java.lang.Long)
	 */
	public SubscriptionTimeDataProxyDto(Long id, Long version) {
		super(id, version);
	}

	private static final long serialVersionUID = -899360474327181758L;

}
