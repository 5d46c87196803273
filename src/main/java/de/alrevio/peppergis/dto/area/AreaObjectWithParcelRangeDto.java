/*
 * Marker type for both DTO forms below; it adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaObjectWithParcelRangeDto extends Dto  {

}
