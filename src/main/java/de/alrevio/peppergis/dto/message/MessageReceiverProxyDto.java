/*
 * Proxy for a message receiver that holds only what AbstractProxyDto stores: an id with a version,
 * or a replace id.
 */
package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Objekt für MessageReceiver
 * 
 */
public class MessageReceiverProxyDto extends AbstractProxyDto implements
		MessageReceiverDto {

	private static final long serialVersionUID = -7983918312058753744L;

	public MessageReceiverProxyDto(Long id, Long version) {
		super(id, version);
	}

	public MessageReceiverProxyDto(Long replaceId) {
		super(replaceId);
	};
}
