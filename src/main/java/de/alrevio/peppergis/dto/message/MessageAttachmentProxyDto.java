/*
 * Proxy for a message attachment that holds only what AbstractProxyDto stores: an id with a
 * version, or a replace id.
 */
package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Objekt für MessageAttachment
 * 
 */
public class MessageAttachmentProxyDto extends AbstractProxyDto implements
		MessageAttachmentDto {

	private static final long serialVersionUID = 1304760483149312261L;

	public MessageAttachmentProxyDto(Long id, Long version) {
		super(id, version);
	}

	public MessageAttachmentProxyDto(Long replaceId) {
		super(replaceId);
	};
}
