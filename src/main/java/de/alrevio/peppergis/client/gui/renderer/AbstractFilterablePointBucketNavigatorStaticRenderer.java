/*
 * Paints point objects from a bucket model, taking each object's point renderers from a
 * subclass-supplied filter-pattern selector and falling back to the superclass's default point
 * renderer when there is no selector. Selector results are cached by the model wrapped in each
 * location object, so location objects sharing a model share one renderer list until it is removed
 * or the cache is cleared. paintOnto draws the superclass content, then a subclass hook for extra
 * elements, then hover markers for objects set through setHovers. Visible objects are sorted by
 * their natural order before drawing, so T must be Comparable or sorting throws
 * ClassCastException.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.LocationObject;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.swing.AbstractBucketNavigatorStaticRenderer;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tripel;

public abstract class AbstractFilterablePointBucketNavigatorStaticRenderer<T extends LocationObject<S>, S extends Model> extends AbstractBucketNavigatorStaticRenderer<T, ImmutablePoint, GeomExtractor<T, ImmutablePoint>>{

	
	public AbstractFilterablePointBucketNavigatorStaticRenderer(String name, GeoObjectBucketsModel<T, ImmutablePoint> bucketsModel,
			double minUpp, double maxUpp,
			PointRenderer<? extends RendererProperties, T> defaultPointRenderer) {
		// The area and line renderer slots are passed as null, so without a selector only the
		// point renderer draws.
		super(name, bucketsModel, minUpp, maxUpp,
				null, null, defaultPointRenderer, bucketsModel);
	}

	protected abstract AbstractFilterPatternSetupRendererSelektor<?, S, ?, ?, ?, ?, ?, ?, ?> getFilterPatternSetupRendererSelektor();
	protected abstract boolean canHover();
	
	/**
	 * Values are typed List<?> because the element types depend on the generic parameters of
	 * getRenderersForModel; entries stay until removed explicitly, as nothing listens for model
	 * changes here.
	 */
	private Map<S, List<?>> rendererCache = new HashMap<S, List<?>>();
	
	@SuppressWarnings("unchecked")
	@Override
	protected <U extends RendererProperties, V extends RendererProperties, W extends RendererProperties> Collection<Tripel<AreaRenderer<U, T>, LineRenderer<V, T>, PointRenderer<W, T>>> getRenderersForModel(
			T model, int cycle) {
		AbstractFilterPatternSetupRendererSelektor<?, S, ?, ?, ?, ?, ?, ?, ?> filterPatternSetupRendererSelektor = getFilterPatternSetupRendererSelektor();
    	if (filterPatternSetupRendererSelektor == null) {
    		return super.getRenderersForModel(model, cycle);
    	}
		// The lookup uses the wrapped model, not the location object, e.g. two location objects of
		// one model reuse the list built for the first.
		List<Tripel<AreaRenderer<U, T>, LineRenderer<V, T>, PointRenderer<W, T>>> list = (List<Tripel<AreaRenderer<U, T>, LineRenderer<V, T>, PointRenderer<W, T>>>) rendererCache.get(model.getModel());
		if (list == null) {
			List<Renderer<?, ?, T>> renderers = filterPatternSetupRendererSelektor.getRenderers(model.getModel());
			list = new ArrayList<Tripel<AreaRenderer<U,T>,LineRenderer<V,T>,PointRenderer<W,T>>>(renderers.size());
			for (Renderer<?, ?, T> renderer : renderers) {
				if (renderer != null) {
					// Every non-null renderer from the selector is assumed to be a point renderer;
					// any other kind throws ClassCastException at this cast.
					PointRenderer<W,T> pointRenderer = (PointRenderer<W,T>) renderer;
					list.add(new Tripel<AreaRenderer<U,T>, LineRenderer<V,T>, PointRenderer<W,T>>(null, null, pointRenderer));
				}
			}
			rendererCache.put(model.getModel(), list);
		}
		return list;
		
		
		
	}

	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		// The superclass result is returned unchanged, because hover markers are drawn straight
		// onto g2d and add no on-top renderings.
		NavigatorRenderer.Paint onTops = super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
		
		paintSpecialElements(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);

		// Hover drawing needs both the subclass's permission and a non-empty hover collection.
		if (canHover()) {
			if (hovers != null && !hovers.isEmpty()) {
				drawHover(g2d, realBoundaryBottomLeft, realBoundaryTopRight, hovers, upp);
			}
		}
		
		return onTops;
	}
	
	protected void paintSpecialElements(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
	}
	
	
	protected abstract void drawHover(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, Collection<T> hovers, double upp);
	
	/**
	 * Null until setHovers is first called; kept as the caller's collection, not a copy.
	 */
	private Collection<T> hovers;
	
	public void setHovers(Collection<T> hovers) {
		this.hovers = hovers;
		// Dafuer sorgen, dass man das Hovern mitbekommt
		callRepaint(1L);
	}

	/**
	 * Removes the single entry for this model, so every location object wrapping it gets fresh
	 * renderers on the next paint.
	 */
	public void removeFromRendererCache(S model) {
		this.rendererCache.remove(model);
	}
	
	protected void clearRendererCache() {
		rendererCache.clear();
	}
	
	@Override
	protected Geometries<T> getGeometries(Coordinate realBoundaryBottomLeft, Coordinate realBoundaryTopRight,
			double upp) {
		Geometries<T> locationObjects = super.getGeometries(realBoundaryBottomLeft, realBoundaryTopRight, upp);
		// Copied before sorting so the superclass result is left as it was; the needsRefresh flag
		// is kept.
		List<T> sorted = new ArrayList<>(locationObjects.getGeometries());
		Collections.sort(sorted);
		return new Geometries<>(sorted, locationObjects.isNeedsRefresh());
	}
	
	
}
