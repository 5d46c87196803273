/*
 * Supplies one fixed set of area, line and point renderers, handed out as a single triple for
 * every model and cycle. Clone replaces the area and line renderers with their own clones. Setters
 * swap individual renderers.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.util.Collection;
import java.util.Collections;

import org.ralsarix.util.datatypes.Tripel;

public abstract class AbstractGeometryNavigatorStaticRenderer<S, T extends ImmutableGeoObject, U extends GeomExtractor<S, T>>
		extends AbstractGeometryNavigatorRenderer<S, T, U> {

	/**
	 * Any of the three may be null; the base class then skips that kind of drawing.
	 */
	private LineRenderer<?, S> lineRenderer;
	private AreaRenderer<?, S> areaRenderer;
	private PointRenderer<?, S> pointRenderer;
	

	public AbstractGeometryNavigatorStaticRenderer(String name, AreaRenderer<?, S> areaRenderer,
			LineRenderer<?, S> lineRenderer, PointRenderer<?, S> pointRenderer, U geomExtractor) {
		// Defaults the units-per-pixel range to 0 to 50.
		this(name,0, 50, areaRenderer, lineRenderer, pointRenderer, geomExtractor);

	}

	public AbstractGeometryNavigatorStaticRenderer(String name, 
			double minUpp, double maxUpp, AreaRenderer<?, S> areaRenderer, LineRenderer<?, S> lineRenderer,
			PointRenderer<?, S> pointRenderer, U geomExtractor) {
		super(name,minUpp,maxUpp, 
			geomExtractor);
		
		this.lineRenderer=lineRenderer;
		this.areaRenderer=areaRenderer;
		this.pointRenderer=pointRenderer;
	}


	@Override
	protected <U extends RendererProperties, V extends RendererProperties, W extends RendererProperties> Collection<Tripel<AreaRenderer<U, S>, LineRenderer<V, S>, PointRenderer<W, S>>> getRenderersForModel(
			S model, int cycle) {
		// The wildcard-typed fields are cast to the property types the caller asks for; each
		// properties object is then created by the same renderer that later receives it.
		@SuppressWarnings("unchecked")
		AreaRenderer<U, S> lAreaRenderer = (AreaRenderer<U, S>) areaRenderer;
		@SuppressWarnings("unchecked")
		LineRenderer<V, S> lLineRenderer = (LineRenderer<V, S>) lineRenderer;
		@SuppressWarnings("unchecked")
		PointRenderer<W, S> lPointRenderer = (PointRenderer<W, S>) pointRenderer;
		// A new triple is built on every call, so a renderer set through a setter applies from the
		// next model painted.
		Tripel<AreaRenderer<U, S>, LineRenderer<V, S>, PointRenderer<W, S>> tripel = new Tripel<>(lAreaRenderer,
				lLineRenderer, lPointRenderer);
		// A single triple means each allowed model is rendered exactly once per cycle.
		Collection<Tripel<AreaRenderer<U, S>, LineRenderer<V, S>, PointRenderer<W, S>>> collection = Collections
				.singleton(tripel);
		return collection;
	}

	

	
	@Override
	@SuppressWarnings("unchecked")
	public Object clone() throws CloneNotSupportedException {
		// After the superclass clone, the area and line fields of the copy are replaced by clones
		// of this renderer's ones.
		AbstractGeometryNavigatorStaticRenderer<S, T, U> clone = (AbstractGeometryNavigatorStaticRenderer<S, T, U>) super.clone();
		AreaRenderer<?, S> areaRendererClone =  (AreaRenderer<?, S>)areaRenderer.clone();
		clone.areaRenderer=areaRendererClone;
		LineRenderer<?, S> lineRendererClone =  (LineRenderer<?, S>)lineRenderer.clone();
		clone.lineRenderer=lineRendererClone;
		return clone;
	}

	protected LineRenderer<?, S> getLineRenderer() {
		return lineRenderer;
	}

	protected PointRenderer<?, S> getPointRenderer() {
		return pointRenderer;
	}
	
	public void setAreaRenderer(AreaRenderer<?, S> areaRenderer) {
		this.areaRenderer = areaRenderer;
	}
	
	public void setLineRenderer(LineRenderer<?, S> lineRenderer) {
		this.lineRenderer = lineRenderer;
	}
	
	public void setPointRenderer(PointRenderer<?, S> pointRenderer) {
		this.pointRenderer = pointRenderer;
	}

	
}
