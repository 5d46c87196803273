/*
 * Draws geo objects from a bucket model onto a navigator panel and lets the user mark them with
 * clicks or drags. paintOnto paints in layers: first all visible objects that pass the renderer
 * checkers (only when showAllModels is set), then marked objects, then the after-mark hook, then
 * the hover set, so later layers cover earlier ones. The mouse handlers query bucketsModel around
 * the cursor or inside the drag shape, filter the hits through rendererCheckers, then update
 * markedObjects, hoverSet or clickedSet and request a repaint. markedObjectsChanged is the hook
 * that subclasses get after mouse-driven mark changes.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.swing.renderer.RendererChecker;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public class ObjectMarkerNavigatorRenderer<S extends ValueChangeObservable, T extends ImmutableGeoObject> extends AbstractMarkerNavigatorRenderer {

	private static final long serialVersionUID = 7368703372694682198L;

	/**
	 * Opaque light red, returned by the default getMarkColor.
	 */
	public final static Color MARK_COLOR = new Color(255,127,127,255);

	/**
	 * Green with alpha 127 of 255, so the hovered object stays visible under the highlight.
	 */
	private final static Color HOVERCOLOR = new Color(127,255,127,127);

	private GeoObjectBucketsModel<S, T> bucketsModel;

	/**
	 * The collection passed to the constructor is stored without copying, so marking here also
	 * changes the caller's collection.
	 */
	protected Collection<S> markedObjects;

	/**
	 * Objects under the cursor, or the drag preview; painted last and cleared on mouse exit and on
	 * turning off.
	 */
	private Collection<S> hoverSet;
	
	private S hover;

	/**
	 * Replaced only by a double click, with all hits in hit order.
	 */
	private Collection<S> clickedSet;

	private Cursor hoverCursor;
	
	/**
	 * Its active state follows this renderer: it is switched off here at construction and toggled
	 * in turnedOn and turnedOff.
	 */
	private AbstractNavigatorRenderer objectRenderer;

	/**
	 * When false, paintOnto skips the bucket query and paints only marked and hovered objects.
	 */
	private boolean showAllModels;
	
	private List<RendererChecker<S>> rendererCheckers = new LinkedList<>();

	/**
	 * Last cursor position in map coordinates, updated by mouseMoved.
	 */
	private Coordinate mouseNow;

	public ObjectMarkerNavigatorRenderer(String name, NavigatorPanel navigatorPanel, AbstractNavigatorRenderer objectRenderer, Double maxUpp
			, String title, GeoObjectBucketsModel<S, T> bucketsModel, Collection<S> markedObjects) {
		this(name, navigatorPanel, objectRenderer, maxUpp, title, bucketsModel, markedObjects, false);
	}	
	
	/**
	 * A null markedObjects is replaced with an empty HashSet, so the mouse handlers can use it
	 * without null checks.
	 */
	public ObjectMarkerNavigatorRenderer(String name, NavigatorPanel navigatorPanel, AbstractNavigatorRenderer objectRenderer, Double maxUpp
			, String title, GeoObjectBucketsModel<S, T> bucketsModel, Collection<S> markedObjects, boolean showAllModels) {
		super(name, navigatorPanel, maxUpp, title);
		this.bucketsModel = bucketsModel;
		this.markedObjects = markedObjects;
		if (this.markedObjects == null) {
			this.markedObjects = new HashSet<S>();
		}
		this.hoverSet = new HashSet<S>();
		this.clickedSet = new ArrayList<S>();

		Toolkit toolkit =  Toolkit.getDefaultToolkit ();
		// The cursor image is loaded from the classpath next to NavigatorPanel, and its hotspot is
		// pixel (16,16) of that image.
		final Image image = toolkit.getImage(NavigatorPanel.class.getResource( "/cursor/cross.png" ));
		hoverCursor = toolkit.createCustomCursor(image, new Point(16,16), "img");
		this.objectRenderer = objectRenderer;
		if (objectRenderer != null) {
			objectRenderer.setActive(false);
		}
		this.showAllModels = showAllModels;
	}

	/**
	 * Grows more slowly than upp, so sizes in map units grow less than the zoom. For example, upp
	 * 1 gives 1 and upp 1000 gives about 7.94, so a point radius of 5 becomes about 39.7 map
	 * units.
	 */
	public double getUppScale(double upp) {
		return Math.pow(upp, 0.3);
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

	}

	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

		// When checkUpp fails, nothing is drawn and EMPTY is returned without calling super.
		if (!checkUpp()) {
			return NavigatorRenderer.Paint.EMPTY;
		}

		int width = getNavigatorPanel().getWidth();
		int height = getNavigatorPanel().getHeight();
		// A panel with zero width or height skips drawing but still goes through super.paintOnto.
		if (height > 0 && width > 0) {
			
			Graphics2D g2da = g2d;

			Collection<S> objects = null;
			if (showAllModels) {				
				// The view corners are turned into coordinates of the panel's factory so that the
				// bucket model can find the objects inside the view.
				CoordinateFactory factory = getNavigatorPanel().getCoordinateFactory();
				ImmutablePoint bottomLeft = ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(realBoundaryBottomLeft));
				ImmutablePoint topRight = ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(realBoundaryTopRight));
				Geometries<S> geometries = bucketsModel.findObjects(bottomLeft, topRight);
				objects = getFilteredObjects(geometries.getGeometries());

				paintFirst(objects, upp, g2da);

				paintOnto(upp, g2da, objects);
			}

			
			// Marked objects are drawn after the white base layer so that they cover it.
			if (isDrawMarked()) {
				for (S model : markedObjects) {
					render(model, g2da, upp, getMarkColor());
				}
			}

			
			if (showAllModels) {
				paintOnToAfterMarkDrawn(objects, upp, g2da);
			}
			

			// Hover is painted last so that it tints even marked objects.
			for (S model : hoverSet) {
				render(model, g2da, upp, HOVERCOLOR);
			}
		}
		return super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
	}

	protected boolean isDrawMarked() {
		return true;
	}

	protected void paintOnToAfterMarkDrawn(Collection<S> objects, double upp, Graphics2D g2da) {
	}

	protected void paintFirst(Collection<S> objects, double upp, Graphics2D g2d) {
		
	}

	/**
	 * Default base layer: every visible object filled or stroked in white.
	 */
	protected void paintOnto(double upp, Graphics2D g2da, Collection<S> objects) {
		for (S model : objects) {
			render(model, g2da, upp, Color.WHITE);
		}
	}

	protected Color getMarkColor() {
		return MARK_COLOR;
	}

	/**
	 * The geometry is transformed into the panel's coordinate system before drawing. Models
	 * without geometry are skipped, and geometry types other than point, line string, polygon and
	 * multipolygon throw.
	 */
	public void render(S model, Graphics2D g2d, double upp, Color color) {
		ImmutableGeoObject geom = bucketsModel.extractGeom(model);
		if (geom != null) {
			geom = geom.getTransformed(getNavigatorPanel().getCoordinateFactory());
			if (geom instanceof ImmutablePoint) {
				drawPoint(g2d, (ImmutablePoint) geom, upp, color);
			} else if (geom instanceof ImmutableLineString) {
				drawLineString(g2d, (ImmutableLineString) geom, upp, color);
			} else if (geom instanceof ImmutablePolygon) {
				drawPolygon(g2d, (ImmutablePolygon) geom, upp, color);
			} else if (geom instanceof ImmutableMultiPolygon) {
				drawMultiPolygon(g2d, (ImmutableMultiPolygon) geom, upp, color);
			} else {
				throw new IllegalArgumentException("Not supported geoObject: " + geom);
			}
		}

	}

	/**
	 * Each part is filled separately with the same colour.
	 */
	protected void drawMultiPolygon(Graphics2D g2d, ImmutableMultiPolygon geom, double upp, Color color) {
		for (ImmutablePolygon immutablePolygon : geom.getParts()) {
			drawPolygon(g2d, immutablePolygon, upp, color);
		}
	}

	protected void drawPolygon(Graphics2D g2d, ImmutablePolygon geom, double upp, Color color) {
		g2d.setColor(color);
		g2d.fill(PaintUtil.createPolygonArea(geom));
	}

	protected void drawLineString(Graphics2D g2d, ImmutableLineString geom, double upp, Color color) {
		// Stroke width is 15 times getUppScale, for example 15 at upp 1. The stroke stays set on
		// g2d after this method returns.
		double margin = ObjectMarkerNavigatorRenderer.this.getUppScale(upp) * 15;
		boolean first = true;

		g2d.setColor(color);

		Stroke stroke = new BasicStroke((float)(margin), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		g2d.setStroke(stroke);

		Collection<ImmutablePoint> coordinates = geom.getCoordinates();
		// The first coordinate starts the path and each later one adds a segment.
		GeneralPath line = new GeneralPath(GeneralPath.WIND_EVEN_ODD, coordinates.size());
		for (ImmutablePoint immutablePoint : coordinates) {
			Coordinate c = immutablePoint.getCoordinate();
			if (first) {
				line.moveTo(c.getX(), c.getY());
				first = false;
			} else {
				line.lineTo(c.getX(), c.getY());
			}
		}

		g2d.draw(line);
	}

	protected void drawPoint(Graphics2D g2d, ImmutablePoint geom, double upp, Color color) {
		g2d.setColor(color);
		// The circle radius is 5 times getUppScale, centred on the coordinate by shifting the box
		// by the radius in x and y.
		double margin = ObjectMarkerNavigatorRenderer.this.getUppScale(upp) * 5;

		Ellipse2D.Double ellipse = new Ellipse2D.Double();

		Coordinate c = geom.getCoordinate();
		ellipse.x = c.getX() - margin;
		ellipse.y = c.getY() - margin;
		ellipse.width = 2 * margin;
		ellipse.height = 2 * margin;
		g2d.fill(ellipse);
	}

	@Override
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		Collection<Tupel<S, Double>> marked = getClickedAreas(x, y);

		mouseClicked(x, y, clickCount, modifiers, mouseButton, marked);
	}

	public Collection<Tupel<S, Double>> getClickedAreas(int x, int y) {
		Coordinate mouseNow = createCoordinateForPixel(x, y);
		// The click radius is in pixels and is scaled by upp into map units; for example, 50
		// pixels at upp 2 searches 100 units.
		Collection<Tupel<S, Double>> objects = bucketsModel.findObjectsWithDist(mouseNow, getClickedRadius() * getNavigatorPanel().getUpp());
		return getFilteredObjectsWithDist(objects);
	}

	/**
	 * The hits arrive as (object, distance) pairs. Any repaint, the super call and
	 * markedObjectsChanged run even when nothing was hit or clickCount is above 2.
	 */
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton,
			Collection<Tupel<S, Double>> marked) {
		if (!marked.isEmpty()) {
			if (clickCount == 1) {

				List<S> list = new LinkedList<S>();
				
				// collect all objects sharing the smallest distance
				Iterator<Tupel<S, Double>> iter = marked.iterator();
				// Takes the first hit, then every following hit with exactly the same distance,
				// and stops at the first different distance.
				Tupel<S, Double> next = iter.next();
				list.add(next.getElement1());
				Double min = next.getElement2();
				while(iter.hasNext()) {
					next = iter.next();
					if (min.doubleValue() != next.getElement2().doubleValue()) {
						break;
					}
					list.add(next.getElement1());
				}
				
				// Toggle. If addAll adds nothing new, all the hits were already marked, so they
				// are unmarked. If even one is new (for example one of two was marked), both end
				// up marked.
				if (! markedObjects.addAll(list)) {
					markedObjects.removeAll(list);
				}
			} else if (clickCount == 2) {
				List<S> list = new ArrayList<S>(marked.size());
				for (Tupel<S, Double> tupel : marked) {
					list.add(tupel.getElement1());
				}
				// A double click leaves the marks alone and only records all hits, with duplicates
				// dropped and order kept.
				clickedSet = new LinkedHashSet<S>(list);
			}
		}

		getNavigatorPanel().repaint(10);

		super.mouseClicked(x, y, clickCount, modifiers, mouseButton);

		markedObjectsChanged();
	}

	/**
	 * The radius in pixels; getClickedAreas multiplies it by upp.
	 */
	protected double getClickedRadius() {
		return 50;
	}

	protected void markedObjectsChanged() {

	}

	@Override
	protected void mouseDragFinished(int x, int y, Coordinate startMark, Coordinate endMark, List<Coordinate> tracePoints, MarkerMode markerMode, int modifiers) {
		// Shift removes the objects in the drag shape and otherwise adds them. changed becomes
		// true whenever anything was found, even if the set did not really change.
		if (startMark != null && endMark != null) {
			Collection<S> marked = getFilteredObjects(bucketsModel.findObjects(startMark, endMark, tracePoints, markerMode).getGeometries());
			boolean changed = false;
			if ((modifiers & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
				for (S o : marked) {					
					markedObjects.remove(o);
					changed = true;
				}
			} else {
				for (S o : marked) {					
					markedObjects.add(o);
					changed = true;
				}
			}
			
			if (changed) {
				markedObjectsChanged();
			}
		}
	}

	@Override
	protected void mouseDragged(int x, int y, Coordinate startMark, Coordinate endMark, List<Coordinate> tracePoints, MarkerMode markerMode, int modifiers) {
		// The drag preview shows only objects whose mark would flip: with shift it shows marked
		// objects (to be removed), and without shift it shows unmarked ones (to be added).
		Collection<S> marked = getFilteredObjects(bucketsModel.findObjects(startMark, endMark, tracePoints, markerMode).getGeometries());
		hoverSet.clear();
		for (S o : marked) {
			if (((modifiers & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) == markedObjects.contains(o)) {
				hoverSet.add(o);
			}
		}
		getNavigatorPanel().repaint(10);
	}

	@Override
	protected void mouseMoved(int x, int y) {
		mouseNow  = createCoordinateForPixel(x, y);
		// The hit radius is 5 pixels in map units. The query runs even when the renderer is
		// inactive, but state changes only when it is active.
		Collection<S> underMouse = getFilteredObjects(bucketsModel.findObjects(mouseNow, 5 * getNavigatorPanel().getUpp()).getGeometries());
		if (isActive()){
			if (!underMouse.isEmpty()) {
				hover = underMouse.iterator().next();
				// The cursor is updated and a repaint is requested only when the hover set is not
				// already exactly this object, so moving within one object causes no repaints.
				if (hoverSet.size() != 1 || ! hoverSet.contains(hover)) {
					hoverSet.clear();
					hoverSet.add(hover);
					getNavigatorPanel().setCursor(hoverCursor);
					getNavigatorPanel().repaint(10);
				}
			} else {
				hover = null;
				if (hoverSet.size() > 0) {
					hoverSet.clear();
					getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
					getNavigatorPanel().repaint(10);
				}
			}

		}
	}

	@Override
	protected void turnedOff() {
		// Clears the hover before deactivating, so no highlight or cross cursor remains.
		if (hoverSet.size() > 0) {
			hoverSet.clear();
			getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
			getNavigatorPanel().repaint(10);
		}
		super.turnedOff();
		if (objectRenderer != null) {
			objectRenderer.setActive(false);
		}
	}

	@Override
	protected void turnedOn() {
		super.turnedOn();
		if (objectRenderer != null) {
			objectRenderer.setActive(true);
		}
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (hoverSet.size() > 0) {
			hoverSet.clear();
			getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
			getNavigatorPanel().repaint(10);
		}
	}

	/**
	 * A read-only view, so later mark changes show through it.
	 */
	public Collection<S> getMarkedObjects() {
		if (markedObjects == null) {
			return Collections.emptyList();
		}
		return Collections.unmodifiableCollection(markedObjects);
	}

	/**
	 * Replaces the collection reference without a repaint or a change callback.
	 */
	public void initializeMarkedObjects(Set<S> markedObjects) {
		this.markedObjects = markedObjects;
	}

	/**
	 * Replaces the marks: the current collection is cleared, then filled from the argument.
	 */
	public void setMarkedObjects(Collection<S> markedObjects) {
		if (this.markedObjects == null) {
			this.markedObjects = new HashSet<S>();
		}			
		addMarkedObjects(markedObjects, true);
	}

	public void addMarkedObjects(Collection<S> markedObjects, boolean clear) {
		if (clear) {
			this.markedObjects.clear();
		}			
		this.markedObjects.addAll(markedObjects);
		getNavigatorPanel().repaint(10);
	}

	public void removeMarkedObjects(Collection<S> toRemoveObjects) {
		markedObjects.removeAll(toRemoveObjects);
		getNavigatorPanel().repaint(10);
	}

	public void clearMarked() {
		markedObjects.clear();
		getNavigatorPanel().repaint(10);
	}

	public GeoObjectBucketsModel<S, T> getBucketsModel() {
		return this.bucketsModel;
	}

	protected void setBucketsModel(GeoObjectBucketsModel<S, T> bucketsModel) {
		this.bucketsModel = bucketsModel;
	}

	protected Collection<S> getClickedSet() {
		return clickedSet;
	}
	
	protected S getHover() {
		return this.hover;
	}

	/**
	 * Empties the bucket model this renderer was given.
	 */
	@Override
	public void close() {
		bucketsModel.clear();
	}

	public void addRendererChecker(RendererChecker<S> rendererChecker) {
		rendererCheckers.add(rendererChecker);
	}

	public void removeRendererChecker(RendererChecker<S> rendererChecker) {
		rendererCheckers.remove(rendererChecker);
	}
	
	public void removeRendererCheckers(Class<? extends RendererChecker<S>> clazz) {
		List<Integer> toRemove = new LinkedList<Integer>();
		Iterator<RendererChecker<S>> iter = rendererCheckers.iterator();
		int index = 0;
		while (iter.hasNext()) {
			RendererChecker<S> rendererChecker = iter.next();
			if (clazz.isInstance(rendererChecker)) {
				toRemove.add(index);
			}
			index++;
		}
		// remove from the highest index down so earlier indices stay valid
		Collections.reverse(toRemove);
		// intValue makes this call List.remove(int) by index, not remove(Object) with a boxed
		// Integer.
		toRemove.forEach(i -> rendererCheckers.remove(i.intValue()));
	}

	/**
	 * A hit survives only if every checker accepts its object; with no checkers, everything
	 * passes. The labelled continue moves to the next hit at the first rejection.
	 */
	protected Collection<Tupel<S, Double>> getFilteredObjectsWithDist(Collection<Tupel<S, Double>> ss) {
		List<Tupel<S, Double>> list = new LinkedList<Tupel<S, Double>>();
		s:for (Tupel<S, Double> s : ss) {
			for (RendererChecker<S> rendererChecker : rendererCheckers) {
				if (!rendererChecker.isToBeRendered(s.getElement1())) {
					continue s;
				}
			}
			list.add(s);
		}
		return list;
	}


	protected Collection<S> getFilteredObjects(Collection<S> ss) {
		List<S> list = new LinkedList<S>();
		l1:for (S s : ss) {
			for (RendererChecker<S> rendererChecker : rendererCheckers) {
				if (!rendererChecker.isToBeRendered(s)) {
					continue l1;
				}
			}
			list.add(s);
		}
		return list;
	}

	public void showMarked(Collection<S> markObjects) {
		
	}

	protected Coordinate getMouseNow() {
		return mouseNow;
	}

	protected Cursor getHoverCursor() {
		return hoverCursor;
	}

}
