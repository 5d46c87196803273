/*
 * Keeps a second auto-complete combo box in step with a layer combo box. When an AreaLayerModel is
 * selected and multi-selection is off, the areas of that one layer are fetched through the
 * AreaCaller. They are then loaded into the target box, and the first of them is preselected.
 */
package de.alrevio.peppergis.client.manager.handler;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.AbstractAutoCompleteComboBox;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

@Deprecated
public class AreaLayerComboBoxListener implements ItemListener {

	private AbstractAutoCompleteComboBox areaObjectComboBoxModel;
	private AreaCaller areaCaller;
	private boolean multiSelected;

	public AreaLayerComboBoxListener(AbstractAutoCompleteComboBox areaObjectComboBoxModel,
			AreaCaller areaCaller, boolean multiSelected) {
		super();
		this.areaObjectComboBoxModel = areaObjectComboBoxModel;
		this.areaCaller = areaCaller;
		this.multiSelected = multiSelected;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		Object item = e.getItem();
		// Deselect events and items of any other type are ignored, and with multiSelected set the
		// listener never reacts at all.
		if (e.getStateChange() == ItemEvent.SELECTED && item != null && item instanceof AreaLayerModel && !multiSelected) {
			createAreaObjectComboBoxModel(item);
		}
	}

	private void createAreaObjectComboBoxModel(Object item) {
		// The layer is wrapped in a one-element set, and the second argument to fetchAreas is
		// passed as null.
		List<AreaObjectModel> areaObjects = areaCaller.fetchAreas(CollectionUtil.buildHashSet((AreaLayerModel) item), null);
		areaObjectComboBoxModel.setDataList(areaObjects);
		// On an empty result the data list is still replaced, but no item is selected here.
		if (!areaObjects.isEmpty()) {
			areaObjectComboBoxModel.setSelectedItem(areaObjects.iterator().next());
		}
	}

}
