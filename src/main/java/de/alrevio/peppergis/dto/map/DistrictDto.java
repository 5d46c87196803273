/*
 * Memberless district type, used by CityFullDto's district array.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.Dto;

public interface DistrictDto extends Dto {

}
