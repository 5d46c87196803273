/*
 * Specializes the generic deliverer location list pane for area deliverers and adds no extra table
 * columns. New location rows are created already bound to the given deliverer. Removing a row only
 * detaches it by clearing its deliverer reference.
 */
package de.alrevio.peppergis.client.deliverer.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;

import java.util.Collections;
import java.util.List;

public class AreaDelivererLocationListPane extends
		AbstractDelivererLocationListPane<AreaDelivererModel, AreaDelivererLocationModel> {

	private static final long serialVersionUID = -964012965623958256L;

	public AreaDelivererLocationListPane(AreaDelivererModel t,
			ModelEnviroment modelEnviroment, boolean editable) {
		super(t, modelEnviroment, editable);
	}

	@Override
	protected Object getAddtionalValue(AreaDelivererLocationModel s,
			int columnIndex) {
		// The additional column lists below are empty, so there is no additional value to supply
		// for any column.
		return null;
	}

	@Override
	protected List<String> getAdditionalColumns() {
		return Collections.emptyList();
	}

	@Override
	protected List<Class<?>> getAdditionalClass() {
		return Collections.emptyList();
	}

	@Override
	protected AreaDelivererLocationModel createDelivererLocation(
			AreaDelivererModel t) {
		// The new location is linked to the deliverer passed in, so it belongs to that deliverer
		// from the moment it is created.
		AreaDelivererLocationModel dlm = new AreaDelivererLocationModelImpl();
		dlm.setDeliverer(t);
		return dlm;
	}

	@Override
	protected void removeDeliverer(AreaDelivererLocationModel s) {
		// Detaching works by nulling the back reference; the location object itself is not deleted
		// here.
		s.setDeliverer(null);
	}
}
