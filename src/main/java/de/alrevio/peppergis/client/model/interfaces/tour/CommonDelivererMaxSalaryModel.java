package de.alrevio.peppergis.client.model.interfaces.tour;

/**
 * One maximum salary value, tied to the inherited start time.
 */
public interface CommonDelivererMaxSalaryModel extends DelivererStartTimeBasedModel{
	
	Double getValue();
	void setValue(Double value);

}
