/*
 * Marker type with no members, typed by ObjectionHistoryFullDto's cause field.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.Dto;

public interface ObjectionCauseStaticChoiceValueDto extends Dto {

}
