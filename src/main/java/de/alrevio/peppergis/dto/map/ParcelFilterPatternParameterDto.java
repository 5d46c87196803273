/*
 * Memberless type for filter pattern parameters.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.Dto;

public interface ParcelFilterPatternParameterDto extends Dto {

}
