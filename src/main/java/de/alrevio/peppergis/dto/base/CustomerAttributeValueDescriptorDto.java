/*
 * Extends Dto without adding any methods of its own.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface CustomerAttributeValueDescriptorDto extends Dto {

}
