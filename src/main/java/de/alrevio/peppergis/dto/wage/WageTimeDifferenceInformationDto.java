/*
 * Marker interface, extending Dto, with no members of its own.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface WageTimeDifferenceInformationDto extends Dto {

}
