/*
 * Marker interface over Dto, used as the cause and subCause type.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface ObjectionCauseStaticChoiceValueDto extends Dto {

}
