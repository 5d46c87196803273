/*
 * Centers the navigator map on a collection of area objects. Each area is sorted by its layer's
 * discriminator. Freehand-generated areas contribute the point geometries of their related
 * parcels, taken from the temporary relation manager. All other areas contribute the shell
 * vertices of their polygon, or of every part of a multipolygon. The coordinates are merged into
 * one list and passed to the navigator panel's center method.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class DistributionOrderCenterAreaAction extends AbstractAction {

	private static final long serialVersionUID = 3732839531439591951L;

	/**
	 * Map view that is recentered when the action fires.
	 */
	private NavigatorPanel navigatorPanel;
	
	/**
	 * Areas to center on. The reference is kept, not copied, so changes made to this collection
	 * after construction are used the next time the action fires.
	 */
	private Collection<AreaObjectModel> areas;
	
	/**
	 * Supplies the parcels related to freehand areas, whose own geometry is not read here.
	 */
	private TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;

	/**
	 * The action's label is resolved from a message key at construction time.
	 */
	public DistributionOrderCenterAreaAction(NavigatorPanel navigatorPanel, Collection<AreaObjectModel> areas,TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.center"));
		this.navigatorPanel = navigatorPanel;
		this.areas = areas;
		this.temporaryAreaObjectParcelRelationManager  = temporaryAreaObjectParcelRelationManager;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		
		List<AreaObjectModel> convexHullAreas = new LinkedList<AreaObjectModel>();
		List<AreaObjectModel> polygonAreas = new LinkedList<AreaObjectModel>();
		
		// Only AREA_OBJECT_GEN_FREEHAND layers go to the parcel-based list. Every other
		// discriminator falls through to the default branch and is read as a polygon.
		areas.forEach(area->{
			AreaLayerModel layer = area.getAreaLayer();
			
			switch (layer.getDiscriminator()){
				case AREA_OBJECT_GEN_FREEHAND: {
					convexHullAreas.add(area);
					break;
				}
				default: {
					polygonAreas.add(area);
				}
			}
		});
		
		// Only the freehand areas are looked up, so the map holds parcel collections for those
		// areas alone.
		Map<AreaObjectModel, Collection<ParcelModel>> map = temporaryAreaObjectParcelRelationManager.getParcelsForAreaObjects(convexHullAreas);

		List<Coordinate> coords = new LinkedList<Coordinate>();
		
		map.values().forEach(parcels->{
			parcels.forEach(parcel -> {
				ImmutablePoint point = parcel.getGeom();
				// Parcels whose point GeoUtil reports as a null point are skipped, so they cannot
				// pull the view toward a placeholder location.
				if (!GeoUtil.isNullPoint(point)){
					coords.add(point.getCoordinate());
				}
			});
		});
		
		polygonAreas.forEach(area->{
			ImmutablePolygonKind polygonKind = area.getGeom();
			// Only outer shells are read, because holes cannot widen the extent. A null geometry
			// or any other polygon kind fails both instanceof checks and adds nothing.
			if (polygonKind instanceof ImmutablePolygon){
				ImmutablePolygon polygon = (ImmutablePolygon) polygonKind;
				List<ImmutablePoint> points = polygon.getShell().getCoordinates();
				points.forEach(point->coords.add(point.getCoordinate()));
			} else if(polygonKind instanceof ImmutableMultiPolygon){
				ImmutableMultiPolygon polygon = (ImmutableMultiPolygon) polygonKind;
				polygon.getParts().forEach(part->{
					List<ImmutablePoint> partPoints = part.getShell().getCoordinates();
					partPoints.forEach(point->coords.add(point.getCoordinate()));
				});
			}
		});

		// If no coordinate was found, for example when the collection is empty or every parcel
		// point is null, the view stays as it is.
		if (!coords.isEmpty()){
			navigatorPanel.center(coords,5);
		}
	}

}
