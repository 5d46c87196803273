/*
 * Clears the editor's area selection. It drops the selected objects from the selection and from
 * every layer's mark set in the panel's map, then refreshes the selection info display.
 */
package de.alrevio.peppergis.simplebasearea.action.sourcearea;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;

public class ClearAreaSelectionAction extends AbstractAction {

	private static final long serialVersionUID = -740990365065733557L;
	private BaseLayerEditorPanel baseLayerEditorPanel;

	public ClearAreaSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.clearAreaSelection"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Set<AreaObjectModel> aos = baseLayerEditorPanel.getSelectedObjects();
		baseLayerEditorPanel.removeSelection(aos);
		Map<AreaLayerModel, Set<AreaObjectModel>> markSets = baseLayerEditorPanel.getObjectMarkSetsHash();
		for (Set<AreaObjectModel> markSet : markSets.values()) {
			// Removes from the sets held in the panel's map directly, with no copy made here, so
			// that no layer keeps an object that was just deselected.
			markSet.removeAll(aos);
		}
		// Called last, so the info reflects both the cleared selection and the trimmed mark sets.
		baseLayerEditorPanel.updateSelectAreaObjectsInfo();
	}
	
}
