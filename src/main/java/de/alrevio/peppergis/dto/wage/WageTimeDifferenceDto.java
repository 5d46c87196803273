/*
 * Marker interface, extending Dto, for both forms of a wage time difference.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface WageTimeDifferenceDto extends Dto {

}
