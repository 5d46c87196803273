/*
 * Marker interface with no members, extending Dto, for static choice values.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface StaticChoiceValueDto extends Dto {

}
