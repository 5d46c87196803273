/*
 * Reference-only form of a time difference attachment: it adds no fields and forwards either id
 * and version or replaceId to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class WageTimeDifferenceAttachmentProxyDto extends AbstractProxyDto
		implements WageTimeDifferenceAttachmentDto {

	private static final long serialVersionUID = 7881012447984105724L;

	public WageTimeDifferenceAttachmentProxyDto(Long id, Long version) {
		super(id, version);
	}

	public WageTimeDifferenceAttachmentProxyDto(Long replaceId) {
		super(replaceId);
	}

}
