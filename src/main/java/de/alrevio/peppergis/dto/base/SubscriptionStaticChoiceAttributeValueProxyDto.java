/*
 * A SubscriptionStaticChoiceAttributeValueDto that declares no value fields; its two constructors
 * forward either an id and version or a replaceId to the superclass.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionStaticChoiceAttributeValueProxyDto extends AbstractProxyDto
		implements SubscriptionStaticChoiceAttributeValueDto
{
	private static final long serialVersionUID = 5071181351451741787L;

	public SubscriptionStaticChoiceAttributeValueProxyDto(Long id, Long version)
	{
		super(id, version);
	}

	public SubscriptionStaticChoiceAttributeValueProxyDto(Long replaceId)
	{
		super(replaceId);
	}

}
