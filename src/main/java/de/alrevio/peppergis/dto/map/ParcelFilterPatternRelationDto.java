/*
 * Memberless type for a pattern relation, held by setups and parameters.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.Dto;

public interface ParcelFilterPatternRelationDto extends Dto {

}
