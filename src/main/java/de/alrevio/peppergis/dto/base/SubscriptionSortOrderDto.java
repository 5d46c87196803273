/*
 * A method-free type shared by the full and proxy sort-order DTOs.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface SubscriptionSortOrderDto extends Dto
{

}
