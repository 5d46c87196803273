/*
 * Declares how an area object's geometry is built from other area objects: adding, removing or
 * replacing source area objects, smoothing the outline, and undoing that smoothing. Every
 * operation takes a temporary parcel relation manager. generateArea takes no target area object
 * and returns a pair of an area-object set and the resulting polygon.
 */
package de.alrevio.peppergis.client.areagenerator;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.util.Collection;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

public interface UnionAreaGenerator {
	void createAreaGeometryAddAreaObjects(AreaObjectModel currentAreaObject, Collection<AreaObjectModel> changedAreaObjects, ModelEnviroment modelEnviroment,
			TemporaryAreaObjectParcelRelationManager parcelRelationManager);

	void createAreaGeometryRemoveAreaObjects(AreaObjectModel currentAreaObject, Collection<AreaObjectModel> changedAreaObjects, ModelEnviroment modelEnviroment,
			TemporaryAreaObjectParcelRelationManager parcelRelationManager);

	void createAreaGeometryReplaceAreaObjects(AreaObjectModel currentAreaObject, Collection<AreaObjectModel> changedAreaObjects, ModelEnviroment modelEnviroment,
			TemporaryAreaObjectParcelRelationManager parcelRelationManager);

	void smoothAreaGeometry(AreaObjectModel areaObject, ModelEnviroment modelEnviroment, double smoothDistance,
			TemporaryAreaObjectParcelRelationManager parcelRelationManager);
	
	void removeSmoothings(AreaObjectModel areaObject, ModelEnviroment modelEnviroment,
			TemporaryAreaObjectParcelRelationManager parcelRelationManager);

	Tupel<Set<AreaObjectModel>, ImmutablePolygonKind> generateArea(Collection<AreaObjectModel> areaObjects, Collection<AreaObjectModel> toaddAreaObjects,
			Collection<AreaObjectModel> todelAreaObjects, TemporaryAreaObjectParcelRelationManager parcelRelationManager);

	/**
	 * The smoothing distance here is a boxed Double, unlike the primitive in smoothAreaGeometry,
	 * so implementations can receive null.
	 */
	ImmutablePolygonKind smoothAreaGeometries(Collection<AreaObjectModel> areaObjects, ModelEnviroment modelEnviroment, Double smoothDistance,
			TemporaryAreaObjectParcelRelationManager parcelRelationManager);
}
