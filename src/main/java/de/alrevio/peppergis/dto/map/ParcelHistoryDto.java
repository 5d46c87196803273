/*
 * Memberless type for parcel history entries, held by ParcelFullDto.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.Dto;

public interface ParcelHistoryDto extends Dto {

}
