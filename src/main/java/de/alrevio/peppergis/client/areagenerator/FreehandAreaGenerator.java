/*
 * Edits an area object's geometry directly with freehand-drawn polygons: it subtracts them, unions
 * them in, or replaces the geometry with their union. Each step that fails with a
 * TopologyException is retried after self-intersections are removed. A polygon that still fails is
 * skipped, so a topology failure does not abort the edit, but it may leave parts out.
 */
package de.alrevio.peppergis.client.areagenerator;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.algorithm.selfintersection.PolygonSelfIntersectionKiller;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.Collection;
import java.util.Iterator;

import org.locationtech.jts.geom.TopologyException;

public class FreehandAreaGenerator {
	
	public static final FreehandAreaGenerator INSTANCE = new FreehandAreaGenerator();
	
	protected FreehandAreaGenerator()
	{
		
	}

	/**
	 * Subtracts each non-null polygon in turn. When the object has no geometry or the selection is
	 * null, nothing is set at all. On failure only the subtracted polygon is repaired before the
	 * retry.
	 */
	public void createAreaGeometryRemovePolygons(AreaObjectModel selectedObject,
			Collection<ImmutablePolygonKind> freehandSelection,
			ModelEnviroment modelEnviroment) {
		
		
		ImmutablePolygonKind basePolygon = selectedObject.getGeom();
		if (basePolygon != null && freehandSelection != null)
		{
			for (ImmutablePolygonKind immutablePolygon : freehandSelection) 
			{
				if (immutablePolygon != null) 
				{
					try {
						basePolygon = (ImmutablePolygonKind) basePolygon.difference(immutablePolygon);
					} catch (TopologyException ex) {
						PolygonSelfIntersectionKiller polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(immutablePolygon);
						polygonSelfIntersectionKiller.start(false);
						immutablePolygon = polygonSelfIntersectionKiller.getResult();
						try 
						{
							basePolygon = (ImmutablePolygonKind) basePolygon.difference(immutablePolygon);
						} 
						catch (TopologyException f) 
						{
							//ignore
						}
					}
				}
			}
			selectedObject.setGeom(basePolygon);
		}
		
	}

	/**
	 * Unions the selection into the current geometry; with no geometry the first polygon is the
	 * start. So [P,Q,R] gives the union of P, Q and R, and an existing S gives the union of S, P,
	 * Q and R. A null or empty selection leaves the geometry untouched.
	 */
	public void createAreaGeometryAddPolygons(AreaObjectModel selectedObject,
			Collection<ImmutablePolygonKind> freehandSelection,
			ModelEnviroment modelEnviroment) {
		
		if (freehandSelection != null && !freehandSelection.isEmpty())
		{
			
			ImmutablePolygonKind basePolygon = selectedObject.getGeom();
			Iterator<ImmutablePolygonKind> iter = freehandSelection.iterator();

			if (basePolygon == null) {
				basePolygon =  iter.next();
			}
			
			
			while (iter.hasNext()) 
			{
				ImmutablePolygonKind next = iter.next();
				try {
					basePolygon = (ImmutablePolygonKind) basePolygon.union(next);
				} catch (TopologyException e) {
					//Erster Versuch: nur das neue Flurstück fixen
					next = GeoUtils.killSelfIntersections(next);
					try 
					{
						basePolygon = (ImmutablePolygonKind) basePolygon.union(next);
					}
					catch (TopologyException g) 
					{
						//Zweiter versuch: das neuen hinzufügen des beschädigten Flurstücks reparieren
						basePolygon = GeoUtils.killSelfIntersections(basePolygon);
						try 
						{
							// If this last try fails, next is skipped, but the repaired base
							// geometry is kept.
							basePolygon = (ImmutablePolygonKind) basePolygon.union(next);
						} catch (TopologyException h) {
							//aufgeben
						}
					}
					
				}
			}
			
			selectedObject.setGeom(basePolygon);

		}
	
	}
	
	/**
	 * Clearing first makes the add start from the first drawn polygon; a null or empty list leaves
	 * the geometry null.
	 */
	public void createAreaGeometryReplace(AreaObjectModel selectedObject,
			Collection<ImmutablePolygonKind> freeHands, ModelEnviroment modelEnviroment) {
		selectedObject.setGeom(null);
		createAreaGeometryAddPolygons(selectedObject, freeHands, modelEnviroment);
	}
}
