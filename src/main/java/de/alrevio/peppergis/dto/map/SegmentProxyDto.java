/*
 * Adds no fields and implements SegmentDto; its constructors only forward to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SegmentProxyDto extends AbstractProxyDto implements SegmentDto {
	private static final long serialVersionUID = -806732164057745442L;

	public SegmentProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Takes a replace id alone, with no version.
	 */
	public SegmentProxyDto(Long replaceId) {
		super(replaceId);
	}
}
