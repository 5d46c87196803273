/*
 * Defines the client-side vehicle model: the type, active flag, name, licence plate, mileage,
 * deliverer, editor and history change type, each as a getter/setter pair. Most of these pairs are
 * declared with @Override against Model or CommonDelivererVehicleModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererVehicleModel;
import de.alrevio.peppergis.type.HistoryChangeType;

public interface VehicleModel extends Model, CommonDelivererVehicleModel {
	@Override
	RouteVehicleType getType();

	@Override
	public void setType(RouteVehicleType type);
	@Override
	Boolean getActive();

	@Override
	public void setActive(Boolean active);
	@Override
	String getName();

	@Override
	public void setName(String name);
	@Override
	String getLicensePlate();

	@Override
	public void setLicensePlate(String licensePlate);
	@Override
	Integer getMileageKilometers();

	@Override
	public void setMileageKilometers(Integer mileageKilometers);
	DelivererModel getDeliverer();

	public void setDeliverer(DelivererModel deliverer);
	@Override
	UserModel getEditor();

	@Override
	public void setEditor(UserModel editor);
	@Override
	HistoryChangeType getHistoryChangeType();

	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType);
}
