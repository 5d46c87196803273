package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.Dto;

/**
 * Attachment zu RemainFetchingRequest
 * 
 */
public interface RemainFetchingRequestAttachmentDto extends Dto {
}
