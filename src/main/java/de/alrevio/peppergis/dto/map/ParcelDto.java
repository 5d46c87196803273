/*
 * Memberless parcel type, implemented by ParcelFullDto.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.Dto;

public interface ParcelDto extends Dto {

}
