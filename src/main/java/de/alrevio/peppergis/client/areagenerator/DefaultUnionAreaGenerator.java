/*
 * Keeps an area object's geometry equal to the union of the geometries of a set of member area
 * objects, which are recorded as relation records in the object's gen info. The add, remove and
 * replace entry points work out which objects are new or dropped compared with the known set. They
 * update the relations and rebuild the geometry through the public generateArea. That method
 * collects geometries with getGeoms, folds them together pairwise with repair fallbacks, and turns
 * the result into a multipolygon. Freehand-layer members contribute the convex hull of their
 * related parcels' points, taken from the temporary parcel relation manager, and smoothing passes
 * the same collected geometries to a polygon smoother.
 */
package de.alrevio.peppergis.client.areagenerator;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenAreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenAreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectGenAreaObjectRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenAreaObjectRelModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectGenInfoModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenInfoModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.algorithm.selfintersection.PolygonSelfIntersectionKiller;
import de.alrevio.util.algorithm.smooth.PolygonSmoother;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableGeometryCollection;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.util.datatypes.Tupel;
import org.locationtech.jts.geom.TopologyException;

public final class DefaultUnionAreaGenerator implements UnionAreaGenerator 
{
	public static final DefaultUnionAreaGenerator INSTANCE = new DefaultUnionAreaGenerator();

	private DefaultUnionAreaGenerator()
	{
	}
	
	/**
	 * Adds only those of areas that are not yet known members, so passing an already related
	 * object creates no second relation; for known {A} and areas {A,B} only B is added and the
	 * geometry is rebuilt from {A,B}.
	 */
	@Override
	public void createAreaGeometryAddAreaObjects(
			AreaObjectModel currentAreaObject,
			Collection<AreaObjectModel> areas,
			ModelEnviroment modelEnviroment, 
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) 
	{
		// Ensures gen info exists, because the private generateArea reads it without a null check.
		AreaObjectGenAreaObjectModel data = getGeninfo(currentAreaObject);
		
		Set<AreaObjectModel> newAreaObjects = new HashSet<AreaObjectModel>();
		Set<AreaObjectModel> known = AreaObjectModelUtil.getKnownAreaObjects(data);
		
		for (AreaObjectModel areaObjectDo : areas)
		{
			if (!known.contains(areaObjectDo) )
			{
				newAreaObjects.add(areaObjectDo);
			}
		}
		
		generateArea(currentAreaObject, newAreaObjects, null, temporaryAreaObjectParcelRelationManager);
	}
	
	/**
	 * Drops only those of areas that are currently known; unknown ones are ignored, and the
	 * geometry is rebuilt from the members that remain.
	 */
	@Override
	public void createAreaGeometryRemoveAreaObjects(
			AreaObjectModel currentAreaObject,
			Collection<AreaObjectModel> areas,
			ModelEnviroment modelEnviroment, 
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) 
	{
		AreaObjectGenAreaObjectModel data = getGeninfo(currentAreaObject);
		
		Set<AreaObjectModel> todelAreaObjects = new HashSet<AreaObjectModel>();
		Set<AreaObjectModel> known = AreaObjectModelUtil.getKnownAreaObjects(data);
		
		for (AreaObjectModel areaObject : areas)
		{
			if (known.contains(areaObject) )
			{
				todelAreaObjects.add(areaObject);
			}
		}
		
		generateArea(currentAreaObject, null, todelAreaObjects, temporaryAreaObjectParcelRelationManager);
	}
	
	/**
	 * Makes the member set equal to areas: for known {A,B} and areas {B,C}, C is added and A
	 * removed, and the geometry is rebuilt from {B,C}.
	 */
	@Override
	public void createAreaGeometryReplaceAreaObjects(
			AreaObjectModel currentAreaObject,
			Collection<AreaObjectModel> areas,
			ModelEnviroment modelEnviroment, 
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) 
	{
		AreaObjectGenAreaObjectModel data = getGeninfo(currentAreaObject);
		
		Set<AreaObjectModel> todelAreaObjects = new HashSet<AreaObjectModel>();
		Set<AreaObjectModel> newAreaObjects = new HashSet<AreaObjectModel>();
		Set<AreaObjectModel> known = AreaObjectModelUtil.getKnownAreaObjects(data);
		
		for (AreaObjectModel areaObjectDo : areas)
		{
			if (!known.contains(areaObjectDo) )
			{
				newAreaObjects.add(areaObjectDo);
			}
		}
		
		for (AreaObjectModel areaObject : known)
		{
			if (!areas.contains(areaObject) )
			{
				todelAreaObjects.add(areaObject);
			}
		}
		
		generateArea(currentAreaObject, newAreaObjects, todelAreaObjects, temporaryAreaObjectParcelRelationManager);
	}

	/**
	 * Returns the gen-area-object part of the object's gen info. When no gen info exists, a new
	 * one is linked to the object with an empty gen-area-object part, and the part is then read
	 * back through the object.
	 */
	private AreaObjectGenAreaObjectModel getGeninfo(
			AreaObjectModel currentAreaObject) {
		
		AreaObjectGenInfoModel geninfo = currentAreaObject.getGenInfo();
		if (geninfo == null)
		{
			geninfo = new AreaObjectGenInfoModelImpl();
			geninfo.setAreaObject(currentAreaObject);
			
			AreaObjectGenAreaObjectModel genareaobject = new AreaObjectGenAreaObjectModelImpl();
			geninfo.setAreaObjectGenAreaObject(genareaobject);
		}
		
		return currentAreaObject.getGenInfo().getAreaObjectGenAreaObject();
	}

	/**
	 * Builds the union geometry of known plus toadd minus todel and returns that member set
	 * together with it. Additions are applied before removals, so an object in both lists ends up
	 * excluded: known {C}, add {A,B}, del {B} gives {A,C}. With no geometries the returned
	 * geometry is null; a single polygon is wrapped and a collection is merged into one
	 * multipolygon.
	 */
	@Override
	public Tupel<Set<AreaObjectModel>, ImmutablePolygonKind> generateArea(
			Collection<AreaObjectModel> knownAreaObjects,
			Collection<AreaObjectModel> toaddAreaObjects,
			Collection<AreaObjectModel> todelAreaObjects, 
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) 
	{
		// Works on a copy, so the caller's collections are not changed.
		Set<AreaObjectModel> set = knownAreaObjects==null ? new HashSet<AreaObjectModel>() : new HashSet<AreaObjectModel>(knownAreaObjects);

		if (toaddAreaObjects != null)
		{
			set.addAll(toaddAreaObjects);
		}
		if (todelAreaObjects != null)
		{
			set.removeAll(todelAreaObjects);
		}
		
		Collection<ImmutablePolygonKind> geoms = getGeoms(set, temporaryAreaObjectParcelRelationManager);
		
		ImmutablePolygonKind result = null;
		Iterator<ImmutablePolygonKind> iter = geoms.iterator();
		// Takes the first geometry as the start of the union; getGeoms adds no null entries, so
		// this loop takes at most one step.
		while (result == null && iter.hasNext()) {
			result =  iter.next();
		}
		// Folds the rest in pairwise; a union that cannot be repaired leaves part of a geometry
		// out instead of failing (see union).
		while (iter.hasNext()) {
			ImmutablePolygonKind nextPolygon = iter.next();
			result = union( result, nextPolygon);
		}

		if (result != null) {
			if (result instanceof ImmutablePolygon)
			{
				// A single polygon becomes a one-part multipolygon, so the result has the same
				// kind as a result with several parts.
				result = ImmutableGeoObjectFactory.createImmutableMultiPolygonByParts(result.getCoordinateFactory(), Collections.singletonList( (ImmutablePolygon)result ) );
			}
			else if (result instanceof ImmutableMultiPolygon)
			{
				//ok
			}
			else if (result instanceof ImmutableGeometryCollection)
			{
				 // A union can yield a mixed geometry collection; its polygons are merged into one
				 // multipolygon.
				 result = ((ImmutableGeometryCollection)result).unionPolygonsToOneMultiPolygon();
			}
			else
			{
				throw new IllegalStateException("Ergebnis-Geometrie ist weder Polygon noch Multipolygon!");
			}
		}
		/*
		 * TODO: Hülle (convex?) bei mindestens zwei Flurstücken.
		 */
		return new Tupel<Set<AreaObjectModel>, ImmutablePolygonKind>(set, result);
	}
	
	/**
	 * Collects at most one geometry per area: non-freehand areas give their own geometry when it
	 * is set, and freehand-layer areas give the convex hull of their related parcels' points. The
	 * list holds the non-freehand geometries first, then the hulls in the order the manager's map
	 * yields them.
	 */
	public Collection<ImmutablePolygonKind> getGeoms(Collection<AreaObjectModel> areas, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) 
	{
		List<ImmutablePolygonKind> geoms = new ArrayList<ImmutablePolygonKind>(areas.size());

		List<AreaObjectModel> tempAreas = new LinkedList<AreaObjectModel>();
		areas.forEach( (area) -> {

				AreaLayerModel layer = area.getAreaLayer();
				switch (layer.getDiscriminator()) {
				// Freehand areas are held back, so that their parcels can be fetched from the
				// manager in a single call.
				case AREA_OBJECT_GEN_FREEHAND:
					tempAreas.add(area);
			        break;
				default:
					ImmutablePolygonKind geom = area.getGeom();
					if (geom != null) {
						geoms.add(geom);
					}
			}
			
		});
		
		// Freihand-Flächen: konvexe Hülle über die Punkte der zugeordneten Flurstücke
		Map<AreaObjectModel, Collection<ParcelModel>> map = temporaryAreaObjectParcelRelationManager.getParcelsForAreaObjects(tempAreas);
		
		// Null points are left out before the hull is built; when the hull cannot be built from
		// the remaining points, IllegalPointCountException is caught and that area contributes no
		// geometry.
		map.values().forEach((parcels) -> {
			List<ImmutablePoint> points = new ArrayList<ImmutablePoint>(parcels.size());
			parcels.forEach((parcel) -> {
				ImmutablePoint point = parcel.getGeom();
				if (!GeoUtil.isNullPoint(point)) {
					points.add(point);
				}
			});
			
		    try {
				ImmutablePolygonKind geom = GeoUtils.getConvexHull(points);
				if (geom != null) {
					geoms.add(geom);
				}
			} catch (IllegalPointCountException e) {
				
			}

		});
		
		return geoms;
	}
	
	
	/**
	 * Updates the member relations of currentAreaObject and then stores the rebuilt union as its
	 * geometry, which may be null. Callers must first make sure gen info exists, as the public
	 * entry points do through getGeninfo.
	 */
	private Set<AreaObjectModel> generateArea(
			AreaObjectModel currentAreaObject,
			Collection<AreaObjectModel> toaddAreaObjects,
			Collection<AreaObjectModel> todelAreaObjects, 
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) 
	{	
		
		AreaObjectGenAreaObjectModel areaObjectinfo = currentAreaObject.getGenInfo().getAreaObjectGenAreaObject();
		Set<AreaObjectModel> knownAreaObjects = AreaObjectModelUtil.getKnownAreaObjects(areaObjectinfo);
			
			// Iterates a snapshot of the relations, so cutting relations inside the loop does not
			// depend on how the underlying relation collection reacts.
			Set<AreaObjectGenAreaObjectRelModel> existingareaObjects = new HashSet<AreaObjectGenAreaObjectRelModel>();
			for (AreaObjectGenAreaObjectRelModel areaObjectGenAreaObjectRelModel : areaObjectinfo.iterableAreaObjects()) 
			{
				existingareaObjects.add(areaObjectGenAreaObjectRelModel);
			}
			for (AreaObjectGenAreaObjectRelModel existing : existingareaObjects)
			{
				AreaObjectModel areaObject = existing.getAreaObject();
				// A removed member's relation is cut on both ends, and the object leaves the local
				// known set that the rebuild uses.
				if (todelAreaObjects != null && todelAreaObjects.contains(areaObject))
				{
					existing.setAreaObject(null);
					existing.setGenInfoAreaObject(null);
					knownAreaObjects.remove(areaObject);
				}
			}
			
			if (toaddAreaObjects != null)
			{
				for (AreaObjectModel areaObject : toaddAreaObjects)
				{
					// Each new relation is linked to both the member and the gen-area-object part;
					// no local reference to it is kept.
					AreaObjectGenAreaObjectRelModel rel = new AreaObjectGenAreaObjectRelModelImpl();
					rel.setAreaObject(areaObject);
					rel.setGenInfoAreaObject(areaObjectinfo);
					knownAreaObjects.add(areaObject);
				}
			}
			
			// Rebuilds from the known set that has already been updated, so no add or delete lists
			// are passed again.
			Tupel<Set<AreaObjectModel>, ImmutablePolygonKind> tupel = generateArea(knownAreaObjects, null, null, temporaryAreaObjectParcelRelationManager);
			/*
			 * TODO: Hülle (convex?) bei mindestens zwei Flurstücken.
			 * 
			 */
		currentAreaObject.setGeom(tupel.getElement2());
		// The returned set holds only the changed object, not its members.
		return Collections.singleton(currentAreaObject);
	}


	/**
	 * Returns resultPolygon unioned with geom, or resultPolygon unchanged when geom is null. On a
	 * TopologyException both sides are cleared of self-intersections and the union is retried. If
	 * that fails, geom's convex hull is unioned instead, and if that fails too the repaired result
	 * is returned without geom.
	 */
	private ImmutablePolygonKind union(ImmutablePolygonKind resultPolygon,
			ImmutablePolygonKind geom) 
	{
		if (geom != null) {
			try 
			{
				resultPolygon = (ImmutablePolygonKind) resultPolygon.union(geom);
			} 
			catch (TopologyException e) 
			{
				ImmutablePolygonKind broken;
				// A geometry collection is merged into one multipolygon before the repair.
				if (resultPolygon instanceof ImmutableGeometryCollection)
				{
					broken = ((ImmutableGeometryCollection)resultPolygon).unionPolygonsToOneMultiPolygon();
				}
				else
				{
					broken = resultPolygon;
				}
				PolygonSelfIntersectionKiller polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(broken);
				polygonSelfIntersectionKiller.start(false);
				resultPolygon = polygonSelfIntersectionKiller.getResult();
				
				polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(geom);
				polygonSelfIntersectionKiller.start(false);
				geom = polygonSelfIntersectionKiller.getResult();
				// When the repaired geom still has a null coordinate, the union is skipped and
				// only the repaired result is kept.
				if (!geom.getCoordinates().contains(null))
				{
					try 
					{
						resultPolygon = (ImmutablePolygonKind) resultPolygon.union(geom);
					} 
					catch (TopologyException ex) 
					{
						// Zwei Karten mit jeweils selbstüberschneidungen auf einmal: ignorieren
						try 
						{
							resultPolygon = (ImmutablePolygonKind) resultPolygon.union(geom.convexHull());
						} 
						catch (TopologyException f) 
						{
						}
					}
				}
			}
		}
		return resultPolygon;
	}

	/**
	 * Replaces the object's geometry with a smoothed shape built from its known members'
	 * geometries, not with a smoothed copy of its current geometry.
	 */
	@Override
	public void smoothAreaGeometry(AreaObjectModel currentAreaObject,
			ModelEnviroment modelEnviroment, double mindist, 
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) 
	{
		AreaObjectGenAreaObjectModel data = getGeninfo(currentAreaObject);
		
		Set<AreaObjectModel> knownAreaObjects = AreaObjectModelUtil.getKnownAreaObjects(data);
		currentAreaObject.setGeom( smoothAreaObjects(knownAreaObjects, mindist, temporaryAreaObjectParcelRelationManager));
	}

	/**
	 * Restores the unsmoothed union. Both add calls pass only objects that are already known
	 * members, so no relation is added, and each call rebuilds the geometry as the plain union of
	 * the known members.
	 */
	@Override
	public void removeSmoothings(AreaObjectModel currentAreaObject,
			ModelEnviroment modelEnviroment, 
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) 
	{
		AreaObjectGenAreaObjectModel data = getGeninfo(currentAreaObject);
		
		Set<AreaObjectModel> knownAreaObjects = AreaObjectModelUtil.getKnownAreaObjects(data);
		//alle entfernen
		List<AreaObjectModel> emptyList = Collections.emptyList();
		createAreaGeometryAddAreaObjects(currentAreaObject, emptyList, modelEnviroment, temporaryAreaObjectParcelRelationManager);
		currentAreaObject.setGeom(null);
		
		//wieder sachen hinzufügen
		createAreaGeometryAddAreaObjects(currentAreaObject, knownAreaObjects, modelEnviroment, temporaryAreaObjectParcelRelationManager);
		
	}
	
	private ImmutablePolygonKind smoothAreaObjects(Collection<AreaObjectModel> set, double dist, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		return smoothAreaObjects(set, dist, null, temporaryAreaObjectParcelRelationManager);
	}

	/**
	 * distance is unboxed, so a null value throws a NullPointerException.
	 */
	@Override
	public ImmutablePolygonKind smoothAreaGeometries(
			Collection<AreaObjectModel> areas, ModelEnviroment modelEnviroment,
			Double distance, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		return smoothAreaObjects(areas, distance, temporaryAreaObjectParcelRelationManager );
	}
	
	
	/**
	 * Smooths the geometries that getGeoms collects for set, using dist and the OpenStreetMap view
	 * projection.
	 */
	private ImmutablePolygonKind smoothAreaObjects(Collection<AreaObjectModel> set, double dist, ImmutablePolygonKind base, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		Collection<ImmutablePolygonKind> polygons = getGeoms(set, temporaryAreaObjectParcelRelationManager);
		PolygonSmoother polygonSmoother = new PolygonSmoother(polygons, dist, OpenStreetmapViewFactory.INSTANCE);
		polygonSmoother.start(false);
		return polygonSmoother.getResult();
	}

}
