/*
 * Carries only id and optional version for a subscription static choice attribute value, through
 * AbstractProxyDto. It implements SubscriptionStaticChoiceAttributeValueDto, so it can stand
 * wherever that interface is accepted without holding attribute data.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionStaticChoiceAttributeValueProxyDto extends AbstractProxyDto implements
		SubscriptionStaticChoiceAttributeValueDto {
	/**
	 * @see de.alrevio.peppergis.dto.AbstractProxyDto#AbstractProxyDto(java.lang.Long)
	 */
	public SubscriptionStaticChoiceAttributeValueProxyDto(Long id) {
		super(id);
	}

	/**
	 * @see de.alrevio.peppergis.dto.AbstractProxyDto#AbstractProxyDto(java.lang.Long, java.lang.Long)
	 */
	public SubscriptionStaticChoiceAttributeValueProxyDto(Long id, Long version) {
		super(id, version);
	}

	private static final long serialVersionUID = 5071181351451741787L;

}
