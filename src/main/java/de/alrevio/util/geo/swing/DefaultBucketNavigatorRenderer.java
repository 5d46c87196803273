/*
 * A concrete bucket renderer that adds no behaviour of its own. Both constructors forward every
 * argument unchanged to AbstractBucketNavigatorStaticRenderer: one gives the name, the buckets
 * model, the area, line and point renderers, and the geometry extractor, and the other passes
 * minUpp and maxUpp as well.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;

public class DefaultBucketNavigatorRenderer <S extends ValueChangeObservable, T extends ImmutableGeoObject, U extends GeomExtractor<S, T>> extends AbstractBucketNavigatorStaticRenderer<S, T, U> {


	public DefaultBucketNavigatorRenderer(String name, GeoObjectBucketsModel<S, T> bucketsModel, AreaRenderer<?, S> areaRenderer, LineRenderer<?, S> lineRenderer, PointRenderer<?, S> pointRenderer, U geomExtractor) {
		super(name, bucketsModel, areaRenderer, lineRenderer, pointRenderer, geomExtractor);
	}

	/**
	 * This variant differs only by passing minUpp and maxUpp through to the superclass.
	 */
	public DefaultBucketNavigatorRenderer(String name, GeoObjectBucketsModel<S, T> bucketsModel, double minUpp, double maxUpp, AreaRenderer<?, S> areaRenderer, LineRenderer<?, S> lineRenderer, PointRenderer<?, S> pointRenderer, U geomExtractor) {
		super(name, bucketsModel, minUpp, maxUpp, areaRenderer, lineRenderer, pointRenderer, geomExtractor);
	}

}
