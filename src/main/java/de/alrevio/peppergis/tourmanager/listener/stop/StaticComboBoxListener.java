/*
 * Writes a combo box selection of static choice values into a service value of the stop. On every
 * item event it first makes sure a service value exists, creating one with the descriptor from
 * setServiceValueDescriptor, so that setter should run before the first event. setServiceValue
 * lets an existing value be reused instead.
 */
package de.alrevio.peppergis.tourmanager.listener.stop;

import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * <b>Pepper GIS</b>
 * 
 */
public class StaticComboBoxListener implements ItemListener {

	private StopModel stopModel;

	private ServiceValueModel staticValue;

	private ServiceValueDescriptorModel staticDescriptor;

	/**
	 * COnstructor with nessary objects.
	 * 
	 * @param stopModel
	 */
	public StaticComboBoxListener(StopModel stopModel) {
		this.stopModel = stopModel;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Check if there is already a valid static choice value
		if (staticValue == null) {
			// The check runs before the state test, so even a DESELECTED event creates and
			// attaches the value.
			staticValue = new ServiceValueModelImpl();
			staticValue.setServiceValueDescriptor(staticDescriptor);
			staticValue.setStop(stopModel);
			stopModel.addServiceValue(staticValue);
		}

		Object item = e.getItem();

		// Swing sends DESELECTED for the old item and SELECTED for the new one; only the new item
		// is stored.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			staticValue.setStaticChoiceValue((StaticChoiceValueModel) item);

		}

	}

	public void setServiceValue(ServiceValueModel staticValue) {
		this.staticValue = staticValue;
	}

	public void setServiceValueDescriptor(ServiceValueDescriptorModel staticDescriptor) {
		this.staticDescriptor = staticDescriptor;
	}

}
