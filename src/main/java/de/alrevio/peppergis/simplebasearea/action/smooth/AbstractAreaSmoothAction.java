/*
 * Runs a subclass's edit on the editor panel's selected area objects as one undo step.
 * actionPerformed reads the selection and merges every layer's mark set into one set. It then
 * opens an undo transaction and calls doAction with both. On success it closes the transaction
 * under the subclass's undo message. A RuntimeException rolls the transaction back and is
 * rethrown. A null or empty selection does nothing.
 */
package de.alrevio.peppergis.simplebasearea.action.smooth;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;

public abstract class AbstractAreaSmoothAction extends AbstractAction {

	private static final long serialVersionUID = -3751543830271484968L;
	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	public AbstractAreaSmoothAction(String name,BaseLayerEditorPanel baseLayerEditorPanel) {
		super(name);
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Set<AreaObjectModel> selectedObjects = baseLayerEditorPanel.getSelectedObjects();
		if(selectedObjects!=null&&!selectedObjects.isEmpty()){
			Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash = baseLayerEditorPanel.getObjectMarkSetsHash();
			// A HashSet, so an object marked in more than one layer appears once in the merged
			// set.
			Set<AreaObjectModel> bigSet = new HashSet<>();
			for (Set<AreaObjectModel> set : objectMarkSetsHash.values()) {
				bigSet.addAll(set);
			}
			
			ModelEnviroment modelEnviroment = baseLayerEditorPanel.getModelEnviroment();
			modelEnviroment.getUndoManager().startTransaction();
			try {
				doAction(selectedObjects,bigSet,baseLayerEditorPanel);
				// The message is built after doAction, so it is built from the same selection
				// collection that doAction received.
				modelEnviroment.getUndoManager().finishTransaction(getUndoMessage(selectedObjects));
			} catch (RuntimeException ex) {
				// Rollback comes before the rethrow so that a failed doAction does not leave the
				// transaction open.
				modelEnviroment.getUndoManager().rollbackTransaction();
				throw ex;
			}
		}
	}
	
	protected abstract void doAction(Collection<AreaObjectModel> areaObjects,Set<AreaObjectModel> bigSet, BaseLayerEditorPanel baseLayerEditorPanel);
	protected abstract String getUndoMessage(Collection<AreaObjectModel> areaObjects);

}
