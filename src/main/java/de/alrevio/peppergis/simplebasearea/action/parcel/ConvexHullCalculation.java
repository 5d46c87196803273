/*
 * Builds convex-hull geometries for area objects from the positions of the parcels related to
 * them. calculateConvexHull first asks the user in a modal dialog whether segment base points
 * should be included. For each selected area it then gathers the parcel points, and optionally the
 * base points on each parcel's motor, foot and bike segments, into one map. It hands that map to
 * ConvexHullOverlapingPolygonReducer and writes each resulting polygon back to its area and to the
 * renderer's buckets model. calcConvexHull is a standalone variant for a plain parcel collection
 * that always includes base points and returns one polygon or null.
 */
package de.alrevio.peppergis.simplebasearea.action.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.algorithm.overlaping.ConvexHullOverlapingPolygonReducer;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public class ConvexHullCalculation {
	
	
	/** 
	 * Calculates the convex hull for each area object with the selected parcels. 
	 */
	public static boolean calculateConvexHull(Collection<AreaObjectModel> selectedObjects, final BaseLayerEditorPanel baseLayerEditorPanel) {
		
		// The dialog is shown before the selection is checked, so it appears even when
		// selectedObjects is empty; cancelling returns false before any geometry is touched.
		final Tupel<Boolean, Boolean> tupel = getIncludingMode(baseLayerEditorPanel);
		if (tupel==null)
			return false;
		// Only the second flag is read: the two radio buttons share a ButtonGroup, so
		// includeSegment being false means the logical mode was chosen.
		final boolean includeSegment = tupel.getElement2();
		
		if (selectedObjects==null || selectedObjects.isEmpty()) {
			return false;
		}
		
		final Map<AreaObjectModel, Collection<ImmutablePoint>> map = new HashMap<AreaObjectModel, Collection<ImmutablePoint>>();

		// Relations for all selected areas are fetched in one call, then looked up per area in the
		// loop.
		final Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> relMap = baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForAreas(selectedObjects);
		for (AreaObjectModel areaObjectModel : selectedObjects) {
			final Collection<TemporaryAreaObjectParcelRelation> rels = relMap.get(areaObjectModel);
			final List<ImmutablePoint> pointList = new ArrayList<ImmutablePoint>(rels.size());

            for (TemporaryAreaObjectParcelRelation areaObjectParcelRelModel : rels) {
                ParcelModel parcel = areaObjectParcelRelModel.getParcel();
                if (parcel == null)
                    continue;
                final ImmutablePoint point = parcel.getGeom();
                if (point == null)
                    continue;
                    // A parcel's own point is added whenever it exists; its segment base points
                    // are only extra points next to it.
                    pointList.add(point);
                if (includeSegment) {
                    // getBasePoint yields null for a missing segment or segment geometry, and such
                    // points are skipped.
                    ImmutablePoint basePointMotor = getBasePoint(parcel.getMotorSegment(), point, baseLayerEditorPanel);
                    if (basePointMotor != null) {
                        pointList.add(basePointMotor);
                    }
                    final ImmutablePoint basePointFoot = getBasePoint(parcel.getFootSegment(), point, baseLayerEditorPanel);
                    if (basePointFoot != null) {
                        pointList.add(basePointFoot);
                    }
                    final ImmutablePoint basePointBike = getBasePoint(parcel.getBikeSegment(), point, baseLayerEditorPanel);
                    if (basePointBike != null) {
                        pointList.add(basePointBike);
                    }
                }
            }
			// An area whose parcels give no points still gets an entry, with an empty list.
			map.put(areaObjectModel, pointList);
		}
		final ConvexHullOverlapingPolygonReducer<AreaObjectModel> convexHullOverlappingPolygonReducer = ConvexHullOverlapingPolygonReducer.createConvexHullOverlapingPolygonReducer(map, 5, true, true);
		// start must run before getResult is read, because the result map comes from this run.
		convexHullOverlappingPolygonReducer.start(false);
		
		final Map<AreaObjectModel, ImmutablePolygonKind> result = convexHullOverlappingPolygonReducer.getResult();
		
		
		final GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = baseLayerEditorPanel.getEditBaseLayerRenderer().getBucketsModel();

		// Only areas present in the result are updated; any other selected area keeps its previous
		// geometry.
		for (Map.Entry<AreaObjectModel, ImmutablePolygonKind> entry : result.entrySet()) {
			final AreaObjectModel areaObjectModel = entry.getKey();
			areaObjectModel.setGeom(entry.getValue());

			// The area is removed and added again so the buckets model indexes it under the new
			// geometry instead of the old one.
			bucketsModel.remove(areaObjectModel);
			bucketsModel.addGeom(areaObjectModel);
		}

		return true;
	}

	/**
	 * Returns the base point of point on the segment's line geometry, or null when the segment or
	 * its geometry is missing; calcConvexHull passes null for the panel.
	 */
	private static ImmutablePoint getBasePoint(SegmentModel segment, ImmutablePoint point, BaseLayerEditorPanel baseLayerEditorPanel) {
        if (segment != null) {
            ImmutableLineString geom = segment.getGeom();
            if (geom != null) {
                return geom.getBasePoint(point, null);
            }

            // Segment without geometry: no base point
        }
        return null;
    }

	/**
	 * Returns (logical selected, segment selected) when the user confirms, otherwise null; the
	 * logical option starts selected, so one of the two flags is always true.
	 */
	private static Tupel<Boolean, Boolean> getIncludingMode(BaseLayerEditorPanel baseLayerEditorPanel) {
		final JRadioButton includeLogical = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.createAreaByConvexHull.includeLogical"), true);
		final JRadioButton includeSegment = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.createAreaByConvexHull.includeSegment"));
		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(includeLogical);
		buttonGroup.add(includeSegment);
		
		final JPanel p = new JPanel(new SpringLayout());
		p.add(includeLogical);
		p.add(includeSegment);
		
		// Lays the two radio buttons out in a single column of two rows.
		SpringUtilities.makeCompactGrid(p, 
                2, 1, //rows, cols
                5, 5,        //initX, initY
                5, 5);       //xPad, yPad
		final int result = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel) ,p, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.createAreaByConvexHull"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// OK_OPTION has the same value as YES_OPTION, so pressing Yes produces the tuple, while No
		// or closing the dialog yields null.
		return result == JOptionPane.OK_OPTION ? new Tupel<Boolean, Boolean>(includeLogical.isSelected(), includeSegment.isSelected()) : null;
	}
	
	
	/**
	 * Computes one convex hull over all given parcels together, always including their segment
	 * base points, and returns null when GeoUtils rejects the point count.
	 */
	public static ImmutablePolygon calcConvexHull(Collection<ParcelModel> parcels) {
		// A HashSet merges duplicate points, for example two parcels sharing a location, before
		// the hull is computed.
		final Collection<ImmutablePoint> points = new HashSet<ImmutablePoint>();
		parcels.forEach(parcel -> {
            // Null parcels and parcels whose geometry GeoUtil treats as a null point add nothing.
            if (parcel == null || GeoUtil.isNullPoint(parcel.getGeom()))
                return;
            ImmutablePoint point = parcel.getGeom();
            points.add(point);
            points.add(getBasePoint(parcel.getMotorSegment(), point, null));
            points.add(getBasePoint(parcel.getFootSegment(), point, null));
            points.add(getBasePoint(parcel.getBikeSegment(), point, null));
        });
		// Missing segments add null to the set, and since a set holds at most one null, a single
		// remove clears it.
		points.remove(null);
		
		ImmutablePolygon result = null;
		try {
			result = GeoUtils.getConvexHull(points);
        } catch (IllegalPointCountException e) {
            // ignore, result stays null
        }
		
		return result;
	}

}
