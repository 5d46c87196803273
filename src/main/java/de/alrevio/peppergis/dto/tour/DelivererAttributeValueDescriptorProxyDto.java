/*
 * Adds nothing to AbstractProxyDto except the DelivererAttributeValueDescriptorDto type; both
 * constructors pass their arguments unchanged to the superclass.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererAttributeValueDescriptorProxyDto extends
		AbstractProxyDto implements DelivererAttributeValueDescriptorDto {

	private static final long serialVersionUID = -7003526592318941513L;

	public DelivererAttributeValueDescriptorProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererAttributeValueDescriptorProxyDto(Long replaceId) {
		super(replaceId);
	}
}
