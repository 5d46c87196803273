/*
 * Proxy for a remain fetching request attachment that holds only what AbstractProxyDto stores: an
 * id with a version, or a replace id.
 */
package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Objekt für RemainFetchingRequestAttachment
 * 
 */
public class RemainFetchingRequestAttachmentProxyDto extends AbstractProxyDto
		implements RemainFetchingRequestAttachmentDto {

	private static final long serialVersionUID = -3291462279247995609L;

	public RemainFetchingRequestAttachmentProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Hands only the replace id to the base class.
	 */
	public RemainFetchingRequestAttachmentProxyDto(Long replaceId) {
		super(replaceId);
	};
}
