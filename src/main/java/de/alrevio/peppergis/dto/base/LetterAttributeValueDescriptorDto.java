/*
 * Declares no members beyond Dto; LetterAttributeValueDescriptorProxyDto implements it.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface LetterAttributeValueDescriptorDto extends Dto {

}
