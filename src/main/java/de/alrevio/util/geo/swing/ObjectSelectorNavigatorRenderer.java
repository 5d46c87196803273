/*
 * Highlights the object under the pointer and selects objects on click in a navigator panel. Mouse
 * moves and clicks both look up objects in the buckets model within 5 × getUpp() of the pointer
 * and drop those the optional renderer checker rejects. On a move, the first remaining object
 * becomes the hover target, the cursor changes and the panel repaints; paintOnto then draws only
 * that object in translucent green. A click passes the found objects to the selection handler,
 * toggling them one by one when Ctrl is held. The hover field is the shared state: it is cleared,
 * with the default cursor restored, when the mouse leaves, the renderer is turned off or the model
 * is replaced.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.swing.renderer.RendererChecker;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

public class ObjectSelectorNavigatorRenderer<S extends ValueChangeObservable, T extends ImmutableGeoObject> extends AbstractEnhancedMouseManipulatorAction
	implements NavigatorRenderer {

	private static final long serialVersionUID = 7368703372694682198L;

	/**
	 * Light green at alpha 127 of 255, so the hovered object is filled or stroked
	 * half-transparently over the map.
	 */
	private static final Color HOVERCOLOR = new Color (127, 255, 127, 127);

	private GeoObjectBucketsModel<S, T> bucketsModel;

	/**
	 * Object currently under the pointer, compared by identity, or null when there is none;
	 * paintOnto draws only this object.
	 */
	private S hover;
	private Cursor hoverCursor;

	private ObjectSelectionHandler<S> handler;

	private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<NavigatorRendererActiveListener>();

	/**
	 * Optional filter; while it is null, every object found is eligible for hovering and
	 * selection.
	 */
	private RendererChecker<S> rendererChecker;

	/**
	 * Starts at the navigator default and changes only through setSortOrder.
	 */
	private int sortOrder = NavigatorRenderer.SORT_ORDER_DEFAULT;

	public ObjectSelectorNavigatorRenderer(NavigatorPanel navigatorPanel, Double maxUpp, String title, GeoObjectBucketsModel<S, T> bucketsModel,
		ObjectSelectionHandler<S> handler) {
		super(navigatorPanel, maxUpp, title);

		this.bucketsModel = bucketsModel;

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// The cursor image is looked up relative to the NavigatorPanel class, and the hotspot (16,
		// 16) is the point that counts as the pointer position.
		Image image = toolkit.getImage(NavigatorPanel.class.getResource("/cursor/cross.png"));
		this.hoverCursor = toolkit.createCustomCursor(image, new Point(16, 16), "img");

		this.handler = handler;
	}

	/**
	 * Grows more slowly than upp, so shapes widen only gently when zooming: upp 1 gives 1, and upp
	 * 32 gives 32^0.3 ≈ 2.83, so a hovered point gets radius 5 × 2.83 ≈ 14.1.
	 */
	public double getUppScale(double upp) {
		return Math.pow(upp, 0.3);
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		// do nothing
	}

	@Override
	public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		int width = getNavigatorPanel().getWidth();
		int height = getNavigatorPanel().getHeight();

		// A panel without a size yet gets nothing drawn.
		if (height <= 0 || width <= 0) {
			return Paint.EMPTY;
		}

		// Only the hovered object is painted by this renderer, and the result is empty either way.
		Graphics2D g2da = g2d;
		if (hover != null) {
			render(hover, g2da, upp, HOVERCOLOR);
		}

		return Paint.EMPTY;
	}

	public void render(S model, Graphics2D g2d, double upp, Color color) {
		// The buckets model maps the observable model to its geometry; a null geometry means
		// nothing is drawn.
		ImmutableGeoObject geom = bucketsModel.extractGeom(model);

		if (null == geom) {
			return;
		}

		// The geometry is converted with the panel's coordinate factory before drawing, and the
		// draw methods below use the converted coordinates directly.
		geom = geom.getTransformed (getNavigatorPanel().getCoordinateFactory());

		if (geom instanceof ImmutablePoint) {
			drawPoint (g2d, (ImmutablePoint) geom, upp, color);
		} else if (geom instanceof ImmutableLineString) {
			drawLineString (g2d, (ImmutableLineString) geom, upp, color);
		} else if (geom instanceof ImmutablePolygon) {
			drawPolygon (g2d, (ImmutablePolygon) geom, upp, color);
		} else if (geom instanceof ImmutableMultiPolygon) {
			drawMultiPolygon (g2d, (ImmutableMultiPolygon) geom, upp, color);
		} else {
			// Any other geometry kind aborts painting with an exception instead of being skipped.
			throw new IllegalArgumentException ("Not supported geoObject: " + geom);
		}
	}

	/**
	 * Each part is filled on its own through drawPolygon.
	 */
	protected void drawMultiPolygon (Graphics2D g2d, ImmutableMultiPolygon geom, double upp, Color color) {
		for (ImmutablePolygon immutablePolygon : geom.getParts ()) {
			drawPolygon (g2d, immutablePolygon, upp, color);
		}
	}

	protected void drawPolygon (Graphics2D g2d, ImmutablePolygon geom, double upp, Color color) {
		g2d.setColor (color);

		// Holes are cut out by PaintUtil.createPolygonArea; upp has no effect on polygons.
		g2d.fill (PaintUtil.createPolygonArea (geom));
	}

	protected void drawLineString (Graphics2D g2d, ImmutableLineString geom, double upp, Color color) {
		// Here margin is the stroke width, not a radius: at upp 32 it is 15 × 2.83 ≈ 42.4. Round
		// caps and joins keep ends and bends as wide as the line.
		double margin = 15d * getUppScale(upp);
		boolean first = true;
		g2d.setColor(color);

		Stroke stroke = new BasicStroke ((float) margin, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		// The stroke stays set on g2d after this method returns.
		g2d.setStroke (stroke);

		List<ImmutablePoint> coordinates = geom.getCoordinates ();
		GeneralPath line = new GeneralPath (GeneralPath.WIND_EVEN_ODD, coordinates.size ());
		for (ImmutablePoint immutablePoint : coordinates) {
			Coordinate c = immutablePoint.getCoordinate ();
			// The first point starts the path and every later one extends it; an empty list leaves
			// an empty path, so nothing is drawn.
			if (first) {
				line.moveTo (c.getX(), c.getY());
				first = false;
			} else {
				line.lineTo (c.getX(), c.getY());
			}
		}

		g2d.draw (line);
	}

	protected void drawPoint (Graphics2D g2d, ImmutablePoint geom, double upp, Color color) {
		g2d.setColor (color);
		// Here margin is the radius, so the disc is 2 × margin wide and centred on the coordinate.
		double margin = 5d * getUppScale(upp);

		Ellipse2D.Double ellipse = new Ellipse2D.Double();
		Coordinate c = geom.getCoordinate ();
		ellipse.x = c.getX() - margin;
		ellipse.y = c.getY() - margin;
		ellipse.width = 2 * margin;
		ellipse.height = 2 * margin;

		g2d.fill (ellipse);
	}

	@Override
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		Coordinate mouseNow = createCoordinateForPixel(x, y);

		// Objects within 5 × getUpp() of the click position are candidates, the same radius
		// mouseMoved uses for hovering.
		Collection<S> marked = bucketsModel.findObjects (mouseNow, 5d * getNavigatorPanel().getUpp ()).getGeometries ();

		mouseClicked (getFilteredObjects (marked), clickCount, modifiers, x, y);
	}

	protected Collection<S> getFilteredObjects (Collection<S> ss) {
		if (null == rendererChecker) {
			return ss;
		}

		List<S> list = new LinkedList<S>();
		for (S s : ss) {
			if (rendererChecker.isToBeRendered (s)) {
				list.add (s);
			}
		}
		return list;
	}

	/**
	 * Hook for subclasses that need the click count or position; by default it only selects.
	 */
	protected void mouseClicked(Collection<S> marked, int clickCount, int modifiers, int x, int y) {
		doSelect (marked, modifiers);
	}

	protected void doSelect(Collection<S> marked, int modifiers) {
		// With Ctrl held, each marked object is toggled on its own and an empty result changes
		// nothing. Without Ctrl, the marked collection is passed to select even when it is empty.
		if ((modifiers & InputEvent.CTRL_MASK) > 0) {
			// Mehrfachauswahl
			if (marked == null || marked.isEmpty()) {

			} else {
				for (S s : marked) {
					handler.toggleSelection(Collections.singleton(s));
				}
			}
		} else {
			handler.select(marked);
		}

		// Repaints in every case, including a Ctrl click on empty space.
		getNavigatorPanel().repaint();
	}

	@Override
	protected void mouseDragFinished(int x, int y, int modifiers) {

	}

	@Override
	protected void mouseDragged(int x, int y) {

	}

	@Override
	protected void mousePressed(int x, int y, int modifiers, MouseButton mouseButton) {

	}

	@Override
	protected void mouseMoved(int x, int y) {
		Coordinate mouseNow = createCoordinateForPixel(x, y);

		Collection<S> underMouse = getFilteredObjects (bucketsModel.findObjects (mouseNow, 5d * getNavigatorPanel().getUpp ()).getGeometries ());
		if (!underMouse.isEmpty()) {
			// Only the first object in the collection's iteration order becomes the hover target.
			S o = underMouse.iterator().next();
			// The cursor change and repaint happen only when the hover target changes, not on
			// every mouse move.
			if (hover != o) {
				hover = o;
				getNavigatorPanel().setCursor(hoverCursor);
				getNavigatorPanel().repaint(10);
			}
		} else {
			if (hover != null) {
				hover = null;
				getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
				getNavigatorPanel().repaint(10);
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// do nothing
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (hover != null) {
			hover = null;
			getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
			getNavigatorPanel().repaint(10);
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// The wheel zooms through the panning action's helper, so zooming keeps working while this
		// renderer handles the mouse.
		NavigatorPanningAction.performWheelZoom(e, getNavigatorPanel());
	}

	@Override
	public boolean isActive() {
		// Always true, so fireActiveChanged always reports an active renderer.
		return true;
	}

	@Override
	protected void turnedOff() {
		if (hover != null) {
			hover = null;
			getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
			getNavigatorPanel().repaint(10);
		}
	}

	@Override
	protected void turnedOn() {

	}

	public void setBucketsModel(GeoObjectBucketsModel<S, T> bucketsModel) {
		// The hover object was found in the old model, so it is dropped before the swap.
		if (hover != null) {
			hover = null;
			getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
			getNavigatorPanel().repaint(10);
		}

		this.bucketsModel = bucketsModel;
	}

	@Override
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		// Don't set NavigatorPanel!
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String getName() {
		return "ObjectSelectorNavigatorRenderer";
	}

	@Override
	public void addNavigatorPanelActiveListener(
		NavigatorRendererActiveListener navigatorPanelActiveListener) {
		navigatorPanelActiveListeners.add(navigatorPanelActiveListener);
	}

	@Override
	public void removeNavigatorPanelActiveListener(
		NavigatorRendererActiveListener navigatorPanelActiveListener) {
		navigatorPanelActiveListeners.remove(navigatorPanelActiveListener);
	}

	/**
	 * Listeners are called in the order they were added, on the calling thread.
	 */
	protected void fireActiveChanged() {
		NavigatorRendererActivateEvent navigatorPanelActivateEvent = new NavigatorRendererActivateEvent(this, isActive());
		for (NavigatorRendererActiveListener navigatorPanelActiveListener : navigatorPanelActiveListeners) {
			navigatorPanelActiveListener.valueChanged(navigatorPanelActivateEvent);
		}
	}

	@Override
	public void close() {
		// nothing to do
	}

	@Override
	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setRendererChecker(RendererChecker<S> rendererChecker) {
		this.rendererChecker = rendererChecker;
	}

	protected GeoObjectBucketsModel<S, T> getBucketsModel () {
		return bucketsModel;
	}
}
