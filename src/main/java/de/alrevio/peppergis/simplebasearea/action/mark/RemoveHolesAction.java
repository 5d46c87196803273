/*
 * Strips interior rings from the geometries of the area objects selected in the editor panel, as
 * one undoable step. actionPerformed first asks isAtLeastOneHoleExisting whether any selected
 * polygon or multipolygon part has holes. If none does, it returns without touching the undo
 * manager. Otherwise it opens a transaction, rebuilds the polygons from their outer shells alone,
 * stores each result on its object and finishes the transaction under the same resolved text the
 * action uses as its name.
 */
package de.alrevio.peppergis.simplebasearea.action.mark;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.exception.IllegalPointCountException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;

public class RemoveHolesAction extends AbstractAction {

	private static final long serialVersionUID = 2787681816661130806L;	
	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	public RemoveHolesAction(BaseLayerEditorPanel baseLayerEditorPanel ) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.removeHoles"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Set<AreaObjectModel> selectedObjects = baseLayerEditorPanel.getSelectedObjects();
		// Once a single hole exists anywhere, every selected polygon is rebuilt below, including
		// those without holes. For example, selecting three polygons where only one has a hole
		// still writes three new geometries.
		if (selectedObjects==null || !isAtLeastOneHoleExisting(selectedObjects))return;
		baseLayerEditorPanel.getModelEnviroment().getUndoManager().startTransaction();
		
		for (AreaObjectModel selected : selectedObjects) {
			ImmutablePolygonKind geom = selected.getGeom();
			if (geom instanceof ImmutablePolygon) {
				ImmutablePolygon polygon = (ImmutablePolygon) geom;
				try {
					// Only the shell coordinates reach the factory, so the new polygon has no
					// holes.
					ImmutablePolygon createImmutablePolygon = ImmutableGeoObjectFactory.createImmutablePolygon(polygon.getShell().getCoordinates());
					selected.setGeom(createImmutablePolygon);
				} catch (IllegalPointCountException ex) {
					// The checked point-count exception is rethrown unchecked.
					throw new RuntimeException(ex);
				}
			}
			else if (geom instanceof ImmutableMultiPolygon) {
				ImmutableMultiPolygon multiPolygon = (ImmutableMultiPolygon) geom;
				// Each part is rebuilt from its shell. The new multipolygon reuses the original's
				// coordinate factory. Geometries of any other kind, and null, are left unchanged.
				List<ImmutablePolygon> multiPolygonParts = new ArrayList<ImmutablePolygon>();
				for (ImmutablePolygon polygon : multiPolygon.getParts()) {
					try {
						ImmutablePolygon createImmutablePolygon = ImmutableGeoObjectFactory.createImmutablePolygon(polygon.getShell().getCoordinates());
						multiPolygonParts.add(createImmutablePolygon);
					} catch (IllegalPointCountException ex) {
						throw new RuntimeException(ex);
					}
				}
				ImmutableMultiPolygon createMultiPolygon = ImmutableGeoObjectFactory.createImmutableMultiPolygonByParts(multiPolygon.getCoordinateFactory(), multiPolygonParts);
				selected.setGeom(createMultiPolygon);
			}
		}
		
		baseLayerEditorPanel.getModelEnviroment().getUndoManager().finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.removeHoles"));
	}
	
	/**
	 * Returns true at the first polygon or multipolygon part whose hole list is non-null and
	 * non-empty. A null hole list counts as having no holes, and a geometry that is null or of
	 * another kind is skipped.
	 */
	private boolean isAtLeastOneHoleExisting(Set<AreaObjectModel> selectedObjects) {
		for (AreaObjectModel selected : selectedObjects) {
		ImmutablePolygonKind geom = selected.getGeom();
		if (geom instanceof ImmutablePolygon) {
			ImmutablePolygon polygon = (ImmutablePolygon) geom;
			if (polygon.getHoles()!=null && !polygon.getHoles().isEmpty())return true;
		} else if (geom instanceof ImmutableMultiPolygon) {
			ImmutableMultiPolygon multiPolygon = (ImmutableMultiPolygon) geom;
			for (ImmutablePolygon polygon : multiPolygon.getParts()) {
				if (polygon.getHoles()!=null && !polygon.getHoles().isEmpty()) return true;
			}
		}
		}
		return false;
	}
}
