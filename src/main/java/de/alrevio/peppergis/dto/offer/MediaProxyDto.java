/*
 * Media reference without the name that MediaFullDto carries; both constructors only forward their
 * arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class MediaProxyDto extends AbstractProxyDto implements MediaDto {

	private static final long serialVersionUID = 3723008769647214615L;

	public MediaProxyDto(Long id, Long version) {
		super(id, version);
	}

	public MediaProxyDto(Long replaceId) {
		super(replaceId);
	}

}
