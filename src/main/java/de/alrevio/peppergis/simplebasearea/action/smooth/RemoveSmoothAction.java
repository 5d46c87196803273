/*
 * Removes the smoothings from each selected area object through DefaultUnionAreaGenerator, inside
 * the base class's undo transaction. The undo message names the edited objects by their sorted
 * shortcuts.
 */
package de.alrevio.peppergis.simplebasearea.action.smooth;

import de.alrevio.peppergis.client.areagenerator.DefaultUnionAreaGenerator;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.ralsarix.util.StringUtil;

public class RemoveSmoothAction  extends AbstractAreaSmoothAction {
	
	private static final long serialVersionUID = 5640069143694390194L;
	
	public RemoveSmoothAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.areas.removeSmoothings"),baseLayerEditorPanel);
	}

	@Override
	protected void doAction(Collection<AreaObjectModel> areaObject,Set<AreaObjectModel> bigSet, BaseLayerEditorPanel baseLayerEditorPanel) {
		for (AreaObjectModel areaObjectModel : areaObject) {
			DefaultUnionAreaGenerator.INSTANCE.removeSmoothings(
					areaObjectModel,
					baseLayerEditorPanel.getModelEnviroment(),
					baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager());
		}
	}
	
	@Override
	protected String getUndoMessage(Collection<AreaObjectModel> areaObject) {
		List<String> shortCuts = new ArrayList<>(areaObject.size());
		for (AreaObjectModel areaObjectModel : areaObject) {
			shortCuts.add(areaObjectModel.getShortcut());
		}
		// Sorting makes the message independent of the selection's iteration order. For example,
		// shortcuts B2 and A1 become "A1, B2".
		Collections.sort(shortCuts);
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.areas.removeSmoothings.finished", StringUtil.implode(shortCuts, ", "));
	}
	
}
