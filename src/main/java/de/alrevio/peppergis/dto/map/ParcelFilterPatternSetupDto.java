/*
 * Memberless type for a filter pattern setup.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.Dto;

public interface ParcelFilterPatternSetupDto extends Dto {

}
