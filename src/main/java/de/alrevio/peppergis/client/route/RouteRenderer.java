/*
 * Works both as a map overlay and as a mouse tool on a NavigatorPanel, for picking route endpoints
 * and drawing a calculated route. While the tool is turned on, each click becomes a coordinate
 * that alternates between start and end and is reported to every registered CoordSetter. The
 * start, end and route drawn here change only through setStart, setEnd, setLogisticServiceRouteDto
 * and clear. paintOnto draws the route line in black and the endpoint images over it. Activation
 * changes are broadcast to the registered NavigatorRendererActiveListeners.
 */
package de.alrevio.peppergis.client.route;

import de.alrevio.logistic.dto.LogisticServiceRouteDto;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.swing.AbstractEnhancedMouseManipulatorAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

public class RouteRenderer extends AbstractEnhancedMouseManipulatorAction
		implements NavigatorRenderer {

	private static final long serialVersionUID = 5116396137352947609L;

	/**
	 * Loaded once in the static block; if either image cannot be read, class initialisation fails
	 * with a RuntimeException.
	 */
	private static final Image TOUR_START_IMAGE;

	private static final Image TOUR_END_IMAGE;

	private enum Step {
		START, END
	}

	/**
	 * Which endpoint the next click reports; it wraps from END back to START and is reset by
	 * clear.
	 */
	private Step step = Step.START;

	static {
		try {
			TOUR_START_IMAGE = ImageIO.read(AllObjectFilterLayerRenderer.class
					.getResourceAsStream("/images/tour/tour_start.png"));
			TOUR_END_IMAGE = ImageIO.read(AllObjectFilterLayerRenderer.class
					.getResourceAsStream("/images/tour/tour_end.png"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public interface CoordSetter {

		public void setStart(Coordinate coord);

		public void setEnd(Coordinate coord);

	}

	/**
	 * Each click is reported to every entry in order; duplicates are not filtered, so a setter
	 * added twice is called twice.
	 */
	private List<CoordSetter> coordSetters = new LinkedList<CoordSetter>();

	private LogisticServiceRouteDto logisticServiceRouteDto;

	/**
	 * Only stored and returned here.
	 */
	private int sortOrder;

	private List<NavigatorRendererActiveListener> navigatorRendererActiveListeners = new LinkedList<NavigatorRendererActiveListener>();

	/**
	 * A null start or end means no marker is drawn for it.
	 */
	private Coordinate start;

	private Coordinate end;

	private NavigatorPanel navigatorPanel;

	public RouteRenderer(NavigatorPanel navigatorPanel) {
		super(navigatorPanel, null, "");
		this.navigatorPanel = navigatorPanel;
	}

	public void mouseEntered(MouseEvent e) {
		// do nothing
	}

	public void mouseExited(MouseEvent e) {
		// do nothing
	}

	/**
	 * Wheel zoom is delegated to the panning action so the map can still zoom while this tool is
	 * active.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		NavigatorPanningAction.performWheelZoom(e, getNavigatorPanel());
	}

	/**
	 * Clears the panel cursor, notifies listeners with true and requests a repaint within 10 ms.
	 */
	protected void turnedOn() {
		getNavigatorPanel().setCursor(null);
		fireNavigatorRendererActivateEvent(new NavigatorRendererActivateEvent(
				this, true));
		navigatorPanel.repaint(10L);
	}

	protected void turnedOff() {
		fireNavigatorRendererActivateEvent(new NavigatorRendererActivateEvent(
				this, false));
		navigatorPanel.repaint(10L);
	}

	protected void mousePressed(int x, int y, int modifiers,
			MouseButton mouseButton) {
		// nothing to to
	}

	protected void mouseDragged(int x, int y) {
		// nothing to to
	}

	protected void mouseDragFinished(int x, int y, int modifiers) {
		// nothing to to
	}

	protected void mouseClicked(int x, int y, int clickCount, int modifiers,
			MouseButton mouseButton) {
		// Clicks are ignored while the tool is off.
		if (isTurnedOn()) {
			Coordinate coordinate = createCoordinateForPixel(x, y);

			switch (step) {
			case START:
				for (CoordSetter coordSetter : coordSetters) {
					coordSetter.setStart(coordinate);
				}
				break;
			case END:
				for (CoordSetter coordSetter : coordSetters) {
					coordSetter.setEnd(coordinate);
				}
				break;
			default:
				break;
			}
			// advance to the next step, wrapping around after the last one
			int o = step.ordinal() + 1;
			final Step[] values = Step.values();
			if (o >= values.length) {
				o = 0;
			}
			step = values[o];
		}
	}

	protected void mouseMoved(int x, int y) {
		// nothing to to
	}

	/**
	 * Draws nothing unless turned on, and returns Paint.EMPTY in every case; each step of the DTO
	 * to line string chain may be null and is skipped.
	 */
	public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		if (isActive()) {
			if (logisticServiceRouteDto != null) {
				ImmutableLineStringDto lineStringDto = logisticServiceRouteDto
						.getLineString();
				if (lineStringDto != null) {
					ImmutableLineString lineString = lineStringDto
							.getGeoObject();
					if (lineString != null) {
						// Built for each paint because it depends on the current units-per-pixel
						// value upp.
						SolidLineRenderer solidLineRenderer = new SolidLineRenderer(
								upp, false,
								navigatorPanel.getCoordinateFactory());
						solidLineRenderer.render(g2d, lineString, Color.BLACK,
								2f);
					}
				}
			}
			if (start != null) {
				drawImage(g2d, start, TOUR_START_IMAGE);
			}
			if (end != null) {
				drawImage(g2d, end, TOUR_END_IMAGE);
			}
		}

		return Paint.EMPTY;
	}

	/**
	 * Temporarily cancels the graphics scale so the image keeps its pixel size. The coordinate is
	 * then scaled by hand, so scale(1/s) combined with s times p lands exactly where the unscaled
	 * transform would put p. Subtracting half the image size centres it, so a 32-pixel-wide image
	 * starts 16 pixels left of the point. The original transform is restored at the end.
	 */
	private void drawImage(Graphics2D g2d, Coordinate coord, Image image) {
		AffineTransform affineTransform = g2d.getTransform();
		double scaleX = affineTransform.getScaleX();
		double scaleY = affineTransform.getScaleY();

		AffineTransform transformed = AffineTransform.getScaleInstance(
				(1.d / scaleX), (1.d / scaleY));
		g2d.transform(transformed);
		// Draw the image centered on the coordinate
		Point2D.Double dst = new Point2D.Double();
		CoordinateFactory coordinateFactory = navigatorPanel
				.getCoordinateFactory();
		Coordinate transformedCoord = coordinateFactory.createCoordinate(coord);
		Point2D.Double point = new Point2D.Double(transformedCoord.getX(),
				transformedCoord.getY());
		AffineTransform
				.getScaleInstance(scaleX, scaleY).transform(
						point, dst);
		g2d.drawImage(image, (int) dst.getX() - image.getWidth(null) / 2,
				(int) dst.getY() - image.getHeight(null) / 2, null);
		g2d.setTransform(affineTransform);
	}

	public void prepare(Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		// do nothing
	}

	public boolean isActive() {
		return isTurnedOn();
	}

	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
	}

	@Override
	protected Integer getTimerInterval() {
		return 1;
	}

	public String getName() {
		return "RouteRenderer";
	}

	public void addNavigatorPanelActiveListener(
			NavigatorRendererActiveListener navigatorPanelActiveListener) {
		this.navigatorRendererActiveListeners.add(navigatorPanelActiveListener);
	}

	public void removeNavigatorPanelActiveListener(
			NavigatorRendererActiveListener navigatorPanelActiveListener) {
		this.navigatorRendererActiveListeners
				.remove(navigatorPanelActiveListener);
	}

	protected void fireNavigatorRendererActivateEvent(
			NavigatorRendererActivateEvent e) {
		for (NavigatorRendererActiveListener l : navigatorRendererActiveListeners) {
			l.valueChanged(e);
		}
	}

	/**
	 * Only turns the tool off through the base class; route, markers and listeners are kept.
	 */
	public void close() {
		super.turnOff();
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Storing null removes the route line on the next repaint, which is requested within 10 ms.
	 */
	public void setLogisticServiceRouteDto(
			LogisticServiceRouteDto logisticServiceRouteDto) {
		this.logisticServiceRouteDto = logisticServiceRouteDto;
		navigatorPanel.repaint(10L);
	}

	public void setStart(Coordinate start) {
		this.start = start;
		navigatorPanel.repaint(1L);
	}

	public void setEnd(Coordinate end) {
		this.end = end;
		navigatorPanel.repaint(1L);
	}

	/**
	 * Resetting step makes the next click report a start again.
	 */
	public void clear() {
		this.logisticServiceRouteDto = null;
		this.start = null;
		this.end = null;
		step = Step.START;
		navigatorPanel.repaint(1L);
	}

	public void addCoordSetter(CoordSetter coordSetter) {
		this.coordSetters.add(coordSetter);
	}

}
