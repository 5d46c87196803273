package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer static choice attribute value, carrying just an id and
 * an optional version.
 */
public class AreaDelivererStaticChoiceAttributeValueProxyDto extends AbstractProxyDto implements AreaDelivererStaticChoiceAttributeValueDto {

	private static final long serialVersionUID = 4472306477774223881L;

	public AreaDelivererStaticChoiceAttributeValueProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererStaticChoiceAttributeValueProxyDto(Long replaceId) {
		super(replaceId);
	}
}
