package de.alrevio.peppergis.client.model.interfaces.time;

/**
 * This interface defines the functionality of a CommonTimeDifferenceInformationModel.
 * 
 */
public interface CommonTimeDifferenceInformationModel {

}
