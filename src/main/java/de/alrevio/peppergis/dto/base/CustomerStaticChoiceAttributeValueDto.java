/*
 * Declares no members beyond Dto; CustomerStaticChoiceAttributeValueProxyDto implements it.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface CustomerStaticChoiceAttributeValueDto extends Dto {

}
