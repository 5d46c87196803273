/*
 * Resolves each nonblank line of the dialog text to an area object on the chosen layer. It adds
 * those areas to the editor's marked set for that layer and appends them to the current selection.
 * Every line is resolved before anything is marked. The first unknown shortcut shows a warning and
 * stops, so a partly bad list changes nothing.
 */
package de.alrevio.peppergis.simplebasearea.action.clipboard;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;

public class AddClipboardSelectionAction extends AbstractAddClipboardSelectionAction {

	private static final long serialVersionUID = -5950822282899814705L;

	public AddClipboardSelectionAction(BaseLayerEditorPanel parent) {
		super(parent);
	}

	@Override
	protected boolean paste(Component dialog, AreaLayerModel areaLayer, String text) {
		// A null layer or text returns true, which closes the dialog without marking anything.
		if (areaLayer != null && text != null) {
			Set<AreaObjectModel> areaObjects = new HashSet<AreaObjectModel>();
			BaseLayerEditorPanel parent = getParent();
			// Blank lines, such as the one after the trailing newline from a clipboard paste, are
			// skipped rather than looked up.
			for (String s : text.split("\n")) {
				if (!StringUtil.isBlank(s)) {
					AreaObjectModel area = parent.getModelEnviroment().getAllCaller().getAreaCaller().fetchAreaObject(areaLayer, s);
					if (area == null) {
						JOptionPane.showMessageDialog(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.areas.notFound") + " - " + s, ModelEnviroment.getMessageResolver().resolveMessage("gui.common.errormessage.window.title"), JOptionPane.WARNING_MESSAGE);
						// Returning false keeps the dialog open; the areas resolved so far are
						// dropped.
						return false;
					}
					areaObjects.add(area);
				}
			}

			// The per-layer mark set is created on first use; being a HashSet, an area listed
			// twice or already marked is held only once.
			Set<AreaObjectModel> set = parent.getObjectMarkSetsHash().get(areaLayer);
			if (set == null) {
				set = new HashSet<AreaObjectModel>();
				parent.getObjectMarkSetsHash().put(areaLayer, set);
			}
			set.addAll(areaObjects);
			parent.appendSelection(areaObjects);
		}
		return true;
	}
}
