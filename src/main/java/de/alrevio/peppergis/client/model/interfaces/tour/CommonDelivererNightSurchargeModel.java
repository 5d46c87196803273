package de.alrevio.peppergis.client.model.interfaces.tour;

public interface CommonDelivererNightSurchargeModel extends DelivererStartTimeBasedModel{
	
	Double getValue();
	/**
	 * Window bounds and the minimum are all whole minutes.
	 */
	Integer getStartTimeMinutes();
	Integer getEndTimeMinutes();
	Integer getMinMinutes();
	
	void setValue(Double value);
	void setStartTimeMinutes(Integer value);
	void setEndTimeMinutes(Integer value);
	void setMinMinutes(Integer value);

}
