package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Adds no fields. Its state comes only from AbstractProxyDto.
 */
public class PdfProxyDto extends AbstractProxyDto
		implements PdfDto {
	private static final long serialVersionUID = -1939609540280682189L;

	public PdfProxyDto(Long id, Long version) {
		super(id, version);
	}

	public PdfProxyDto(Long replaceId) {
		super(replaceId);
	}
}
