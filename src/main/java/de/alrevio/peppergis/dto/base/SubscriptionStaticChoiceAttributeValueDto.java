/*
 * A method-free type for subscription static-choice attribute values, implemented by the proxy
 * class below.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface SubscriptionStaticChoiceAttributeValueDto extends Dto
{
}
