/*
 * Removes a given collection of area objects from each place the editor panel keeps marks: the
 * current area renderer's objects, the panel's selected objects and every per-layer mark set.
 * After all removals it refreshes the panel's selection info.
 */
package de.alrevio.peppergis.simplebasearea.action.mark;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;

/**
 * Action for clearing of marked areas.
 */
public class ClearMarkAction extends AbstractAction {
	private static final long serialVersionUID = -9122851620383854235L;
	
	private BaseLayerEditorPanel baseLayerEditorPanel;
	/**
	 * Matches are decided by removeAll on each target collection, so objects that are not marked
	 * are simply ignored.
	 */
	private Collection<AreaObjectModel> areaObjects;
			
	/**
	 * Construct.
	 * @param baseLayerEditorPanel base layer editor panel
	 * @param areaObjects areas to be cleared
	 */
	public ClearMarkAction(BaseLayerEditorPanel baseLayerEditorPanel, Collection<AreaObjectModel> areaObjects) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.clearMark"));
		
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.areaObjects = areaObjects;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		baseLayerEditorPanel.getCurrentAreaRenderer().getCurrentAreaObjects().removeAll(areaObjects);
		baseLayerEditorPanel.getSelectedObjects().removeAll(areaObjects);
		
		Map<AreaLayerModel, Set<AreaObjectModel>> markSets = baseLayerEditorPanel.getObjectMarkSetsHash();
		
		// Each layer's mark set is cleaned, because the objects may be marked under any layer.
		for (Set<AreaObjectModel> markSet : markSets.values()) {
			markSet.removeAll(areaObjects);
		}
		
		// The refresh comes last so the info reflects all three removals.
		baseLayerEditorPanel.updateSelectAreaObjectsInfo();
	}
}
