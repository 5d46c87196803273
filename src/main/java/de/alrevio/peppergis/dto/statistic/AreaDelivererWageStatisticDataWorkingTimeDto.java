/*
 * Empty marker type for working time entries, in full or proxy form.
 */
package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.Dto;

public interface AreaDelivererWageStatisticDataWorkingTimeDto extends Dto {

}
