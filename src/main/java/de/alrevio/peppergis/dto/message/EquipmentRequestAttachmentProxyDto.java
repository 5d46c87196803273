/*
 * Proxy for an equipment request attachment that holds only what AbstractProxyDto stores: an id
 * with a version, or a replace id.
 */
package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Objekt für EquipmentRequestAttachment
 * 
 */
public class EquipmentRequestAttachmentProxyDto extends AbstractProxyDto
		implements EquipmentRequestAttachmentDto {

	private static final long serialVersionUID = 1871864625953133731L;

	public EquipmentRequestAttachmentProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Hands only the replace id to the base class.
	 */
	public EquipmentRequestAttachmentProxyDto(Long replaceId) {
		super(replaceId);
	};
}
