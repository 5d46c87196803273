/*
 * Turns a single selection in an area-object combo box into the filter's selected area objects.
 * Each time an AreaObjectModel is selected and multi-selection is off, the filter gets a new
 * one-element set.
 */
package de.alrevio.peppergis.client.manager.handler;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

@Deprecated
public class AreaObjectComboBoxListener implements ItemListener {

	private FilterEntity filterEntity;
	private boolean multiSelected;

	public AreaObjectComboBoxListener(FilterEntity filterEntity, boolean multiSelected) {
		super();
		this.filterEntity = filterEntity;
		this.multiSelected = multiSelected;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		Object item = e.getItem();
		// Deselect events are skipped, so the filter keeps its last object until another one is
		// selected.
		if (e.getStateChange() == ItemEvent.SELECTED && item != null && item instanceof AreaObjectModel && !multiSelected) {
			filterEntity.setSelectedAreaObjects(CollectionUtil.buildHashSet((AreaObjectModel) item));
		}
	}

}
