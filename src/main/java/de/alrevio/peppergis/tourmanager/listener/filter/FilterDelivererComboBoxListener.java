/*
 * Keeps a StopFilterEntity's deliverer filter in step with a deliverer combo box and mirrors the
 * choice into a second "buddy" combo box. When multi-select is off, a selected deliverer replaces
 * the filter with a one-element set. A selected deliverer in multi-select mode leaves the filter
 * unchanged, while a deselection or a non-deliverer item sets it to null.
 */
package de.alrevio.peppergis.tourmanager.listener.filter;

import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.gui.AbstractAutoCompleteComboBox;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class FilterDelivererComboBoxListener implements ItemListener {

	private StopFilterEntity filterEntity;
	private boolean multiSelected;
	AbstractAutoCompleteComboBox<DelivererModel> buddy;

	public FilterDelivererComboBoxListener(StopFilterEntity filterEntity,
			boolean multiSelected,
			AbstractAutoCompleteComboBox<DelivererModel> buddy) {
		this.filterEntity = filterEntity;
		this.multiSelected = multiSelected;
		this.buddy = buddy;
	}

	public void itemStateChanged(ItemEvent e) {
		Object item = e.getItem();

		if (e.getStateChange() == ItemEvent.SELECTED && item != null
				&& item instanceof DelivererModel) {
			if (!this.multiSelected) {
				this.filterEntity.setDeliverers(CollectionUtil.buildHashSet(
						(DelivererModel) item));
				// Setting the buddy only when it differs stops a loop if the buddy reports back
				// here: the second round finds the item already selected.
				if (!item.equals(this.buddy.getSelectedItem())) {
					this.buddy.setSelectedItem(item);
				}
			}
		} else {
			// Switching a combo box from A to B fires DESELECTED for A first, which nulls the
			// filter, then SELECTED for B, which sets it again.
			this.filterEntity.setDeliverers(null);
		}
	}

}
