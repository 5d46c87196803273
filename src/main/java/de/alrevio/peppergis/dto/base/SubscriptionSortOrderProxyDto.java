/*
 * A SubscriptionSortOrderDto that holds no sort-order fields; each constructor only forwards its
 * identity arguments to the superclass.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionSortOrderProxyDto extends AbstractProxyDto implements SubscriptionSortOrderDto
{
	private static final long serialVersionUID = -2257539334206132733L;

	public SubscriptionSortOrderProxyDto(Long id, Long version)
	{
		super(id, version);
	}

	public SubscriptionSortOrderProxyDto(Long replaceId)
	{
		super(replaceId);
	}

}
