/*
 * Marker interface, extending Dto, for both forms of a single time difference.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface WageSingleTimeDifferenceDto extends Dto {

}
