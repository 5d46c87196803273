/*
 * Declares no members beyond Dto; LetterAttributeValueProxyDto implements it.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface LetterAttributeValueDto extends Dto {

}
