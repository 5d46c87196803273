/*
 * Common type for static choice attribute value DTOs of subscriptions.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.Dto;

public interface SubscriptionStaticChoiceAttributeValueDto extends Dto {

}
