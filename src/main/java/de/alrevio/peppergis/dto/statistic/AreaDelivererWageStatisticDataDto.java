/*
 * Empty marker type shared by the full and proxy wage statistic data objects.
 */
package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.Dto;

public interface AreaDelivererWageStatisticDataDto extends Dto {

}
