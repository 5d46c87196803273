/*
 * Marker type with no methods of its own, shared by the forms of this descriptor.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface PoiAttributeValueDescriptorDto
		extends Dto {
}
