/*
 * A SubscriptionTimeDataDto with no fields of its own; each constructor only forwards identity
 * arguments to the superclass.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionTimeDataProxyDto extends AbstractProxyDto implements SubscriptionTimeDataDto
{
	private static final long serialVersionUID = -899360474327181758L;

	public SubscriptionTimeDataProxyDto(Long id, Long version)
	{
		super(id, version);
	}

	public SubscriptionTimeDataProxyDto(Long replaceId)
	{
		super(replaceId);
	}

}
