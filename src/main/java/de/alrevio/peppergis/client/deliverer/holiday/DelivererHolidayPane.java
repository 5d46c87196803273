/*
 * Supplies the create and delete hooks of the generic holiday pane for plain deliverers, pairing
 * DelivererHolidaySettingsModel with DelivererStatusTimeWindowModel. Each created record is an
 * Impl instance already linked to the given deliverer. Each deleted record has its deliverer link
 * set to null before delete is called, and being abstract, the class is only usable through a
 * subclass.
 */
package de.alrevio.peppergis.client.deliverer.holiday;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererHolidaySettingsModel;
import de.alrevio.peppergis.client.model.tour.DelivererHolidaySettingsModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.tour.DelivererStatusTimeWindowModelImpl;

public abstract class DelivererHolidayPane extends AbstractDelivererHolidayPane<DelivererHolidaySettingsModel,DelivererStatusTimeWindowModel,DelivererModel> {
	private static final long serialVersionUID = -2600205611754039484L;

	public DelivererHolidayPane(DelivererModel deliverer, ModelEnviroment modelEnviroment, boolean editable) {
		super(deliverer, modelEnviroment, editable);
	}

	@Override
	protected void delete(DelivererHolidaySettingsModel t) {
		t.setDeliverer(null);
		t.delete();
	}

	@Override
	protected void delete(DelivererStatusTimeWindowModel s) {
		s.setDeliverer(null);
		s.delete();
	}

	@Override
	protected DelivererHolidaySettingsModel createHolidaySettings(DelivererModel deliverer) {
		// The only state set here is the deliverer link, so every other field keeps the defaults
		// of the Impl class.
		DelivererHolidaySettingsModel delivererHolidaySettingsModel = new DelivererHolidaySettingsModelImpl();
		delivererHolidaySettingsModel.setDeliverer(deliverer);
		return delivererHolidaySettingsModel;
	}

	protected DelivererStatusTimeWindowModel createUsedHolidays(DelivererModel deliverer) {
		DelivererStatusTimeWindowModel delivererUsedHolidaysModel = new DelivererStatusTimeWindowModelImpl();
		delivererUsedHolidaysModel.setDeliverer(deliverer);
		return delivererUsedHolidaysModel;
	}
	
}
