/*
 * Shared type for time difference attachments, full or proxy; adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface TourTimeDifferenceAttachmentDto extends Dto {

}
