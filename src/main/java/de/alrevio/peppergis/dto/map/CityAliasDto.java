/*
 * Memberless type for city aliases; CityFullDto's alias array holds it.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.Dto;

public interface CityAliasDto extends Dto {

}
