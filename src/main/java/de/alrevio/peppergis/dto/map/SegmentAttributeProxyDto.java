/*
 * Adds no fields and implements SegmentAttributeDto; both constructors only forward their
 * arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SegmentAttributeProxyDto extends AbstractProxyDto implements SegmentAttributeDto {
	private static final long serialVersionUID = 4739522282167782346L;

	public SegmentAttributeProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Takes a replace id alone, with no version.
	 */
	public SegmentAttributeProxyDto(Long replaceId) {
		super(replaceId);
	}
}
