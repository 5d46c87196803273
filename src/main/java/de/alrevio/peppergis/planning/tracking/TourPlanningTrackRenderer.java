/*
 * Paints tour tracking points onto a navigator map panel and lets the user delete hovered points.
 * fireTrackings stores the map of schedules to tracking lists in the inherited map field; each
 * paintOnto while active draws connecting lines, tour-colored circles, every n-th point as a
 * numbered white marker, break symbols at the end of runs of slow points, the last positions and
 * an info box. Marker sizes, numbering interval, low-speed limit, break length and line width come
 * from properties read once in the constructor. Mouse events go through findHover, and a right
 * click on a hover offers a popup that deletes those points as one undo transaction.
 */
package de.alrevio.peppergis.planning.tracking;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.DashLineRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TourPlanningTrackRenderer extends AbstractTrackNavigatorRenderer<List<GeoTrackingModel>> {
	private static final Logger LOGGER = LoggerFactory.getLogger(TourPlanningTrackRenderer.class);
	private boolean showLastTracking;
	private int defaultPointSize = 15;

	private Integer drawCountEvery;

	private int countPointSize;

	private double lowSpeedLimit;

	private int lowSpeedCount;

	private Image breakSymbolImage;

	private double defaultLineWidth;

	public TourPlanningTrackRenderer(NavigatorPanel navigatorPanel, ModelEnviroment modelEnviroment) {
		super("Geo Tracking Renderer", navigatorPanel, false, modelEnviroment);

		// Integer.parseInt throws on a missing or non-numeric property, which leaves the default
		// of 15.
		try {
			defaultPointSize = Integer.parseInt(ModelEnviroment.getProperties().getProperty(
					"geotracking.renderer.point.size"));
		} catch (Exception e) {
		}

		String drawCountEveryString = ModelEnviroment.getProperties().getProperty("geotracking.renderer.drawEvery.count");
		// A missing property means a numbered marker every 12 points; an unparsable one leaves
		// drawCountEvery null, which turns numbering off in paintOnto.
		if (drawCountEveryString == null) {
			drawCountEvery = 12;
		} else {
			try {
				drawCountEvery = Integer.valueOf(drawCountEveryString);
			} catch (Exception e) {
			}
		}

		countPointSize = 15;
		// Same fallback as the point size: any parse failure keeps 15.
		try {
			countPointSize = Integer.parseInt(ModelEnviroment.getProperties().getProperty(
					"geotracking.renderer.drawEvery.point.size"));
		} catch (Exception e) {
		}

		String lowSpeedLimitString = ModelEnviroment.getProperties().getProperty("geotracking.renderer.lowSpeed.limit");
		// A blank value means limit 0, and a comma decimal separator is accepted, so "1,5" becomes
		// 1.5; any other non-number makes parseDouble throw out of the constructor.
		lowSpeedLimitString = StringUtil.isBlank(lowSpeedLimitString) ? "0" : lowSpeedLimitString.replace(",", ".")
				.trim();
		lowSpeedLimit = Double.parseDouble(lowSpeedLimitString);

		String countString = ModelEnviroment.getProperties().getProperty("geotracking.renderer.lowSpeed.count");
		// Blank means 0, so every break segment qualifies for a symbol.
		lowSpeedCount = StringUtil.isBlank(countString) ? 0 : Integer.parseInt(countString);

		String breakSymbol = ModelEnviroment.getProperties().getProperty("breakSymbol");
		try {
			// On failure only an error is logged and the image stays null.
			breakSymbolImage = ImageIO.read(TourManagerCalendarGui.class.getResourceAsStream(breakSymbol));
		} catch (Exception e) {
			LOGGER.error("break symbol not found: " + breakSymbol);
		}
		try {
			// Read as an integer; any failure falls back to 0.6 of the default line width, which
			// drawTrackingLines turns into a scale factor of 0.6.
			defaultLineWidth = Integer.parseInt(ModelEnviroment.getProperties().getProperty(
					"geotracking.renderer.line.width"));
		} catch (Exception e) {
			defaultLineWidth = AbstractLineRenderer.DEFAULTWIDTH * 0.6;
		}
	}

	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		ManagerPointRenderer pointRenderer = new ManagerPointRenderer(g2d, upp, getPanel().getCoordinateFactory());
		// Marker size in map units is size * upp^0.8, so on screen it shrinks slowly when zooming
		// out: with size 15, upp 1 gives 15 units (15 pixels) and upp 32 gives 240 units, only 7.5
		// pixels.
		margin = defaultPointSize * Math.pow(upp, -0.2) * upp;
		double countEveryMargin = countPointSize * Math.pow(upp, -0.2) * upp;

		if (isActive()) {

			// Lines are drawn first so that the point markers cover them.
			drawTrackingLines(g2d, upp);

			List<List<GeoTrackingModel>> breakList = new LinkedList<>();
			for (List<GeoTrackingModel> geoTrackings : getTrackingsForPaint()) {
				int count = 0;
				List<GeoTrackingModel> numbered = new LinkedList<>();

				for (GeoTrackingModel geoTracking : geoTrackings) {
					// With the default interval 12, points at indices 0, 12, 24 and so on are set
					// aside for numbered markers and are not drawn as plain circles; all others
					// are drawn at once if they lie in the visible area.
					if (drawCountEvery != null && count % drawCountEvery == 0) {
						numbered.add(geoTracking);
					} else {
						if (contains(realBoundaryBottomLeft, realBoundaryTopRight, geoTracking.getGeoLocation())) {

							Color color = getColorOfTour(geoTracking.getTour());
							drawGeoTracking(geoTracking, pointRenderer, margin, "", color);

						}
					}

					// group consecutive slow trackings into break segments
					if (breakList.isEmpty()) {
						breakList.add(CollectionUtil.buildLinkedList(geoTracking));
					} else {
						List<GeoTrackingModel> last = breakList.get(breakList.size() - 1);
						// A point joins the current segment when inBreak finds it slow relative to
						// any point already in it; otherwise it starts a new segment.
						if (inBreak(geoTracking, last)) {
							last.add(geoTracking);
						} else {
							breakList.add(CollectionUtil.buildLinkedList(geoTracking));
						}
					}
					count++;
				}
				// Labels restart at 0 for each tour and count only the numbered points, so with
				// interval 12 label 2 marks index 24, the 25th point.
				count = 0;
				for (GeoTrackingModel geoTracking : numbered) {
					if (contains(realBoundaryBottomLeft, realBoundaryTopRight, geoTracking.getGeoLocation())) {
						drawGeoTracking(geoTracking, pointRenderer, countEveryMargin, Integer.toString(count), Color.WHITE);
					}
					count++;
				}

				for (List<GeoTrackingModel> list : breakList) {
					// Only segments with more than lowSpeedCount points get a break symbol, placed
					// at the segment's last point and tinted in the tour color.
					if (list.size() > lowSpeedCount) {
						GeoTrackingModel geoTracking = list.get(list.size() - 1);
						if (contains(realBoundaryBottomLeft, realBoundaryTopRight, geoTracking.getGeoLocation())) {
							RendererNode node = new RendererNode("", geoTracking.getGeoLocation().getCoordinate(), margin);
							node.setImage(breakSymbolImage);
							node.setBackground(getColorOfTour(geoTracking.getTour()));
							pointRenderer.drawImage(node);
						}
					}
				}

			}

			// Last positions and the info box are drawn after all points so they stay on top.
			drawLastTrackings(pointRenderer);

			showInfoBox(pointRenderer);

		}

		return NavigatorRenderer.Paint.EMPTY;
	}

	/**
	 * Speed is taken in metres per second: milliseconds are divided by 1000 with integer division,
	 * and pairs under a second apart give 0 and are skipped to avoid dividing by zero. For example
	 * 30 m over 60 s is 0.5 m/s, which counts as a break under a limit of 1; a limit of 0 never
	 * does, since distances are not negative.
	 */
	private boolean inBreak(GeoTrackingModel geoTracking, List<GeoTrackingModel> list) {
		long time = geoTracking.getTime().getTime();
		Coordinate coordinate = geoTracking.getGeoLocation().getCoordinate();
		for (GeoTrackingModel l : list) {
			long timeD = Math.abs(l.getTime().getTime() - time) / 1000;
			double distanceD = GeoUtils.getDistanceInMeter(coordinate, l.getGeoLocation().getCoordinate());
			if (timeD != 0 && distanceD / timeD < lowSpeedLimit) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each tour's consecutive points are joined pairwise in the color of the earlier point's tour;
	 * a pair with a null point or location, or with equal locations, is skipped, but pre still
	 * moves on.
	 */
	private void drawTrackingLines(Graphics2D g2d, double upp) {
		DashLineRenderer solidLineRenderer = new DashLineRenderer(upp, false, getPanel().getCoordinateFactory());
		for (List<GeoTrackingModel> list : getTrackingsForPaint()) {
			if (!list.isEmpty()) {
				Iterator<GeoTrackingModel> iter = list.iterator();
				GeoTrackingModel pre = iter.next();
				while (iter.hasNext()) {
					GeoTrackingModel succ = iter.next();
					if (pre != null && pre.getGeoLocation() != null && succ != null && succ.getGeoLocation() != null) {
						if (!pre.getGeoLocation().equals(succ.getGeoLocation())) {
							List<Coordinate> coords = new ArrayList<>(2);
							coords.add(pre.getGeoLocation().getCoordinate());
							coords.add(succ.getGeoLocation().getCoordinate());
							ImmutableLineString lineString = ImmutableGeoObjectFactory.createImmutableLineString(coords);
							solidLineRenderer.render(g2d, lineString, getColorOfTour(pre.getTour()),
									(float) (defaultLineWidth / AbstractLineRenderer.DEFAULTWIDTH.doubleValue()));
						}
					}
					pre = succ;
				}
			}
		}
	}

	private void drawLastTrackings(ManagerPointRenderer pointRenderer) {
		// Only when enabled through setShowLastTracking is each tour's final point drawn via
		// drawAuto.
		if (showLastTracking) {
			for (List<GeoTrackingModel> list : getTrackingsForPaint()) {
				if (list != null && !list.isEmpty()) {
					GeoTrackingModel lastTracking = list.get(list.size() - 1);
					drawAuto(pointRenderer, lastTracking);
				}
			}
		}
	}

	@Override
	public void doMouseMoved(Point2D.Double real, double upp) {
		// findHover runs before the repaint so the next paint sees the current hover.
		findHover(real);
		getPanel().repaint(10);
	}

	@Override
	protected void doMouseClicked(Point2D.Double real, double upp, MouseEvent e) {
		findHover(real);
		// The delete popup appears only on a right click (BUTTON3) while something is hovered.
		if (hover != null) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				JPopupMenu popupMenu = new JPopupMenu();
				popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.tour.geotracking.deletePoint")) {

					private static final long serialVersionUID = -1293471591888928863L;

					@Override
					public void actionPerformed(ActionEvent e) {
						removeGeoTrackings();
						callRepaint();
					}
				});
				popupMenu.show(getPanel(), e.getX(), e.getY());
			}
		}
	}

	@Override
	protected Collection<GeoTrackingModel> getTracks() {
		// A HashSet merges points shared between tours, and remove(null) drops null entries.
		Collection<GeoTrackingModel> ts = new HashSet<>();
		for (List<GeoTrackingModel> geoTrackings : getTrackingsForPaint()) {
			ts.addAll(geoTrackings);
		}
		ts.remove(null);
		return ts;
	}

	private void drawGeoTracking(GeoTrackingModel geoTracking, ManagerPointRenderer pointRenderer, double margin,
			String text, Color color) {
		// A null tour color draws nothing; the label is drawn only when text is non-empty, so
		// plain points pass an empty string.
		if (color != null) {
			ImmutablePoint transformedPoint = geoTracking.getGeoLocation().getTransformed(getPanel().getCoordinateFactory());
			RendererNode node = new RendererNode(text, transformedPoint.getCoordinate(), margin);
			node.setBackground(color);
			pointRenderer.drawCircle(node);
			if (!StringUtil.isEmpty(text)) {
				pointRenderer.drawNumber(node);
			}
		}
	}

	/**
	 * The view is tested as a four-corner polygon built from the bottom-left and top-right
	 * corners; if polygon creation fails with IllegalPointCountException the point counts as
	 * outside.
	 */
	private boolean contains(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
			ImmutablePoint point) {
		CoordinateFactory factory = getPanel().getCoordinateFactory();
		List<ImmutablePoint> points = new ArrayList<>();
		points.add(ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(realBoundaryBottomLeft.getX(),
				realBoundaryBottomLeft.getY())));
		points.add(ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(realBoundaryBottomLeft.getX(),
				realBoundaryTopRight.getY())));
		points.add(ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(realBoundaryTopRight.getX(),
				realBoundaryTopRight.getY())));
		points.add(ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(realBoundaryTopRight.getX(),
				realBoundaryBottomLeft.getY())));

		try {
			ImmutablePolygon polygon = ImmutableGeoObjectFactory.createImmutablePolygon(points);
			return polygon.contains(point);
		} catch (IllegalPointCountException e) {
			return false;
		}
	}

	@Override
	public void fireTrackings(Map<TourScheduleWrapper, List<GeoTrackingModel>> map) {
		// The map itself is kept, not copied, so removeGeoTrackings edits the caller's lists; a
		// repaint happens only while active.
		this.map = map;
		if (isActive()) {
			getPanel().repaint(10);
		}
	}

	public void setShowLastTracking(boolean showLastTracking) {
		this.showLastTracking = showLastTracking;
		getPanel().repaint(10);
	}

	private void removeGeoTrackings() {
		// All hovered points are removed from every tour list and deleted inside one undo
		// transaction; a ValidateException on storing becomes an unchecked RuntimeException, and
		// hover is cleared after.
		UndoManager undoManager = modelEnviroment.getUndoManager();
		undoManager.startTransaction();
		for (List<GeoTrackingModel> l : map.values()) {
			for (GeoTrackingModel gtm : hover) {
				l.remove(gtm);
				gtm.delete();
			}
		}
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.tour.geotracking.pointDeleted"));
		try {
			undoManager.storeTransactions();
		} catch (ValidateException ex) {
			throw new RuntimeException(ex);
		}
		hover.clear();
	}

	private Collection<List<GeoTrackingModel>> getTrackingsForPaint() {
		// A null map yields an empty collection, so painting works before fireTrackings has been
		// called.
		return map == null ? Collections.<List<GeoTrackingModel>> emptySet() : map.values();
	}
}
