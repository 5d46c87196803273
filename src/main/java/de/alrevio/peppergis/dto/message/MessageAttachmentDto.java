package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.Dto;

/**
 * Attachment zu einer Nachricht
 * 
 */
public interface MessageAttachmentDto extends Dto {
}
