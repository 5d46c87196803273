/*
 * Empty marker type that lets month fields hold either the full or the proxy object.
 */
package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.Dto;

public interface AreaDelivererWageStatisticDataMonthDto extends Dto {

}
