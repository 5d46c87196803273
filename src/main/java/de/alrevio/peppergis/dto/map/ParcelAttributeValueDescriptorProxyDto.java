/*
 * Descriptor reference with no fields of its own; both constructors hand their arguments unchanged
 * to the superclass.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ParcelAttributeValueDescriptorProxyDto extends AbstractProxyDto implements ParcelAttributeValueDescriptorDto {

	private static final long serialVersionUID = 6491225332151498461L;

	public ParcelAttributeValueDescriptorProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ParcelAttributeValueDescriptorProxyDto(Long replaceId) {
		super(replaceId);
	}
}
