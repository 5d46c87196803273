package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Adds no fields. Its state comes only from AbstractProxyDto, set from id and version or from
 * replaceId.
 */
public class PoiAttributeValueDescriptorProxyDto extends AbstractProxyDto
		implements PoiAttributeValueDescriptorDto {
	private static final long serialVersionUID = -7328944912035645113L;

	public PoiAttributeValueDescriptorProxyDto(Long id, Long version) {
		super(id, version);
	}

	public PoiAttributeValueDescriptorProxyDto(Long replaceId) {
		super(replaceId);
	}
}
