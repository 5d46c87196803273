package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Adds no fields. Its state comes only from AbstractProxyDto through its two constructors.
 */
public class MailConfigProxyDto extends AbstractProxyDto
		implements MailConfigDto {
	private static final long serialVersionUID = 8185870596957885108L;

	public MailConfigProxyDto(Long id, Long version) {
		super(id, version);
	}

	public MailConfigProxyDto(Long replaceId) {
		super(replaceId);
	}
}
