package de.alrevio.peppergis.client.model.interfaces.statistic;

/**
 * This interfaces defines the functionality of a CommonWageStatisticDataModel
 * 
 */
public interface CommonWageStatisticDataModel {

}
