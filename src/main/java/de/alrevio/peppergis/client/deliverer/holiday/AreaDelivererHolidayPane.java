/*
 * Binds the generic holiday pane to area deliverers by supplying the hooks that create and delete
 * their holiday settings and status time windows. New records are linked to the deliverer before
 * they are returned, and deletions clear that link before the record's own delete runs. The class
 * is abstract, so it is only usable through a subclass.
 */
package de.alrevio.peppergis.client.deliverer.holiday;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaDelivererHolidaySettingsModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererHolidaySettingsModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModelImpl;

public abstract class AreaDelivererHolidayPane extends AbstractDelivererHolidayPane<AreaDelivererHolidaySettingsModel,AreaDelivererStatusTimeWindowModel,AreaDelivererModel> {
	private static final long serialVersionUID = -2600205611754039484L;

	public AreaDelivererHolidayPane(AreaDelivererModel deliverer, ModelEnviroment modelEnviroment, boolean editable) {
		super(deliverer, modelEnviroment, editable);
	}

	@Override
	protected void delete(AreaDelivererHolidaySettingsModel t) {
		// The deliverer link is cleared first, so the record no longer points at the area
		// deliverer when delete is called.
		t.setAreaDeliverer(null);
		t.delete();
	}

	@Override
	protected void delete(AreaDelivererStatusTimeWindowModel s) {
		s.setDeliverer(null);
		s.delete();
	}

	@Override
	protected AreaDelivererHolidaySettingsModel createHolidaySettings(AreaDelivererModel deliverer) {
		// Settings are linked through setAreaDeliverer, while the time window below is linked
		// through setDeliverer.
		AreaDelivererHolidaySettingsModel delivererHolidaySettingsModel = new AreaDelivererHolidaySettingsModelImpl();
		delivererHolidaySettingsModel.setAreaDeliverer(deliverer);
		return delivererHolidaySettingsModel;
	}

	protected AreaDelivererStatusTimeWindowModel createUsedHolidays(AreaDelivererModel deliverer) {
		AreaDelivererStatusTimeWindowModel delivererUsedHolidaysModel = new AreaDelivererStatusTimeWindowModelImpl();
		delivererUsedHolidaysModel.setDeliverer(deliverer);
		return delivererUsedHolidaysModel;
	}
	
}
