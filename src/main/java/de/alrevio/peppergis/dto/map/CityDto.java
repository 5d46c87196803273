/*
 * Memberless city type, implemented by both city classes and used by DistrictFullDto.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.Dto;

public interface CityDto extends Dto {

}
