/*
 * Empty marker type used to declare a data record's workingTimes array.
 */
package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererWageStatisticDataWorkingTimeDto extends Dto {

}
