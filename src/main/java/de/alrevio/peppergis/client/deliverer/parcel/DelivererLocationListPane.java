/*
 * Specializes the deliverer location list pane for ordinary deliverers and adds no extra columns.
 * New rows are created bound to the deliverer, and removal clears the row's deliverer reference.
 * The location check reports nothing.
 */
package de.alrevio.peppergis.client.deliverer.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.DelivererLocationModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class DelivererLocationListPane
		extends
			AbstractDelivererLocationListPane<DelivererModel, DelivererLocationModel> {

	private static final long serialVersionUID = 5170713540690975864L;

	public DelivererLocationListPane(DelivererModel t,
			ModelEnviroment modelEnviroment, boolean editable) {
		super(t, modelEnviroment, editable);
	}

	@Override
	protected Object getAddtionalValue(DelivererLocationModel s,
			int columnIndex) {
		// No additional columns are declared below, so there is no additional value for any column
		// index.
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
	protected DelivererLocationModel createDelivererLocation(DelivererModel t) {
		// The location is tied to the deliverer passed in as soon as it is created.
		DelivererLocationModel dlm = new DelivererLocationModelImpl();
		dlm.setDeliverer(t);
		return dlm;
	}

	@Override
	protected void removeDeliverer(DelivererLocationModel s) {
		// Only the back reference is cleared; the location object itself stays.
		s.setDeliverer(null);
	}

	@Override
	public Tupel<String, Serializable[]> checkLocations(
			DelivererModel deliverer, Date startDate,
			String delivererTextRepresentation) {
		// Always returns null, so this pane reports no result from the location check for any
		// deliverer, start date or text passed in.
		return null;
	}
}
