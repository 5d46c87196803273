package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.Dto;

/**
 * Attachment zu EquipmentRequest
 * 
 */
public interface EquipmentRequestAttachmentDto extends Dto {
}
