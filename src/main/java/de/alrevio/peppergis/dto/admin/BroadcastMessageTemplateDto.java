/*
 * Marker type for broadcast message template DTOs; it adds nothing beyond Dto.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.Dto;

public interface BroadcastMessageTemplateDto extends Dto {
}
