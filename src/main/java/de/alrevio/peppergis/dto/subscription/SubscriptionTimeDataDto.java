/*
 * Common type for subscription time data DTOs, full or proxy.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.Dto;

public interface SubscriptionTimeDataDto extends Dto {

}
