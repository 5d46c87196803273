/*
 * Draws numbered stops on a navigator map as a filter layer, grouping stops whose projected points
 * lie within a zoom-dependent margin of one another and drawing each group in one call, either
 * stacked or not. setCurrentStops turns stop models into label, point and stop triples in the
 * panel's coordinate system and records area rectangles around them. paintOnto reads those triples
 * and refills the map of drawn rectangles, which doMouseMoved then searches to pick the stop under
 * the cursor; the next paint shows that stop's info box. setNavigatorPanel must be called before
 * setCurrentStops, paintOnto or setActive, since all of them use the panel. A stop is drawn as
 * selected when the map GUI lists it for adding or for removing.
 */
package de.alrevio.peppergis.tourmanager.gui.filter;

import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class StopFilterLayerRenderer implements NavigatorRenderer {

	private NavigatorPanel navigatorPanel;

	/**
	 * Label, point transformed into the panel's coordinate system, and stop; replaced in place by
	 * each setCurrentStops call.
	 */
	private Set<Tripel<String, ImmutablePoint, StopModel>> currentPoints;

	/**
	 * Rectangles from the last paint, keyed by stop; doMouseMoved hit-tests against them, so they
	 * only match what is currently on screen.
	 */
	private Map<StopModel, Rectangle2D.Double> drawedStopsOnMap = new HashMap<StopModel, Rectangle2D.Double>();

	/**
	 * Stop under the cursor with the centre of its drawn rectangle; null or a null stop means no
	 * info box is painted.
	 */
	private Tupel<StopModel, Point2D.Double> mouseMoved;

	private Set<Coordinate> areaRectangles;

	/**
	 * Selects drawStopsWithStack or drawStopsWithOutStack; flipped by changeIsWithStock and read
	 * on the next paint.
	 */
	private boolean isWithStack;

	private boolean active;

	private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<NavigatorRendererActiveListener>();

	private int sortOrder = Integer.MAX_VALUE;
	
	private TourMapGui tourMapGui;

	/**
	 * The navigator panel is not set here; setNavigatorPanel has to follow before stops are set or
	 * the layer is painted.
	 */
	public StopFilterLayerRenderer(boolean active,TourMapGui tourMapGui) {
		super();
		currentPoints = new HashSet<Tripel<String, ImmutablePoint, StopModel>>();
		areaRectangles = new HashSet<Coordinate>();
		isWithStack = true;
		this.tourMapGui = tourMapGui;
		this.active = active;
	}

	@Override
	public Collection<OnTopRendering> paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {

		// margin = 35 * upp^0.8 in map units, i.e. 35 * upp^-0.2 pixels; for upp = 32 that is 35 *
		// 0.5 * 32 = 560 units, or 17.5 pixels, so the grouping radius shrinks on screen as the
		// view zooms out.
		double margin = 35 * Math.pow(upp, -0.2) * upp;

		// Built anew for each paint with the current Graphics2D and scale; isSelected checks both
		// selection lists of the map GUI.
		ManagerPointRenderer pointRenderer = new ManagerPointRenderer(g2d, upp, navigatorPanel.getCoordinateFactory(),
				null) {
			@Override
			protected boolean isSelected(Object o) {
				if (tourMapGui.getSelectedStopsForAdd().contains(o)) {
					return true;
				}
				if (tourMapGui.getSelectedStopsForRemove().contains(o)) {
					return true;
				}
				return false;
			}
		};

		
		
		// Cleared first so rectangles of stops that are no longer drawn cannot be hit by
		// doMouseMoved.
		drawedStopsOnMap.clear();
		
		Set<Tripel<String, ImmutablePoint, StopModel>> drawedPoints = new HashSet<Tripel<String, ImmutablePoint, StopModel>>();
		// Each point not yet drawn becomes a base; it and every undrawn point overlapping it are
		// drawn as one group and marked drawn, so every point is drawn exactly once. Which point
		// serves as base follows the set's iteration order.
		for (Tripel<String, ImmutablePoint, StopModel> point : currentPoints) {
			if (drawedPoints.contains(point)) {
				continue;
			}
			Set<Tripel<String, ImmutablePoint, StopModel>> overlappedPoints = getOverlappedPoint(point, drawedPoints,
					margin);

			drawPoints(margin, pointRenderer, overlappedPoints);

			drawedPoints.addAll(overlappedPoints);

		}

		// Drawn after all stops so the box sits above them, anchored at the hovered rectangle's
		// centre.
		if (mouseMoved != null && mouseMoved.getElement1() != null) {
			String text = StopModelUtil.getDisplayString(mouseMoved.getElement1());
			Coordinate c = navigatorPanel.getCoordinateFactory().createCoordinate(mouseMoved.getElement2());
			pointRenderer.drawInfoBox(CollectionUtil.buildArrayList(new String[] { text }), c, Color.BLACK, 11*upp);
		}

		// Nothing is deferred to on-top rendering; everything is painted directly.
		return Collections.<OnTopRendering>emptyList();
	}

	/**
	 * Re-keys the group as label, black and stop mapped to the point, draws it, and merges the
	 * returned rectangles into drawedStopsOnMap.
	 */
	private void drawPoints(double margin, ManagerPointRenderer pointRenderer,
			Set<Tripel<String, ImmutablePoint, StopModel>> overlappedPoints) {
		Map<Tripel<String, Color, StopModel>, ImmutablePoint> pointsForDraw = new HashMap<Tripel<String, Color, StopModel>, ImmutablePoint>();
		for (Tripel<String, ImmutablePoint, StopModel> point : overlappedPoints) {

			pointsForDraw.put(new Tripel<String, Color, StopModel>(point.getElement1(), Color.BLACK, point
					.getElement3()), point.getElement2());
		}

		Map<StopModel, Rectangle2D.Double> drawStops;

		if (isWithStack) {

			drawStops = pointRenderer.drawStopsWithStack(pointsForDraw, margin, null, false,false);

		} else {

			drawStops = pointRenderer.drawStopsWithOutStack(pointsForDraw, margin, null, false,false);

		}
		
		drawedStopsOnMap.putAll(drawStops);
	}

	/**
	 * Ortet alle Punkte die auf dem basePoint liegen
	 * 
	 * @param basePoint
	 * @param drawedPoints
	 * @param margin
	 */
	private Set<Tripel<String, ImmutablePoint, StopModel>> getOverlappedPoint(
			Tripel<String, ImmutablePoint, StopModel> basePoint,
			Set<Tripel<String, ImmutablePoint, StopModel>> drawedPoints, double margin) {

		// The base is added up front so the group is never empty; when the loop meets the base
		// again the set ignores the duplicate.
		Set<Tripel<String, ImmutablePoint, StopModel>> overlappedPoints = new HashSet<Tripel<String, ImmutablePoint, StopModel>>();
		overlappedPoints.add(basePoint);

		for (Tripel<String, ImmutablePoint, StopModel> point : currentPoints) {

			if (drawedPoints.contains(point)) {
				continue;
			}

			if (!ManagerPointRenderer.isOverlapped(margin, point.getElement2(), basePoint.getElement2())) {
				continue;
			}

			overlappedPoints.add(point);

		}
		return overlappedPoints;
	}

	/**
	 * setzt die Kunde welche auf der Map gezeichnet werden als Liste. Die Punkte
	 * bekommen ein Index von 1-N
	 * 
	 * @param stops
	 */
	public void setCurrentStops(List<StopModel> stops) {

		// Indices follow list order starting at 1, so three stops get the labels "1", "2" and "3".
		Set<Tripel<Integer, StopModel, Color>> stopTripels = new HashSet<Tripel<Integer, StopModel, Color>>(stops
				.size());
		int i = 1;

		for (StopModel stopModel : stops) {
			stopTripels.add(new Tripel<Integer, StopModel, Color>(i, stopModel, Color.BLACK));
			i++;
		}
		setCurrentStops(stopTripels);
	}

	/**
	 * Bekommt stops und erzeugt die Tripel dann daraus
	 * 
	 * @param stopTripels
	 */
	public void setCurrentStops(Collection<Tripel<Integer, StopModel, Color>> stopTripels) {

		// A new set replaces the old one, so a set already handed out by getAreaRectangles keeps
		// its old content, whereas currentPoints is cleared in place and a set returned by
		// getCurrentPoints does change.
		areaRectangles = new HashSet<Coordinate>();

		currentPoints.clear();
		Set<ImmutablePoint> pointSet = new HashSet<ImmutablePoint>(currentPoints.size());
		for (Tripel<Integer, StopModel, Color> stopTripel : stopTripels) {

			// Null triples, null stops and stops whose location has no geometry are skipped and
			// never drawn.
			if (stopTripel == null || stopTripel.getElement2() == null) {
				continue;
			}

			ImmutablePoint point = LocationModelUtil.getGeom(stopTripel.getElement2().getLocation());

			if (point == null) {
				continue;
			}

			// Transformed so the overlap tests in paintOnto compare points in the panel's own
			// units.
			ImmutablePoint transformedPoint = point.getTransformed(navigatorPanel.getCoordinateFactory());

			currentPoints.add(new Tripel<String, ImmutablePoint, StopModel>(String.valueOf(stopTripel.getElement1()),
					transformedPoint, stopTripel.getElement2()));

			pointSet.add(transformedPoint);
		}

		// Coordinates from GeoUtils.getAreaRectangle over the distinct transformed points.
		areaRectangles.addAll(GeoUtils.getAreaRectangle(pointSet));

	}

	/**
	 * Created lazily if null, so callers never get null.
	 */
	public Set<Tripel<String, ImmutablePoint, StopModel>> getCurrentPoints() {
		if (currentPoints == null) {
			currentPoints = new HashSet<Tripel<String, ImmutablePoint, StopModel>>();
		}
		return currentPoints;
	}

	public Set<Coordinate> getAreaRectangles() {
		if (areaRectangles == null) {
			areaRectangles = new HashSet<Coordinate>();
		}
		return areaRectangles;
	}

	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
	}

	public boolean isActive() {
		return active;
	}

	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Setting the same value does nothing; otherwise it requests a repaint and notifies the
	 * listeners with the new state.
	 */
	public void setActive(boolean active) {
		if (this.active == active) {
			return;
		}
		this.active = active;
		navigatorPanel.repaint(10);
		fireActiveChanged();
	}

	/**
	 * Only flips the flag; the change shows on the next paint.
	 */
	public void changeIsWithStock() {
		this.isWithStack = !isWithStack;
	}

	public String getName() {
		return "StopFilterLayerRenderer";
	}

	public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		navigatorPanelActiveListeners.add(navigatorPanelActiveListener);
	}

	public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		navigatorPanelActiveListeners.remove(navigatorPanelActiveListener);
	}

	/**
	 * One event carrying the current state goes to every listener in registration order.
	 */
	protected void fireActiveChanged() {
		NavigatorRendererActivateEvent navigatorPanelActivateEvent = new NavigatorRendererActivateEvent(this, isActive());
		for (NavigatorRendererActiveListener navigatorPanelActiveListener : navigatorPanelActiveListeners) {
			navigatorPanelActiveListener.valueChanged(navigatorPanelActivateEvent);
		}
	}

	public void close() {
	}

	/**
	 * Returns the live map, which each paint clears and refills.
	 */
	public Map<StopModel, Rectangle2D.Double> getDrawedPointsOnMap() {
		return drawedStopsOnMap;
	}

	public void setMouseMoved(Tupel<StopModel, Point2D.Double> mouseMoved) {
		this.mouseMoved = mouseMoved;
	}

	/**
	 * When inactive the stored hover stays as it is; otherwise it is cleared and set to the first
	 * drawn rectangle containing the point, taken in the map's iteration order when rectangles
	 * overlap. No repaint is requested here.
	 */
	public void doMouseMoved(Point2D.Double real) {

		if (!isActive()) {
			return;
		}
		setMouseMoved(null);
		Set<StopModel> points = getDrawedPointsOnMap().keySet();
		for (StopModel point : points) {
			Rectangle2D.Double rectangle = getDrawedPointsOnMap().get(point);
			if (rectangle.contains(real)) {
				setMouseMoved(new Tupel<StopModel, Point2D.Double>(point, new Point2D.Double(rectangle.getCenterX(),
						rectangle.getCenterY())));
				return;
			}
		}
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

}
