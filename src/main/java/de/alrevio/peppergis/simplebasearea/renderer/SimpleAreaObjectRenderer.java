/*
 * Draws area objects held in a buckets model by handing them to a generic bucket-navigating static
 * renderer that is typed to area object models, immutable polygon kinds and a geometry extractor;
 * both constructors only forward their arguments to that superclass.
 */
package de.alrevio.peppergis.simplebasearea.renderer;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.swing.AbstractBucketNavigatorStaticRenderer;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;

public class SimpleAreaObjectRenderer extends
		AbstractBucketNavigatorStaticRenderer<AreaObjectModel, ImmutablePolygonKind, GeomExtractor<AreaObjectModel, ImmutablePolygonKind>> {

	/**
	 * Uses the superclass constructor that takes no minUpp or maxUpp values.
	 */
	public SimpleAreaObjectRenderer(
			String name,
			GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel,
			AreaRenderer<?, AreaObjectModel> areaRenderer,
			LineRenderer<?, AreaObjectModel> lineRenderer,
			GeomExtractor<AreaObjectModel, ImmutablePolygonKind> areaObjectHolder) {
		// Null fills the superclass argument between the line renderer and the extractor.
		super(name, bucketsModel, areaRenderer, lineRenderer, null,
				areaObjectHolder);
	}

	/**
	 * Matches the other constructor but also passes minUpp and maxUpp through unchanged.
	 */
	public SimpleAreaObjectRenderer(
			String name,
			GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel,
			double minUpp, double maxUpp,
			AreaRenderer<?, AreaObjectModel> areaRenderer,
			LineRenderer<?, AreaObjectModel> lineRenderer,
			GeomExtractor<AreaObjectModel, ImmutablePolygonKind> areaObjectHolder) {
		// The same null argument is passed here.
		super(name, bucketsModel, minUpp, maxUpp, areaRenderer, lineRenderer,
				null, areaObjectHolder);
	}

}
