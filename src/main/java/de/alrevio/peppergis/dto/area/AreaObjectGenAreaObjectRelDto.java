/*
 * Memberless Dto subtype, implemented by full and proxy relation classes.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaObjectGenAreaObjectRelDto extends Dto {

}
