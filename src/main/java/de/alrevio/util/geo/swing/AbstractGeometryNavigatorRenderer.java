/*
 * Paints model objects of type S onto a navigator panel, but only while the renderer is active and
 * the units per pixel lie within the min/max range. paintOnto turns the visible corners into
 * coordinates through the panel's coordinate factory, asks the subclass for the geometries in that
 * box, drops the models listed as without geometry, and paints the rest once per cycle. For each
 * model and cycle the subclass supplies triples of area, line and point renderers. render fetches
 * the geometry through the extractor, transforms it, snaps it to the grid and dispatches on its
 * kind. An optional busy handler brackets each paint, and the returned Paint carries the fetch's
 * refresh flag.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tripel;
import org.slf4j.Logger;

public abstract class AbstractGeometryNavigatorRenderer<S, T extends ImmutableGeoObject, U extends GeomExtractor<S, T>>
		extends AbstractNavigatorRenderer {

	/**
	 * Upper bound of the units-per-pixel range; both bounds are inclusive, since prepare and
	 * paintOnto reject only upp strictly above maxUpp or strictly below minUpp.
	 */
	private double maxUpp;
	private double minUpp;
	private U geomExtractor;

	public AbstractGeometryNavigatorRenderer(String name,U geomExtractor) {
		// Defaults the range to 0 to 50 units per pixel.
		this(name,0, 50, geomExtractor);
	}

	public AbstractGeometryNavigatorRenderer(String name,double minUpp, double maxUpp, U geomExtractor) {
		super(name);
		
		this.geomExtractor=geomExtractor;
		this.minUpp = minUpp;
		this.maxUpp = maxUpp;

		// Starts active, so the renderer paints without a separate setActive call.
		setActive(true);
	}
	
	public double getMaxUpp() {
		return maxUpp;
	}

	public double getMinUpp() {
		return minUpp;
	}
	
	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		
		
		// With the default range, upp 50 still prepares, while upp 50.1 returns without doing
		// anything.
		if (!isActive() || upp > getMaxUpp() || upp < getMinUpp()) return;
		
		
		// The renderer must already be attached to a panel, whose coordinate factory turns the
		// point pairs into coordinates.
		CoordinateFactory factory = getPanel().getCoordinateFactory();
		prepare (
			factory.createCoordinate(realBoundaryBottomLeft.getX(), realBoundaryBottomLeft.getY()),
			factory.createCoordinate(realBoundaryTopRight.getX(), realBoundaryTopRight.getY()),
			upp);
		
	}
	
	/**
	 * The base version only logs, and only when getLogger returns a logger; overriding subclasses
	 * receive the box as coordinates.
	 */
	protected void prepare(Coordinate realBoundaryBottomLeft,Coordinate realBoundaryTopRight, double upp) {
		Logger logger = getLogger();
		if (logger!=null) logger.info("PreFetching");
	}


	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
			double upp) {

		// An out-of-range or inactive call returns before the busy handler is touched.
		if (!isActive() || upp > getMaxUpp() || upp < getMinUpp()) return NavigatorRenderer.Paint.EMPTY;

		boolean needsRefresh = false;
		try {
			BusyHandler busyHandler = this.busyHandler;
			// Started inside the try, so the finally stops the handler even when start, fetching
			// or painting throws.
			if (busyHandler!=null) busyHandler.start();
			
			CoordinateFactory factory = getPanel().getCoordinateFactory();

			Geometries<S> geometries = getGeometries(
				factory.createCoordinate(realBoundaryBottomLeft.getX(), realBoundaryBottomLeft.getY()),
				factory.createCoordinate(realBoundaryTopRight.getX(), realBoundaryTopRight.getY()),
				upp
			);
			
			Collection<S> models = geometries.getGeometries();
			
			//Remove all entries without a valid geometry
			models = models.stream().filter(m -> !geometries.getWithoutGeom().contains(m)).collect(Collectors.toList());
			
			// With the default of one cycle each model is painted once; with 2 cycles and 3 models
			// there are 6 paint calls.
			int cycles = getCycles(models);

			paintOnto(g2d, upp, factory, models, cycles);
			
			// Reached only when painting finished; an exception propagates after the handler is
			// stopped.
			needsRefresh = geometries.isNeedsRefresh();
		} finally {
			BusyHandler busyHandler = this.busyHandler;
			if (busyHandler!=null) busyHandler.stop();
		}
		
		return new NavigatorRenderer.Paint(needsRefresh);

	}

	/**
	 * The cycle loop is outermost, so every model is drawn for cycle 0 before any is drawn for
	 * cycle 1, and later cycles land on top.
	 */
	protected void paintOnto(Graphics2D g2d, double upp,
			CoordinateFactory factory, Collection<S> models, int cycles) {

		for (int i = 0; i < cycles; i++) {
			for (S model : models) {
				if (isAllowed(model)) {
					paintOnto(g2d, upp, factory, model, i);
				}
			}
		}
	}

	/**
	 * Filter hook applied per model and per cycle; the default lets every model through.
	 */
	public boolean isAllowed(S model) {
		return true;
	}

	/**
	 * Each triple gets fresh properties from each of its non-null renderers, stamped with the
	 * current upp; a null renderer yields null properties.
	 */
	private <U extends RendererProperties, V extends RendererProperties, W extends RendererProperties> void paintOnto(
			Graphics2D g2d, double upp, CoordinateFactory factory, S model, int cycle) {

		Collection<Tripel<AreaRenderer<U, S>, LineRenderer<V, S>, PointRenderer<W, S>>> renderers = getRenderersForModel(
				model, cycle);
		for (Tripel<AreaRenderer<U, S>, LineRenderer<V, S>, PointRenderer<W, S>> tupel : renderers) {

			AreaRenderer<U, S> areaRenderer = tupel.getElement1();
			U areaRendererProperties = areaRenderer == null ? null : areaRenderer.createRendererProperties(model);
			if (areaRendererProperties != null) {
				areaRendererProperties.setUpp(upp);
			}

			LineRenderer<V, S> lineRenderer = tupel.getElement2();
			V lineRendererProperties = lineRenderer == null ? null : lineRenderer.createRendererProperties(model);
			if (lineRendererProperties != null) {
				lineRendererProperties.setUpp(upp);
			}
			PointRenderer<W, S> pointRenderer = tupel.getElement3();
			W pointRendererProperties = pointRenderer == null ? null : pointRenderer.createRendererProperties(model);
			if (pointRendererProperties != null) {
				pointRendererProperties.setUpp(upp);
			}

			render(model, g2d, areaRenderer, areaRendererProperties, lineRenderer, lineRendererProperties,
					pointRenderer, pointRendererProperties, factory, upp, cycle);

		}
	}


	/**
	 * May return several triples for one model, which are then rendered one after another in the
	 * collection's order.
	 */
	protected abstract <U extends RendererProperties, V extends RendererProperties, W extends RendererProperties> Collection<Tripel<AreaRenderer<U, S>, LineRenderer<V, S>, PointRenderer<W, S>>> getRenderersForModel(
		S model, int cycle);


	protected abstract Geometries<S> getGeometries(Coordinate realBoundaryBottomLeft,
		Coordinate realBoundaryTopRight, double upp);


	public <U extends RendererProperties, V extends RendererProperties, W extends RendererProperties> void render(S model, Graphics2D g2d,
		AreaRenderer<U, S> areaRenderer, U areaRendererProperties,
		LineRenderer<V, S> lineRenderer, V lineRendererProperties,
		PointRenderer<W, S> pointRenderer, W pointRendererProperties,
		CoordinateFactory factory, double upp,
		int cycle) {

		// A null geometry from getGeomToPaint skips the model without drawing.
		ImmutableGeoObject geom = getGeomToPaint(model, upp);

		if (geom!=null) {
			// Moves the geometry into the panel's coordinate system, then snaps it to the grid at
			// the current upp.
			geom = geom.getTransformed(factory).snapToGrid(upp);

			if (geom instanceof ImmutablePoint) {
				drawPoint(g2d, model, (ImmutablePoint) geom, pointRenderer, pointRendererProperties, cycle);
			} else if (geom instanceof ImmutableLineString) {
				drawLineString(g2d, model, (ImmutableLineString) geom, lineRenderer, lineRendererProperties, cycle);
			} else if (geom instanceof ImmutablePolygonKind) {
				drawPolygon(g2d, model, (ImmutablePolygonKind) geom, 
						areaRenderer, areaRendererProperties, lineRenderer, lineRendererProperties, cycle);
			} else {
				// Any other geometry kind aborts the whole paint; the busy handler is still
				// stopped.
				throw new IllegalArgumentException("Not supported geoObject: " + geom);
			}
		}

	}
	
	/**
	 * The default ignores upp and always asks the extractor; overrides can use upp to choose the
	 * geometry.
	 */
	protected T getGeomToPaint(S model,double upp) {
		return getGeomExtractor().getGeom(model);
	}


	protected <U extends RendererProperties, V extends RendererProperties> void drawPolygon(Graphics2D g2d, S model, ImmutablePolygonKind geom,
		AreaRenderer<U, S> areaRenderer, U areaRendererProperties,
		LineRenderer<V, S> lineRenderer, V lineRendererProperties,
		int cycle) {

		// The fill is drawn before the outlines, so the outlines sit on top of it.
		if (areaRenderer != null)
			areaRenderer.render(g2d, model, geom, areaRendererProperties);

		if (lineRenderer != null) {

			List<ImmutableLineString> borders = null;
			// A polygon yields its holes first, then its shell; a multipolygon yields each part's
			// shell followed by that part's holes. Any other polygon kind leaves borders null, so
			// no outline is drawn.
			if (geom instanceof ImmutablePolygon) {
				ImmutablePolygon polygon = (ImmutablePolygon) geom;
				List<ImmutableLineString> holes = polygon.getHoles();
				borders = new ArrayList<>(holes.size() + 1);
				borders.addAll(holes);
				borders.add(polygon.getShell());
			} else if (geom instanceof ImmutableMultiPolygon) {
				ImmutableMultiPolygon polygon = (ImmutableMultiPolygon) geom;
				borders = new LinkedList<>();
				for (ImmutablePolygon part : polygon.getParts()) {
					borders.add(part.getShell());
					borders.addAll(part.getHoles());
				}
			}
			if (borders != null) {
				lineRenderer.render(g2d, model, borders, lineRendererProperties);
			}
		}

	}

	protected <V extends RendererProperties> void drawLineString(Graphics2D g2d, S model, ImmutableLineString geom,
			LineRenderer<V, S> lineRenderer, V lineRendererProperties, int cycle) {
		// A null line renderer leaves line strings undrawn.
		if (lineRenderer != null) {
			lineRenderer.render(g2d, model, geom, lineRendererProperties);
		}
	}

	protected <W extends RendererProperties> void drawPoint(Graphics2D g2d, S model, ImmutablePoint geom,
			PointRenderer<W, S> pointRenderer, W rendererProperties, int cycle) {

		// A null point renderer leaves points undrawn.
		if (pointRenderer != null) {
			pointRenderer.render(g2d, model, geom, rendererProperties);
		}

	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		AbstractGeometryNavigatorRenderer<S, T, U> clone = (AbstractGeometryNavigatorRenderer<S, T, U>) super.clone();
		return clone;
	}

	/**
	 * Hook for the number of paint passes over the models; returning 0 paints nothing.
	 */
	protected int getCycles(Collection<S> models) {
		return 1;
	}

	/**
	 * The default null turns off the logging in prepare.
	 */
	protected Logger getLogger() {
		return null;
	}
	
	/**
	 * Optional; while it is null, painting signals nothing.
	 */
	private BusyHandler busyHandler;
	
	public void setBusyHandler(BusyHandler busyHandler) {
		this.busyHandler = busyHandler;
	}
	
	public U getGeomExtractor() {
		return geomExtractor;
	}


}
