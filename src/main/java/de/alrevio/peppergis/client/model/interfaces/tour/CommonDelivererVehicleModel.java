package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;

/**
 * Read-only vehicle view with plate, route vehicle type and active flag.
 */
public interface CommonDelivererVehicleModel extends Model{
	
	String getLicensePlate();
	RouteVehicleType getType();
	Boolean getActive();

}
