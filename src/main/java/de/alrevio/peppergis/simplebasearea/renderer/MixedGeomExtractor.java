/*
 * Picks the geometry source per object by the discriminator of its area layer: objects on
 * freehand-generated layers go through the inherited extraction, and all others use the geometry
 * stored on the object. Both constructors pass false as the third superclass argument.
 */
package de.alrevio.peppergis.simplebasearea.renderer;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.util.geo.ImmutablePolygonKind;

public class MixedGeomExtractor extends DynamicConvexHullGeomExtractor {

	public MixedGeomExtractor(
			BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, boolean reduceOverlappings) {
		super(temporaryAreaObjectParcelRelationManager, reduceOverlappings, false);
	}

	public MixedGeomExtractor(
			TemporaryAreaObjectParcelRelationManager aprm, boolean reduceOverlappings) {
		super(aprm, reduceOverlappings, false);
	}


	@Override
	public ImmutablePolygonKind getGeom(AreaObjectModel object) {
		// Switching on a null discriminator throws a NullPointerException, so every object must
		// have a layer with a discriminator set.
		switch (object.getAreaLayer().getDiscriminator()) {
		case AREA_OBJECT_GEN_FREEHAND:
			return super.getGeom(object);
		default:
			return object.getGeom();
		}
	}

}
