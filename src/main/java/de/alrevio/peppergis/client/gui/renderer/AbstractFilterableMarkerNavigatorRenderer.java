/*
 * Draws location objects on a navigator map, choosing for each object a set of area, line and
 * point renderers, either the ones given to the constructor or ones a subclass-supplied
 * filter-pattern selector returns. paintOnto wraps the superclass paint in the busy handler, then
 * adds subclass-specific elements and hover overlays. render moves each object's geometry into
 * panel coordinates, snaps it to the grid and hands it to the renderers that fit its geometry
 * kind. Selector-built renderer sets are cached per object until a value change on the object or
 * its dependent models, a legend selection change or an explicit removal drops them. Clicks and
 * drags let the superclass update the marking first, then report marked and clicked objects to
 * subclass hooks.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.DefaultPatternLegendSelectionEvent;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.DisjunctClassFilterLegendSelectionEvent;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.FilterLegendSelectionListener;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.LocationObject;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.util.datatypes.Tripel;

/**
 * M is the model wrapped by location objects of type S, T the geometry type, U, V and W the
 * property types of the area, line and point renderers, and X the model type of the legend events
 * this renderer listens to.
 */
public abstract class AbstractFilterableMarkerNavigatorRenderer<M extends Model,S extends LocationObject<M>, T extends ImmutableGeoObject, U extends RendererProperties, V extends RendererProperties, W extends RendererProperties, X extends Model> extends ObjectMarkerNavigatorRenderer<S, T> implements FilterLegendSelectionListener<X>  {
	
	/**
	 * Kind of object a concrete subclass draws, reported through getRenderObjectType.
	 */
	public enum RenderObjectType {
		PARCELRENDERER,
		PARCELAREARENDERER,
		SUBSCRIPTIONRENDERER,
		POIRENDERER,
		STOPRENDERER,
		AREAOBJECTRENDERER,
		LETTERRENDERER,
		CUSTOMERRENDERER,
		OBJECTIONRENDERER;
	}
	
	private static final long serialVersionUID = -5181658288676823252L;

	private AreaRenderer<U, S> areaRenderer;

	private LineRenderer<V, S> lineRenderer;
	
	private PointRenderer<W, S> pointRenderer;
	
	/**
	 * Renderer triples built from the filter-pattern selector, keyed by location object, so
	 * lookups rely on the equals and hashCode of S; objects drawn without a selector never get an
	 * entry.
	 */
	private Map<S, Collection<Tripel<AreaRenderer<U, S>, LineRenderer<V, S>, PointRenderer<W, S>>>> rendererCache = new HashMap<S, Collection<Tripel<AreaRenderer<U,S>,LineRenderer<V,S>,PointRenderer<W,S>>>>();
	
	/**
	 * When false, mouse clicks are ignored and paintOnto draws nothing and returns Paint.EMPTY.
	 */
	private boolean active;
	
	/**
	 * Read only when a cache entry is built, so changing it affects objects whose renderers are
	 * not cached yet.
	 */
	private boolean emphasizeSelected = true;
	
	private BusyHandler busyHandler;
	
	
	public AbstractFilterableMarkerNavigatorRenderer(String name, String title,
			NavigatorPanel navigatorPanel, AreaRenderer<U,S> areaRenderer, LineRenderer<V,S> lineRenderer, PointRenderer<W,S> pointRenderer, Double maxUpp, GeoObjectBucketsModel<S,T> bucketsModel, boolean active) {
		super(name, navigatorPanel, null, maxUpp, title, bucketsModel, new HashSet<S>(),true);
		this.lineRenderer = lineRenderer;
		this.areaRenderer = areaRenderer;
		this.pointRenderer = pointRenderer;
		this.active = active;
	}
	
	@Override
	public abstract void showMarked(Collection<S> lefts);
	protected abstract void showClicked(Collection<S> markedObjects);
	protected abstract AbstractFilterPatternSetupRendererSelektor<?, M, ?, ?, ?, ?, ?, ?, ?> getFilterPatternSetupRendererSelektor(S model);
	protected abstract void paintSpecialElements(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp);
	protected abstract Collection<OnTopRendering> drawHover(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, Collection<S> objects, double upp);
	protected abstract boolean isToDrawObject(S locationObject); 
	
	public void showMarked() {
		showMarked(getMarkedObjects());
	}
	
	@Override
	protected void mouseClicked(int x, int y, int clickCount,
			int modifiers, MouseButton mouseButton) {
		// The superclass handles the click first so that the marked and clicked sets already
		// reflect it when they are reported.
		if (isActive()) {
			super.mouseClicked(x, y, clickCount, modifiers, mouseButton);
			showMarked(getMarkedObjects());
			Collection<S> clickedSet = getClickedSet();
			if (!clickedSet.isEmpty()) {
				showClicked(clickedSet);
				// The clicked set is emptied once reported, so the objects are not passed to
				// showClicked again by a later click.
				clickedSet.clear();
			}
		}
	}
	
	@Override
	protected void mouseDragFinished(int startX, int startY,
			Coordinate realBoundaryBottomLeft,
			Coordinate realBoundaryTopRight,
			List<Coordinate> tracePoints,
			MarkerMode markerMode, int modifiers) {
		super.mouseDragFinished(startX, startY, realBoundaryBottomLeft,
				realBoundaryTopRight, tracePoints, markerMode, modifiers);
		showMarked(getMarkedObjects());
	}
	
	@Override
	protected void turnedOff() {
		// Passing null tells the subclass that nothing is marked any more, so implementations of
		// showMarked must accept null.
		showMarked(null);
		super.turnedOff();
	}

	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		// Painting happens only while active and while the superclass accepts the current units
		// per pixel; otherwise EMPTY is returned.
		if (isActive() && super.checkUpp()) {
			try {
				if (busyHandler != null) {
					busyHandler.start();
				}
				NavigatorRenderer.Paint sPaint = super.paintOnto(g2d,
						realBoundaryBottomLeft, realBoundaryTopRight, upp);
				paintSpecialElements(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
				// The hover objects are copied into a new HashSet before drawHover sees them, so
				// duplicates are dropped.
				Collection<OnTopRendering> hover = drawHover(g2d, realBoundaryBottomLeft, realBoundaryTopRight, CollectionUtil.buildHashSet(getHover()), upp);
				if (!hover.isEmpty()) {
					Collection<OnTopRendering> sOntops = sPaint.getOnTops();
					boolean needsRefresh = sPaint.isNeedsRefresh();
					if (sOntops.isEmpty()) {
						sPaint = new NavigatorRenderer.Paint(hover, needsRefresh);
					} else {
						// The superclass on-top renderings come first and hover ones last, e.g.
						// two superclass entries and one hover entry give a list of three ending
						// with the hover; the needsRefresh flag is carried over unchanged.
						List<OnTopRendering> nOntops = new ArrayList<OnTopRendering>(hover.size() + sOntops.size());
						nOntops.addAll(sOntops);
						nOntops.addAll(hover);
						sPaint = new NavigatorRenderer.Paint(nOntops, needsRefresh);
					}
				}
				return sPaint;
			} finally {
				// Runs in finally so every started busy state is stopped even when painting
				// throws.
				if (busyHandler != null) {
					busyHandler.stop();
				}
			}
		}
		return NavigatorRenderer.Paint.EMPTY;
	}

	/**
	 * Skips objects the subclass filters out or whose geometry cannot be extracted; an unsupported
	 * geometry kind throws IllegalArgumentException.
	 */
	@Override
	public void render(S object, Graphics2D g2d, double upp, Color color) {
		if (isToDrawObject(object)) {
			ImmutableGeoObject geom = this.getBucketsModel().extractGeom(object);
			if (geom != null) {
				geom = geom.getTransformed(this.getNavigatorPanel().getCoordinateFactory())
						.snapToGrid(upp);
				int cycle = getCycles();
				// With the default getCycles this is always 1; the value is passed along to the
				// draw methods.
				Collection<Tripel<AreaRenderer<U, S>, LineRenderer<V, S>, PointRenderer<W, S>>> renderers = getRenderersForModel(object, cycle);
				for (Tripel<AreaRenderer<U, S>, LineRenderer<V, S>, PointRenderer<W, S>> tupel : renderers) {
					AreaRenderer<U, S> areaRenderer = tupel.getElement1();
					// Properties are created afresh for each object and paint and get the current
					// upp; a null renderer in the triple yields null properties.
					U areaRendererProperties = areaRenderer == null ? null : areaRenderer.createRendererProperties(object);
					if (areaRendererProperties != null) {
						areaRendererProperties.setUpp(upp);
					}
					LineRenderer<V, S> lineRenderer = tupel.getElement2();
					V lineRendererProperties = lineRenderer == null ? null : lineRenderer.createRendererProperties(object);
					if (lineRendererProperties != null) {
						lineRendererProperties.setUpp(upp);
					}
					PointRenderer<W, S> pointRenderer = tupel.getElement3();
					W pointRendererProperties = pointRenderer == null ? null : pointRenderer.createRendererProperties(object);
					if (pointRendererProperties != null) {
						pointRendererProperties.setUpp(upp);
					}
					// Points use only the point renderer, line strings only the line renderer, and
					// polygon kinds both the area and line renderers, so unused slots of a triple
					// are ignored.
					if (geom instanceof ImmutablePoint)
						drawPoint(g2d, object, (ImmutablePoint) geom, pointRenderer, pointRendererProperties, cycle);
					else if (geom instanceof ImmutableLineString)
						drawLineString(g2d, object, (ImmutableLineString) geom, lineRenderer, lineRendererProperties, cycle);
					else if (geom instanceof ImmutablePolygonKind)
						drawPolygon(g2d, object, (ImmutablePolygonKind) geom, areaRenderer, areaRendererProperties, lineRenderer, lineRendererProperties, cycle);
					else 
						throw new IllegalArgumentException("Not supported geoObject: " + geom);
				}
			}
		}
	}

	/**
	 * Fills the area with the area renderer, then outlines it with the line renderer; a polygon
	 * kind that is neither a polygon nor a multipolygon gets no outline.
	 */
	private void drawPolygon(Graphics2D g2d, S model, ImmutablePolygonKind geom,
			AreaRenderer<U, S> areaRenderer, U areaRendererProperties, LineRenderer<V,S> lineRenderer, V lineRendererProperties, int cycle) {
		if (areaRenderer != null) 
			areaRenderer.render(g2d, model, geom, areaRendererProperties);
		if (lineRenderer != null) {
			List<ImmutableLineString> borders = null;
			if (geom instanceof ImmutablePolygon) {
				ImmutablePolygon polygon = (ImmutablePolygon) geom;
				List<ImmutableLineString> holes = polygon.getHoles();
				// For a single polygon the holes are listed before the shell; for a multipolygon
				// each part contributes its shell and then its holes.
				borders = new ArrayList<ImmutableLineString>(holes.size()+1);
				borders.addAll(holes);
				borders.add(polygon.getShell());
			} else if (geom instanceof ImmutableMultiPolygon) {
				ImmutableMultiPolygon polygon = (ImmutableMultiPolygon) geom;
				borders = new LinkedList<ImmutableLineString>();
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
    
    private void drawLineString(Graphics2D g2d, S model, ImmutableLineString geom, LineRenderer<V,S> lineRenderer, V rendererProperties, int cycle) {	
		if (lineRenderer != null)
			lineRenderer.render(g2d, model, geom, rendererProperties);
	}
	
    private void drawPoint(Graphics2D g2d, S model, ImmutablePoint point, PointRenderer<W,S> pointRenderer, W rendererProperties,
			int cycle) {
		if (pointRenderer != null)
			pointRenderer.render(g2d, model, point, rendererProperties);
	}
	
    /**
     * Without a selector the constructor's renderers are returned as one triple and nothing is
     * cached; with one, the selector result for the object's model is built once and reused from
     * the cache.
     */
    private Collection<Tripel<AreaRenderer<U, S>, LineRenderer<V, S>, PointRenderer<W, S>>> getRenderersForModel(final S s, int cycle) {
    	Collection<Tripel<AreaRenderer<U, S>, LineRenderer<V, S>, PointRenderer<W, S>>> renderers = null;
    	AbstractFilterPatternSetupRendererSelektor<?, M, ?, ?, ?, ?, ?, ?, ?> filterPatternSetupRendererSelektor = getFilterPatternSetupRendererSelektor(s);
    	if (filterPatternSetupRendererSelektor == null) {
    		renderers = Collections.singleton(new Tripel<AreaRenderer<U,S>, LineRenderer<V,S>, PointRenderer<W,S>>(areaRenderer, lineRenderer, pointRenderer));
    	} else {
    		renderers = rendererCache.get(s);
    		if (renderers == null) {
    			M sModel = s.getModel();
    			Collection<Renderer<?, ?, S>> rs = filterPatternSetupRendererSelektor.getRenderers(sModel);
    			renderers = new ArrayList<Tripel<AreaRenderer<U,S>,LineRenderer<V,S>,PointRenderer<W,S>>>(rs.size());
    			for (Renderer<?, ?, S> renderer : rs) {
    				if (renderer != null) {
    					// Each non-null renderer is sorted into triple slots by the interfaces it
    					// implements, so a renderer implementing several of them fills several
    					// slots of the same triple.
    					AreaRenderer<U, S> areaRenderer = (AreaRenderer<U, S>) (renderer instanceof AreaRenderer ? renderer : null);
    					
    					if (emphasizeSelected && areaRenderer != null) {
    						areaRenderer.emphasize(s);
    					}
    					
    					LineRenderer<V, S> lineRenderer = (LineRenderer<V,S>) (renderer instanceof LineRenderer ? renderer : null);
    					PointRenderer<W,S> pointRenderer = (PointRenderer<W,S>) (renderer instanceof PointRenderer ? renderer : null);
    					renderers.add(new Tripel<AreaRenderer<U,S>, LineRenderer<V,S>, PointRenderer<W,S>>(areaRenderer, lineRenderer, pointRenderer));
    				}
    			}
    			rendererCache.put(s, renderers);
    			
    			// The dependent models are taken once here, so the listener removes itself from
    			// exactly the models it was added to.
    			final Iterable<? extends Model> dependentModels = getChangeListeningModels(s);
    			// On the first change to the object or any dependent model, the listener drops the
    			// cache entry, unregisters itself everywhere and asks for a repaint, so the next
    			// paint rebuilds the renderers.
    			ValueChangeListener listener = new ValueChangeListener() {

							@Override
							public void valueChanged(ValueChangeEvent e) {
								rendererCache.remove(s);
								s.removeValueChangeListener(this);
								for (Model model : dependentModels) {
									model.removeValueChangeListener(this);
								}
								getNavigatorPanel().repaint(10);
							}
					};
				s.addValueChangeListener(listener );
				for (Model model : dependentModels) {
					model.addValueChangeListener(listener);
				}
    		}
    	}
    	return renderers;
	}
    
    
	protected abstract Iterable<? extends Model> getChangeListeningModels(S s);
	
	/**
	 * Drops every entry whose location object wraps a model equal to the given one; Objects.equals
	 * also matches a null model with null.
	 */
	public void removeFromRendererCache(M model) {
		this.rendererCache.keySet().removeIf(s -> Objects.equals(s.getModel(), model));
	}
	
	protected void clearRendererCache() {
		rendererCache.clear();
	}
	
	protected LineRenderer<?, S> getLineRenderer() {
		return lineRenderer;
	}
	
	public PointRenderer<?, S> getPointRenderer() {
		return pointRenderer;
	}
	
	protected void setPointRenderer(PointRenderer<W, S> pointRenderer) {
		this.pointRenderer = pointRenderer;
	}
	
	/**
	 * Default of one cycle; subclasses can override it, and the value reaches the draw methods
	 * through render.
	 */
	protected int getCycles() {
		return 1;
	}
	
	@Override
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public void setBusyHandler(BusyHandler busyHandler) {
		this.busyHandler = busyHandler;
	}
	
	public void setEmphasizeSelected(boolean emphasizeSelected) {
		this.emphasizeSelected = emphasizeSelected;
	}
	
	public boolean isEmphasizeSelected() {
		return emphasizeSelected;
	}

	public abstract RenderObjectType getRenderObjectType();
	
	/**
	 * Each legend change clears the whole cache, so the next paint rebuilds every object's
	 * renderers from the selector.
	 */
	@Override
	public void defaultSelectionChanged(
			DefaultPatternLegendSelectionEvent<X> event) {
		clearRendererCache();
	}
	
	@Override
	public void filterSelectionChanged(DefaultPatternLegendSelectionEvent<X> event) {
		clearRendererCache();
	}


	@Override
	public void disjunctClassFilterSetChanged(
			DisjunctClassFilterLegendSelectionEvent event) {
		clearRendererCache();
	}

}
