/*
 * A method-free type for subscription time data, implemented by SubscriptionTimeDataProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface SubscriptionTimeDataDto extends Dto
{

}
