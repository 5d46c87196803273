/*
 * Marker interface with no members, extending Dto, for service value descriptor objects.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceValueDescriptorDto extends Dto {

}
