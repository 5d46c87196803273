/*
 * A SubscriptionDto with no fields of its own; it only passes an id and version, or a replaceId,
 * to its superclass.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionProxyDto extends AbstractProxyDto implements SubscriptionDto
{
	private static final long serialVersionUID = 4110099388225247249L;

	public SubscriptionProxyDto(Long id, Long version)
	{
		super(id, version);
	}

	public SubscriptionProxyDto(Long replaceId)
	{
		super(replaceId);
	}

}
