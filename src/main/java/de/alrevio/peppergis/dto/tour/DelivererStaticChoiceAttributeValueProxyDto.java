/*
 * Refers to a static-choice attribute value by id and optional version only. It declares no fields
 * beyond those kept by AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererStaticChoiceAttributeValueProxyDto
	extends AbstractProxyDto
	implements DelivererStaticChoiceAttributeValueDto {

	private static final long serialVersionUID = 3131431152742131364L;


	public DelivererStaticChoiceAttributeValueProxyDto(Long id, Long version) {
		super (id, version);
	}

	public DelivererStaticChoiceAttributeValueProxyDto(Long id ) {
		super (id );
	}
}
