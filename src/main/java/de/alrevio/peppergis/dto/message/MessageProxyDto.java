/*
 * Proxy for a message that holds only what AbstractProxyDto stores: an id with a version, or a
 * replace id.
 */
package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Objekt für Message
 * 
 */
public class MessageProxyDto extends AbstractProxyDto implements
		MessageDto {

	private static final long serialVersionUID = -7842368167076344284L;

	public MessageProxyDto(Long id, Long version) {
		super(id, version);
	}

	public MessageProxyDto(Long replaceId) {
		super(replaceId);
	};
}
