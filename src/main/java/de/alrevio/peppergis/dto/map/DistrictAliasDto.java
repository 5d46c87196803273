/*
 * Memberless type for district aliases, held by DistrictFullDto.alias.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.Dto;

public interface DistrictAliasDto extends Dto {

}
