/*
 * Adds no fields and implements PostcodeDto; its constructors only forward to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class PostcodeProxyDto extends AbstractProxyDto implements PostcodeDto {
	private static final long serialVersionUID = -2310932156330794635L;

	public PostcodeProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Takes a replace id alone, with no version.
	 */
	public PostcodeProxyDto(Long replaceId) {
		super(replaceId);
	}
}
