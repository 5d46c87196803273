/*
 * Common type for the full and proxy sort order DTOs below.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.Dto;

public interface SubscriptionSortOrderDto extends Dto {

}
