/*
 * Memberless Dto subtype that AreaObjectFullDto implements and other area links reference.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaObjectDto extends Dto {

}
