/*
 * Attribute-value reference with no fields of its own; both constructors hand their arguments
 * unchanged to the superclass.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ParcelAttributeValueProxyDto extends AbstractProxyDto implements ParcelAttributeValueDto {

	private static final long serialVersionUID = -7711525336311506422L;

	public ParcelAttributeValueProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ParcelAttributeValueProxyDto(Long replaceId) {
		super(replaceId);
	}
}
