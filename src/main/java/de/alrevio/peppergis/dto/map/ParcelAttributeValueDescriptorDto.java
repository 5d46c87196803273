/*
 * Memberless type for parcel attribute value descriptors.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.Dto;

public interface ParcelAttributeValueDescriptorDto extends Dto {

}
