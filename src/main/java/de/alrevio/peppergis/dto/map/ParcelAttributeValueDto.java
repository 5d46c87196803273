/*
 * Memberless type for parcel attribute values, held by ParcelFullDto.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.Dto;

public interface ParcelAttributeValueDto extends Dto {

}
