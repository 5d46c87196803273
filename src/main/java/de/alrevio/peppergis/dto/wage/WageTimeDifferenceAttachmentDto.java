/*
 * Marker interface, extending Dto, for time difference attachments.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface WageTimeDifferenceAttachmentDto extends Dto {

}
