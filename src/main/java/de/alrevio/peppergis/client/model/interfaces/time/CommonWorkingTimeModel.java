package de.alrevio.peppergis.client.model.interfaces.time;

/**
 * This interfaces defines the functionality of a CommonWorkingTimeModel of a deliverer.
 * 
 */
public interface CommonWorkingTimeModel {

}
