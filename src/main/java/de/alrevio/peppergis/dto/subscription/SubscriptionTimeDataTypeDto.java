/*
 * Subscription time data type DTO, with no members beyond Dto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.Dto;

public interface SubscriptionTimeDataTypeDto extends Dto {

}
