package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;

/**
 * Vehicle of a deliverer or area deliverer with name, plate, route vehicle type, mileage and
 * active flag.
 */
public interface CommonDelivererVehicleModel extends Model, ChangeHistoryModel {
	
	String getLicensePlate();
	RouteVehicleType getType();
	Boolean getActive();

	void setType(RouteVehicleType type);
	void setActive(Boolean active);

	String getName();
	void setName(String name);

	void setLicensePlate(String licensePlate);

	Integer getMileageKilometers();
	void setMileageKilometers(Integer mileageKilometers);

}
