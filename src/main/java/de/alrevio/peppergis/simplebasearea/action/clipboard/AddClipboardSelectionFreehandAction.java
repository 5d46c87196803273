/*
 * Resolves the shortcuts typed in the dialog to area objects and collects their geometries. It
 * then asks for a shortcut and display name and creates one new area object whose geometry is
 * built from those polygons. The lookup and name prompt come first, so any failure there returns
 * false and creates nothing. The creation steps run between a start and a finish of the editor's
 * undo transaction, so together they form one undo entry.
 */
package de.alrevio.peppergis.simplebasearea.action.clipboard;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.CreateAreaObjectAction;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;

import java.awt.Component;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AddClipboardSelectionFreehandAction extends AbstractAddClipboardSelectionAction {

	private static final long serialVersionUID = -7563000145062225620L;

	public AddClipboardSelectionFreehandAction(BaseLayerEditorPanel parent) {
		super(parent);
	}

	@Override
	protected boolean paste(Component dialog, AreaLayerModel areaLayer, String text) {
		if (areaLayer != null && text != null) {
			BaseLayerEditorPanel parent = getParent();
			Set<ImmutablePolygonKind> areaObjects = new HashSet<ImmutablePolygonKind>();
			for (String s : text.split("\n")) {
				if (!StringUtil.isBlank(s)) {
					AreaObjectModel area = parent.getModelEnviroment().getAllCaller().getAreaCaller().fetchAreaObject(areaLayer, s);
					if (area == null) {
						JOptionPane.showMessageDialog(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.areas.notFound") + " - " + s, ModelEnviroment.getMessageResolver().resolveMessage("gui.common.errormessage.window.title"), JOptionPane.WARNING_MESSAGE);
						return false;
					}
					// An area without geometry contributes nothing but does not stop the lookup,
					// so the new object may be built from fewer polygons than lines.
					ImmutablePolygonKind geom = area.getGeom();
					if (geom != null) {
						areaObjects.add(geom);
					}
				}
			}

			// Names are requested only after every line has resolved; a null result returns false,
			// so the selection dialog stays open.
			Tupel<String, String> names = CreateAreaObjectAction.getNames(parent, dialog, parent.getEditBaseLayer());
			if (names == null) {
				return false;
			}

			createAreaObject(names, areaObjects);
		}
		return true;
	}

	/**
	 * Creates the area object on the panel's current area layer, which need not be the layer
	 * chosen in the dialog; that layer served only for the lookup. It then selects the object,
	 * builds its geometry from the collected polygons, adds it to the renderer's buckets and
	 * refreshes the info display.
	 */
	private void createAreaObject(Tupel<String, String> names, Set<ImmutablePolygonKind> areaObjects) {
		BaseLayerEditorPanel baseLayerEditorPanel = getParent();

		UndoManager undoManager = baseLayerEditorPanel.getUndoManager();
		// Opens the undo transaction that finishTransaction below closes.
		undoManager.startTransaction();

		String shortCut = names.getElement1();
		String displayName = names.getElement2();
		AreaObjectModel areaObject = CreateAreaObjectAction.createAreaObjectModel(shortCut, displayName, baseLayerEditorPanel.getCurrentAreaLayer());
		// The new object replaces the previous selection rather than being appended to it.
		baseLayerEditorPanel.select(Collections.singleton(areaObject));

		ModelEnviroment modelEnviroment = baseLayerEditorPanel.getModelEnviroment();
		List<AreaObjectModel> emptyList = Collections.emptyList();
		// An empty list is passed as the second argument; the new geometry comes from the
		// collected polygons.
		modelEnviroment.getAllCaller().getAreaCaller().createAreaGeometryReplace(areaObject, emptyList, areaObjects, modelEnviroment, baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager());

		((DefaultGeoObjectBucketsModel) baseLayerEditorPanel.getCurrentAreaRenderer().getBucketsModel()).addGeom(areaObject);
		// Runs after the object has been added to the renderer's bucket model.
		baseLayerEditorPanel.updateSelectAreaObjectsInfo();

		// The undo entry's label names the new object by its shortcut and display name.
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaCreated", shortCut, displayName));
	}
}
