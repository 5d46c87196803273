package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.MarkerMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralsarix.math.helper.ComputeTrigonometrics;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

/**
 * Renders a simple marker as a rectangle or a circle based on {@link MarkerMode}.
 *
 * Implements {@link NavigatorRenderer} for displaying the marker.
 *
 */
public abstract class AbstractMarkerNavigatorRenderer extends AbstractEnhancedMouseManipulatorAction implements NavigatorRenderer {
	private static final long serialVersionUID = -7741840789913071092L;

	public final static Color AREACOLOR = new Color(255, 127, 127, 127);

	private Coordinate startMark;
	private Coordinate endMark;
	private List<Coordinate> tracePoints;
	private MarkerMode markerMode;
	private int modifiers;
	private boolean showTrace;

	private Set<ObjectMarkerSwitchModeAction> objectMarkerSwitchModeActions;

	private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<>();

	private String name;
	private int sortOrder = NavigatorRenderer.SORT_ORDER_DEFAULT;

	public AbstractMarkerNavigatorRenderer(String name, final NavigatorPanel navigatorPanel, Double maxUpp, final String title) {
		super(navigatorPanel, maxUpp, title);
		this.name = name;
		startMark = null;
		endMark = null;
		markerMode = MarkerMode.RECTANGLE_WITHIN;
		objectMarkerSwitchModeActions = new HashSet<>();
		showTrace = false;
		tracePoints = null;
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		NavigatorPanningAction.performWheelZoom(e, getNavigatorPanel());
	}

	@Override
	public NavigatorRenderer.Paint paintOnto(final Graphics2D g2d, final Point2D.Double realBoundaryBottomLeft, final Point2D.Double realBoundaryTopRight, final double upp) {
		// Nothing is drawn until a press has set startMark and a drag has set endMark. Drag finish
		// and a plain click reset both to null.
		if (startMark == null) {
			// wait for mouse event
			return NavigatorRenderer.Paint.EMPTY;
		}
		if (endMark == null) {
			// wait for mouse event
			return NavigatorRenderer.Paint.EMPTY;
		}

		// Stroke width is upp times the width factor. For example, upp 0.25 and factor 1 give a
		// width of 0.25.
		final Stroke stroke = new BasicStroke((float) (upp * getWidthFactor()));
		g2d.setStroke(stroke);
		g2d.setColor(Color.BLUE);

		final Coordinate pointTL = getNavigatorPanel().getCoordinateFactory().createCoordinate(startMark);
		final Coordinate pointBR = getNavigatorPanel().getCoordinateFactory().createCoordinate(endMark);

		Shape rectMark = null;
		String mouseText = null;

		switch (markerMode) {
		case RECTANGLE_WITHIN:
		case RECTANGLE_CROSSES:
			// Min and abs normalise the corners so a drag in any direction gives a non-negative
			// width and height. Start (5, 2) and end (1, 8) give left 1, bottom 2, width 4 and
			// height 6.
			final double rLeft = Math.min(pointTL.getX(), pointBR.getX());
			final double rBottom = Math.min(pointTL.getY(), pointBR.getY());
			final double rWidth = Math.abs(pointTL.getX() - pointBR.getX());
			final double rHeight = Math.abs(pointTL.getY() - pointBR.getY());

			rectMark = new Rectangle2D.Double(rLeft, rBottom, rWidth, rHeight);
			break;
		case CIRCLE_CROSSES:
		case CIRCLE_WITHIN:
			// compute extra view coordinate distance;
			final double dist = Math.sqrt(Math.pow(pointTL.getX() - pointBR.getX(), 2) + Math.pow(pointTL.getY() - pointBR.getY(), 2));

			// The circle is centred on the start mark, with the drag length as radius. Start (0,
			// 0) and end (3, 4) give radius 5 and frame (-5, -5, 10, 10).
			rectMark = new Ellipse2D.Double(pointTL.getX() - dist, pointTL.getY() - dist, 2 * dist, 2 * dist);

			// geo coordinate distance
			final double realDist = ComputeTrigonometrics.getSphericalDistance(pointTL, pointBR);

			final DecimalFormat decimalFormat = new DecimalFormat("#.#");
			// At most one decimal place is shown: a realDist of 1250 reads "2.5 km".
			mouseText = decimalFormat.format((realDist / 500)) + " km";
			break;
		// Freehand modes draw no outline here; only the trace below shows them.
		case FREEHAND_HALF:
		case FREEHAND_WITHIN:
		default:
			break;

		}

		if (rectMark != null) {
			g2d.draw(rectMark);

			if (mouseText != null) {
				final AffineTransform affineTransform = g2d.getTransform();
				// After the flip the net scale is +1.5 on both axes, whatever the sign of the
				// current scale. So the label is upright and 1.5 times its font size, as long as
				// the transform holds only scale and translation.
				final double scaleX = affineTransform.getScaleX() / 1.5;
				final double scaleY = affineTransform.getScaleY() / 1.5;

				final AffineTransform flip = AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY);

				g2d.transform(flip);

				final Point2D.Double dst = new Point2D.Double();
				// Pre-scaling by the inverse of the flip puts the label at pointBR, shifted 15 upp
				// along x and 20 upp down in y.
				AffineTransform.getScaleInstance(scaleX, scaleY).transform(new Point2D.Double(pointBR.getX() + 15 * upp, pointBR.getY() - 20 * upp), dst);

				g2d.drawString(mouseText, (float) dst.getX(), (float) dst.getY());
				// The saved transform is restored so the trace below is drawn in the original
				// coordinates.
				g2d.setTransform(affineTransform);
			}
		}

		// showTrace is only true while tracePoints is a list, because setMarkerMode sets both
		// together.
		if (showTrace) {
			boolean first = true;

			final Path2D line = new GeneralPath();
			for (final Coordinate point : tracePoints) {
				final Coordinate c = getNavigatorPanel().getCoordinateFactory().createCoordinate(point);

				if (first) {
					line.moveTo(c.getX(), c.getY());
					first = false;
				} else {
					line.lineTo(c.getX(), c.getY());
				}
			}

			g2d.draw(line);
		}
		// no geometric objects to reuse
		return NavigatorRenderer.Paint.EMPTY;
	}

	public void prepare(final Point2D.Double realBoundaryBottomLeft, final Point2D.Double realBoundaryTopRight, final double upp) {
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {

	}

	@Override
	protected void turnedOn() {
		for (ObjectMarkerSwitchModeAction objectMarkerSwitchModeAction : objectMarkerSwitchModeActions) {
			objectMarkerSwitchModeAction.setEnabled(true);
		}
	}

	@Override
	protected void turnedOff() {
		for (ObjectMarkerSwitchModeAction objectMarkerSwitchModeAction : objectMarkerSwitchModeActions) {
			objectMarkerSwitchModeAction.setEnabled(false);
		}
	}

	@Override
	protected void mousePressed(final int x, final int y, final int modifiers, MouseButton mouseButton) {
		// The press starts a new mark. Its modifiers are stored because mouseDragFinished hands
		// these, not the release modifiers, to the subclass.
		startMark = createCoordinateForPixel(x, y);
		// backup modifiers
		this.modifiers = modifiers;
		getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
		// tracePoints is null outside freehand modes.
		if (tracePoints != null) {
			tracePoints.clear();
		}
	}

	@Override
	protected void mouseDragged(final int x, final int y) {
		endMark = createCoordinateForPixel(x, y);
		if (showTrace) {
			// The first drag point is preceded by startMark, so the trace begins where the button
			// went down.
			if (tracePoints.isEmpty()) {
				// start point
				tracePoints.add(startMark);
			}
			// store points for future reference
			tracePoints.add(endMark);
		}

		// tracePoints is passed as the live list and is null unless a freehand mode is set. It is
		// cleared after the drag finishes and on the next press, so a hook that keeps it must copy
		// it.
		mouseDragged(x, y, startMark, endMark, tracePoints, markerMode, modifiers);

		getNavigatorPanel().repaint(10);
	}

	@Override
	protected void mouseDragFinished(final int x, final int y, final int modifiers) {

		// The press modifiers are passed on; the modifiers parameter of this method is ignored.
		mouseDragFinished(x, y, startMark, endMark, tracePoints, markerMode, this.modifiers);

		startMark = null;
		endMark = null;
		if (tracePoints != null) {
			tracePoints.clear();
		}
		getNavigatorPanel().repaint(10);
	}

	@Override
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		// A click without a drag discards any half-made mark.
		startMark = null;
		endMark = null;
	}

	@Override
	protected void mouseMoved(int x, int y) {
	}

	public void setMarkerMode(final MarkerMode markerMode) {
		this.markerMode = markerMode;

		// Switching to a freehand mode always starts a new empty trace list; any other mode drops
		// it.
		switch (this.markerMode) {
		case FREEHAND_WITHIN:
		case FREEHAND_HALF:
			showTrace = true;
			tracePoints = new ArrayList<>();
			break;
		default:
			showTrace = false;
			tracePoints = null;
		}
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void addAllowedMarkMode(final ObjectMarkerSwitchModeAction objectMarkerSwitchModeAction) {
		objectMarkerSwitchModeActions.add(objectMarkerSwitchModeAction);
	}

	protected MarkerMode getMarkerMode() {
		return markerMode;
	}

	/**
	 * Directly return for rendering the mouse mark.
	 *
	 * @return as in {@link BasicStroke} width
	 */
	protected float getWidthFactor() {
		return 1;
	}

	/**
	 * Take the final marker after it was finished due to a event.
	 *
	 * @param x coordinate clicked
	 * @param y coordinate clicked
	 * @param startMark start mark
	 * @param endMark end mark
	 * @param tracePoints new points
	 * @param markerMode chosen mark mode
	 * @param modifiers modifiers of the click like ctrl or shift
	 */
	protected abstract void mouseDragFinished(final int x, final int y, final Coordinate startMark, final Coordinate endMark, final List<Coordinate> tracePoints, final MarkerMode markerMode, final int modifiers);

	/**
	 * Called during shape construction.
	 *
	 * @param x coordinate clicked
	 * @param y coordinate clicked
	 * @param startMark start mark
	 * @param endMark end mark
	 * @param tracePoints new points
	 * @param markerMode chosen mark mode
	 * @param modifiers modifiers of the click like ctrl or shift
	 */
	protected abstract void mouseDragged(final int x, final int y, final Coordinate startMark, final Coordinate endMark, final List<Coordinate> tracePoints, final MarkerMode markerMode, final int modifiers);

	/**
	 * Add listener for active changes.
	 * Can be a {@link NavigatorRendererActiveListener}.
	 */
	@Override
	public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		navigatorPanelActiveListeners.add(navigatorPanelActiveListener);
	}

	/**
	 * Remove listener for active changes.
	 * Can be a {@link NavigatorRendererActiveListener}.
	 */
	@Override
	public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		navigatorPanelActiveListeners.remove(navigatorPanelActiveListener);
	}

	/**
	 * Fire this to inform others about a status change on active changes.
	 */
	protected void fireActiveChanged() {
		// isActive always returns true here, so listeners always receive an active event.
		NavigatorRendererActivateEvent navigatorPanelActivateEvent = new NavigatorRendererActivateEvent(this, isActive());
		for (NavigatorRendererActiveListener navigatorPanelActiveListener : navigatorPanelActiveListeners) {
			navigatorPanelActiveListener.valueChanged(navigatorPanelActivateEvent);
		}
	}

	/**
	 * Return the user friendly name of this renderer.
	 *
	 * @return name given at construction
	 */
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void close() {
	}

	/**
	 * Sort order of this renderer.
	 *
	 * @return sort order
	 */
	@Override
	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * Set the sort order of this renderer.
	 *
	 * @param sortOrder order
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

}
