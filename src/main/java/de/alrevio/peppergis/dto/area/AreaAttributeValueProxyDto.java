/*
 * Attribute-value reference without fields of its own. Its two constructors forward id with
 * version, or a single replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaAttributeValueProxyDto extends AbstractProxyDto implements AreaAttributeValueDto {

	private static final long serialVersionUID = -3852571661099856223L;

	public AreaAttributeValueProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaAttributeValueProxyDto(Long replaceId) {
		super(replaceId);
	}

}
