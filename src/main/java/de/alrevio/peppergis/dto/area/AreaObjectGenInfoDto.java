/*
 * Memberless Dto subtype implemented by both a full and a proxy class.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaObjectGenInfoDto extends Dto {

}
