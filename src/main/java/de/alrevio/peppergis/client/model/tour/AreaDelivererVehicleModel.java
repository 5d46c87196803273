/*
 * Declares the client model contract for one deliverer vehicle: paired getters and setters for its
 * descriptive values, its mileage, and its links to an owning area deliverer and an editing user.
 * It builds on the base model contract and a shared deliverer vehicle contract.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererVehicleModel;
import de.alrevio.peppergis.type.HistoryChangeType;

public interface AreaDelivererVehicleModel extends Model, CommonDelivererVehicleModel {

    RouteVehicleType getType();

    void setType(RouteVehicleType type);

    Boolean getActive();

    void setActive(Boolean active);

    String getName();

    void setName(String name);

    String getLicensePlate();

    void setLicensePlate(String licensePlate);

    /**
     * Mileage is a boxed Integer, so callers must allow for null when no value has been set.
     */
    Integer getMileageKilometers();

    void setMileageKilometers(Integer mileageKilometers);

    AreaDelivererModel getDeliverer();

    void setDeliverer(AreaDelivererModel deliverer);

    UserModel getEditor();

    void setEditor(UserModel editor);

    HistoryChangeType getHistoryChangeType();

    void setHistoryChangeType(HistoryChangeType historyChangeType);

}
