/*
 * Adds nothing to AbstractProxyDto except the DelivererAttributeValueDto type; both constructors
 * hand their arguments straight to the superclass.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererAttributeValueProxyDto extends AbstractProxyDto implements
		DelivererAttributeValueDto {

	private static final long serialVersionUID = 7362004335913724968L;

	public DelivererAttributeValueProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererAttributeValueProxyDto(Long replaceId) {
		super(replaceId);
	}
}
