/*
 * Declares no methods; SubscriptionFilterProxyDto implements it.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.Dto;

public interface SubscriptionFilterDto extends Dto {
}
