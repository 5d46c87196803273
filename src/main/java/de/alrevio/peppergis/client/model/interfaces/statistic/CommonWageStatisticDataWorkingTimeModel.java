package de.alrevio.peppergis.client.model.interfaces.statistic;

/**
 * This interfaces defines the functionality of a CommonWageStatisticDataWorkingTimeModel.<br>
 * Currently it is only a rudimentary model.
 * 
 */
public interface CommonWageStatisticDataWorkingTimeModel {
}
