/*
 * Single boxed surcharge value for each start-time-based entry, without change history.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

public interface CommonDelivererSurchargeModel extends StartTimeBasedModel{
	
	Double getValue();
	void setValue(Double value);

}
