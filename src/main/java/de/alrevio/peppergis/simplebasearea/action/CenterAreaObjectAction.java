/*
 * Centers the navigator on area objects either fixed at construction or, when none were given,
 * selected in the panel at the time of the action. The points used depend on each area's layer
 * kind: parcel locations for regular kinds, bounding-box corners for unmodifiable ones, and
 * nothing for any other kind.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;

public class CenterAreaObjectAction extends AbstractAction {
	private static final long serialVersionUID = 7761382797300187250L;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	private Collection<AreaObjectModel> areas;

	public CenterAreaObjectAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		this(baseLayerEditorPanel, null);
		// Only the selection-based variant gets the F9 shortcut; the constructor with explicit
		// areas sets none.
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
	}

	public CenterAreaObjectAction(BaseLayerEditorPanel baseLayerEditorPanel, Collection<AreaObjectModel> areas) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.centerAreaObjects"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.areas = areas;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Collection<Coordinate> coordinates = new ArrayList<Coordinate>();
		// A null areas field means the current selection is read on every invocation.
		Collection<AreaObjectModel> cAreas = areas;
		if (cAreas == null)
			cAreas = baseLayerEditorPanel.getSelectedObjects();
		if (cAreas != null) {
			Collection<AreaObjectModel> regularAreas = new HashSet<AreaObjectModel>();
			Collection<AreaObjectModel> unmodifiableAreas = new HashSet<AreaObjectModel>();

			cAreas.forEach(a -> {
				AreaLayerModel areaLayer = a.getAreaLayer();
				switch (areaLayer.getDiscriminator()) {
				case AREA_OBJECT_GEN_FREEHAND:
				case AREA_OBJECT_MACRO_CELL:
				case AREA_OBJECT_MICRO_CELL:
					regularAreas.add(a);
					break;
				case AREA_OBJECT_GEN_REAL_FREEHAND:
				case AREA_OBJECT_GEN_UNMODIFYABLE:
					unmodifiableAreas.add(a);
					break;
				default:
					break;
				}
			});

			// Regular areas are located through their related parcels rather than their own
			// geometry; parcels whose point is a null point are skipped.
			Map<AreaObjectModel, Collection<ParcelModel>> map = baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager().
					getParcelsForAreaObjects(regularAreas);
			for (Collection<ParcelModel> col : map.values()) {
				for (ParcelModel parcel : col) {
					ImmutablePoint geom = parcel.getGeom();
					if (!GeoUtil.isNullPoint(geom))
						coordinates.add(geom.getCoordinate());
				}
			}

			// For these kinds the polygon's bounding box is used: its four corners, e.g. min (0,0)
			// and max (4,2) add (4,2), (4,0), (0,2) and (0,0). Areas without a polygon add
			// nothing.
			unmodifiableAreas.forEach(a -> {
				ImmutablePolygonKind polygon = a.getGeom();
				if (polygon != null) {
					double maxX = polygon.getMaxX();
					double maxY = polygon.getMaxY();
					double minX = polygon.getMinX();
					double minY = polygon.getMinY();
					CoordinateFactory coordinateFactory = polygon.getCoordinateFactory();
					coordinates.add(coordinateFactory.createCoordinate(maxX, maxY));
					coordinates.add(coordinateFactory.createCoordinate(maxX, minY));
					coordinates.add(coordinateFactory.createCoordinate(minX, maxY));
					coordinates.add(coordinateFactory.createCoordinate(minX, minY));
				}
			});
		}
		// With no areas, no parcels with a point, or only other layer kinds, the view is left
		// unchanged.
		if (!coordinates.isEmpty()) {
			baseLayerEditorPanel.getNavigatorPanel().center(coordinates, 10);
		}
	}

}
