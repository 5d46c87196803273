/*
 * Draws a recorded track on a map panel and shows a tooltip for whatever the cursor is nearest to.
 * The track points are drawn in time order, joined by black segments with direction arrows, with a
 * red start circle and a green end circle. Points more than 59 rounded seconds after the last
 * numbered point get a numbered circle, and the rest get white dots. Symbols for stand breaks and
 * regular pauses are also drawn, and all break data is computed up front from the tour's working
 * times. `mouseMoved` stores the nearest point or break in `hover1` or `hover2`, and the next
 * `paintOnto` turns that into an on-top tooltip.
 */
package de.alrevio.peppergis.client.wage.track;

import de.alrevio.image.Images;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.main.ModelEnviromentServerValues;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.TrackWatchDataModel;
import de.alrevio.peppergis.type.WorkingTimeType;
import de.alrevio.peppergis.util.tour.TrackDataUtil;
import de.alrevio.peppergis.util.tour.TrackDataUtil.PausePoint;
import de.alrevio.peppergis.util.tour.TrackDataUtil.RegularPause;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.AbstractEnhancedMouseManipulatorAction;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class TrackWatchTrackingsRenderer extends AbstractEnhancedMouseManipulatorAction implements NavigatorRenderer {

	private static final long serialVersionUID = 7219028705863898278L;

	/**
	 * Sorted ascending by track time in the constructor, so `paintOnto` treats the first element
	 * as the start and the last as the end. A list passed to `setAllPoints` is used in the order
	 * given.
	 */
	private List<TrackWatchDataModel> allPoints;

	/**
	 * Stand-break symbols, recomputed on every `setStandBreakValues` call. `regularPauses` is
	 * computed only once, in the constructor.
	 */
	private Collection<PausePoint<TrackWatchDataModel>> pausePoints;
	private Collection<RegularPause<TrackWatchDataModel>> regularPauses;

	private NavigatorPanel navigatorPanel;

	/**
	 * Created lazily by the first add or remove, so it stays null until then and
	 * `fireNavigatorRendererActivateEvent` must check for null.
	 */
	private List<NavigatorRendererActiveListener> navigatorRendererActiveListeners;

	private boolean active = true;

	/**
	 * When false, `paintOnto` skips both kinds of break symbol, but the hover search in
	 * `mouseMoved` still considers them.
	 */
	private boolean extraPauseTimeSignActive = true;

	/**
	 * The three radii are in pixels, because the circles are drawn after the graphics transform is
	 * reset to identity.
	 */
	private static final double R_FOR_START_STOP = 10.0;

	private static final double R_FOR_TRACK_POINT = 8.0;

	private static final double R_FOR_LABELED_TRACK_POINT = 12.0;

	/**
	 * Base size for the hover search margin in `mouseMoved`.
	 */
	private static final int DEFAULT_POINT_SIZE = 15;

	/**
	 * A point gets a number only if its rounded gap to the previous numbered point exceeds this
	 * many seconds, so at least 60.
	 */
	private static final int LABEL_INTERVAL_SECONDS = 59;

	public static final int DEFAULT_FONT_SIZE = 10;

	public static final int DEFAULT_FONT_STYLE = Font.PLAIN;

	public static final String DEFAULT_FONT_NAME = "Courier";

	public static final int DEFAULT_FONT_PADDING = 0;

	/**
	 * Arrow head half-width and depth, in the units of the rotated transform used by `drawArrow`.
	 */
	private final int ARROW_SIZE = 4;

	/**
	 * `hover1` is the track point under the cursor, and `hover2` is a break location with its
	 * ready-made text. After `mouseMoved` at most one of them is non-null, because setting
	 * `found2` clears `found1`.
	 */
	private TrackWatchDataModel hover1 = null;

	private Tupel<ImmutablePoint, String> hover2 = null;

	/**
	 * Set while a tooltip is showing, so that one last repaint can erase it once the cursor moves
	 * off every target.
	 */
	private boolean refreshRequired;

	private int sortOrder = 10000;

	private Image breakSymbolImage;

	private Image regularBreakSymbolImage;

	private HistoryAreaTourModel historyAreaTour;

	public TrackWatchTrackingsRenderer(NavigatorPanel navigatorPanel, HistoryAreaTourModel historyAreaTour, ModelEnviroment modelEnviroment) {
		super(navigatorPanel, Double.MAX_VALUE, "Track Map");

		this.historyAreaTour = historyAreaTour;

		this.navigatorPanel = navigatorPanel;

		// Copies the tour's track data into a list presized with the tour's count.
		this.allPoints = CollectionUtil.iterableToList(historyAreaTour.iterableTrackWatchData(), historyAreaTour.countTrackWatchData());

		// Sorting by track time puts the data in the order the line segments and the one-minute
		// labels rely on.
		Collections.sort(allPoints, new Comparator<TrackWatchDataModel>() {

			@Override
			public int compare(TrackWatchDataModel o1, TrackWatchDataModel o2) {
				return new ComparatorBuilder().append(o1.getTrackTime(), o2.getTrackTime()).compare();
			}
		});

		ModelEnviromentServerValues modelEnviromentServerValues = modelEnviroment.getModelEnviromentServerValues();

		List<Tupel<Date, Date>> pauseTimes = CollectionUtil.createStream(historyAreaTour.iterableHistoryAreaTourWorkingTimes())
				.filter(wt -> wt.getType() == WorkingTimeType.PAUSE)
				.map(wt -> new Tupel<Date, Date>(wt.getStartTime(), wt.getEndTime()))
				.collect(Collectors.toList());

		// This must come after `historyAreaTour` and `navigatorPanel` are assigned, because it
		// reads the tour and repaints the panel.
		setStandBreakValues(modelEnviromentServerValues.getStandBreakTrackMinutes(), modelEnviromentServerValues.getStandBreakTrackMeters());

		// Regular pauses pair track data with the tour's PAUSE intervals. They are worked out from
		// a fresh list of the tour's data, not from the sorted `allPoints`.
		regularPauses = TrackDataUtil.calculateRegularBreaks(CollectionUtil.iterableToList(historyAreaTour.iterableTrackWatchData()),
				pauseTimes, t -> (t).getTrackTime(), t -> (t).getGeoTrack());

		// A failure loading either image is rethrown unchecked, so the renderer is never built
		// without its symbols.
		try {
			breakSymbolImage = Images.getBreak_redpngImage();
			regularBreakSymbolImage = Images.getBreak_greenpngImage();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Recomputes stand breaks from the given minute and meter thresholds, limited to WORK
	 * intervals. It then reduces each break to a pause point and repaints the panel so the new
	 * symbols appear.
	 */
	public void setStandBreakValues(int standBreakTrackMinutes, int standBreakTrackMeters) {
		List<Tupel<Date, Date>> workingTimes = CollectionUtil.createStream(historyAreaTour.iterableHistoryAreaTourWorkingTimes())
				.filter(wt -> wt.getType() == WorkingTimeType.WORK)
				.map(wt -> new Tupel<Date, Date>(wt.getStartTime(), wt.getEndTime()))
				.collect(Collectors.toList());

		List<List<TrackWatchDataModel>> standBreaks = TrackDataUtil.calculateStandBreaks(CollectionUtil.iterableToList(historyAreaTour.iterableTrackWatchData()),
				standBreakTrackMinutes, standBreakTrackMeters, workingTimes, t -> (t).getTrackTime(), t -> (t).getGeoTrack());
		pausePoints = TrackDataUtil.calculatePausePoints(standBreaks, t -> (t).getTrackTime(), t -> (t).getGeoTrack());

		navigatorPanel.repaint(1);
	}

	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		if (isActive() && !allPoints.isEmpty()) {

			// Walks consecutive pairs, so n points give n-1 segments. With one point the loop body
			// never runs and only the circles are drawn.
			ListIterator<TrackWatchDataModel> iterator = allPoints.listIterator();
			TrackWatchDataModel pred = iterator.next();
			while (iterator.hasNext()) {
				TrackWatchDataModel succ = iterator.next();

				// Segment ends use the raw track coordinates in the panel's current world
				// transform.
				ImmutablePoint iPoint = pred.getGeoTrack();
				Point2D.Double point = new Point2D.Double(iPoint.getX(), iPoint.getY());
				double sX = point.getX();
				double sY = point.getY();
				iPoint = succ.getGeoTrack();
				point = new Point2D.Double(iPoint.getX(), iPoint.getY());
				double eX = point.getX();
				double eY = point.getY();

				g2d.setColor(Color.BLACK);

				Path2D.Double path = new Path2D.Double();
				path.moveTo(sX, sY);
				path.lineTo(eX, eY);
				g2d.draw(path);

				drawArrow(g2d, sX, sY, eX, eY);

				pred = succ;
			}

			// Start and end markers are drawn after the segments so they cover them. With a single
			// point the green end circle sits on top of the red start circle.
			drawCircle(g2d, Color.RED, allPoints.get(0).getGeoTrack().getCoordinate(), R_FOR_START_STOP, null);

			drawCircle(g2d, Color.GREEN, allPoints.get(allPoints.size() - 1).getGeoTrack().getCoordinate(), R_FOR_START_STOP, null);

			if (isExtraPauseTimeSignActive()) {
				drawPauses(g2d, upp);

				drawRegularPauses(g2d, upp);
			}

			int i = 1;

			// The label clock starts at the first point. That point's gap is 0, so it always gets
			// a white dot and never a number.
			long lastLabelTime = allPoints.get(0).getTrackTime().getTime();

			List<Tupel<ImmutablePoint, String>> labeledPoints = new ArrayList<>(allPoints.size());

			for (TrackWatchDataModel track : allPoints) {
				long time = track.getTrackTime().getTime();
				long diff = time - lastLabelTime;
				// Rounds milliseconds to whole seconds. For example, 59,500 ms gives 59 + 1 = 60,
				// which is over 59 and gets a label, while 59,499 ms gives 59 and does not.
				int sDiff = (int) (diff / 1000 + (diff % 1000 >= 500 ? 1 : 0));
				if (sDiff > LABEL_INTERVAL_SECONDS) {

					// Numbered points are collected and drawn after the loop so they sit above
					// every white dot.
					labeledPoints.add(new Tupel<>(track.getGeoTrack(), Integer.toString(i)));

					// The gap is measured from the last numbered point, not the previous point.
					// Points at 0, 30, 61, 90 and 125 s give "1" at 61 s and "2" at 125 s, because
					// 125 − 61 = 64.
					lastLabelTime = time;
					i++;
				} else {

					drawCircle(g2d, Color.WHITE, track.getGeoTrack().getCoordinate(), R_FOR_TRACK_POINT, null);

				}
			}

			for (Tupel<ImmutablePoint, String> tupel : labeledPoints) {
				drawLabeledCircle(g2d, tupel.getElement1(), tupel.getElement2(), upp);
			}

		}

		// The tooltip is returned as an on-top rendering that captures `g2d` and `upp`, so the
		// panel can paint it after the other renderers.
		if (isActive() && (hover1 != null || hover2 != null)) {
			OnTopRendering onTopRendering = new OnTopRendering() {

				@Override
				public void paint() {

					double left = 0, top = 0;
					String info = null;
					// A track point wins over a break. Its tooltip is the point's time as
					// HH:mm:ss, while a break's text was built in `mouseMoved`.
					if (hover1 != null) {
						left = hover1.getGeoTrack().getX();
						top = hover1.getGeoTrack().getY();

						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
						info = sdf.format(hover1.getTrackTime());
					} else if (hover2 != null) {
						left = hover2.getElement1().getX();
						top = hover2.getElement1().getY();

						info = hover2.getElement2();
					}

					drawInfoText(g2d, upp, left, top, info);
				}
			};
			List<OnTopRendering> aOnTops = new ArrayList<>(1);
			aOnTops.add(onTopRendering);
			return new NavigatorRenderer.Paint(aOnTops);
		}

		// Returned when the renderer is inactive or nothing is hovered.
		return NavigatorRenderer.Paint.EMPTY;
	}

	private void drawRegularPauses(Graphics2D g2d, double upp) {
		if (regularBreakSymbolImage != null) {
			for (RegularPause<TrackWatchDataModel> tupel : regularPauses) {
				drawRegularPause(g2d, upp, tupel.getStart(), tupel.getEnd());
			}
		}
	}

	/**
	 * Converts both ends through the panel's coordinate factory and joins them with a green line.
	 * It restores the color and stroke before placing the green break symbol at each end.
	 */
	private void drawRegularPause(Graphics2D g2d, double upp, TrackWatchDataModel t1, TrackWatchDataModel t2) {
		Stroke stroke = g2d.getStroke();
		Color color = g2d.getColor();

		g2d.setColor(Color.GREEN);

		CoordinateFactory coordinateFactory = navigatorPanel.getCoordinateFactory();

		ImmutablePoint point1 = t1.getGeoTrack().getTransformed(coordinateFactory);
		ImmutablePoint point2 = t2.getGeoTrack().getTransformed(coordinateFactory);

		Path2D.Double path = new Path2D.Double();
		path.moveTo(point1.getX(), point1.getY());
		path.lineTo(point2.getX(), point2.getY());
		g2d.draw(path);

		g2d.setColor(color);
		g2d.setStroke(stroke);

		drawPause(g2d, point1, regularBreakSymbolImage);
		drawPause(g2d, point2, regularBreakSymbolImage);
	}

	private void drawPauses(Graphics2D g2d, double upp) {
		if (breakSymbolImage != null) {
			for (PausePoint<TrackWatchDataModel> p : pausePoints) {
				drawPause(g2d, p.getCenterPoint(), breakSymbolImage);
			}
		}
	}

	/**
	 * Cancels the current scale so the image keeps its own pixel size at any zoom. The point is
	 * multiplied by the scale to find the same spot in the unscaled space, and half the image size
	 * is subtracted to center it there. For example, a 32×32 image is offset by 16 in each
	 * direction.
	 */
	private void drawPause(Graphics2D g2d, ImmutablePoint averagePoint, Image image) {

		AffineTransform transform = g2d.getTransform();

		double scaleX = transform.getScaleX();
		double scaleY = transform.getScaleY();
		g2d.scale(1 / scaleX, 1 / scaleY);

		int width = image.getWidth(null) / 2;
		int height = image.getHeight(null) / 2;
		double x = averagePoint.getX() * scaleX;
		double y = averagePoint.getY() * scaleY;
		g2d.drawImage(image, (int) Math.round(x - width), (int) Math.round(y - height), null);

		g2d.setTransform(transform);
	}

	/**
	 * Translates to the segment start and rotates by its angle, so the segment lies along the
	 * positive x axis. It then draws a shaft to half the segment length, capped with a triangle
	 * whose tip is at that midpoint.
	 */
	private void drawArrow(Graphics2D g, double x1, double y1, double x2, double y2) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double angle = Math.atan2(dy, dx);
		// The cast happens before the division, so the length is truncated and then halved as an
		// integer. A length of 7.9 gives 7 / 2 = 3, and segments shorter than 2 units give 0.
		int len = (int) Math.sqrt(dx * dx + dy * dy) / 2;
		AffineTransform affineTransform = g.getTransform();
		AffineTransform at = AffineTransform.getTranslateInstance(x1, y1);
		at.concatenate(AffineTransform.getRotateInstance(angle));
		g.transform(at);

		g.drawLine(0, 0, len, 0);
		g.fillPolygon(new int[] { len, len - ARROW_SIZE, len - ARROW_SIZE, len }, new int[] { 0, -ARROW_SIZE, ARROW_SIZE, 0 }, 4);

		g.setTransform(affineTransform);
	}

	/**
	 * Draws a white box with a black border at the pixel of the world point and writes the text
	 * inside it using the identity transform. The width is the text width plus 10, and the height
	 * is the line count times the font height plus 5. Nothing is drawn for null text.
	 */
	private void drawInfoText(Graphics2D g2d, double upp, double left, double top, String info) {
		if (info != null) {

			Font font = new Font(DEFAULT_FONT_NAME, DEFAULT_FONT_STYLE, DEFAULT_FONT_SIZE);
			g2d.setFont(font);

			Point2D.Double topLeftPixel = navigatorPanel.getPixel(new Point2D.Double(left, top));

			AffineTransform affineTransform = g2d.getTransform();
			AffineTransform transformForText = new AffineTransform(1, 0, 0, 1, 0, 0);
			g2d.setTransform(transformForText);

			int textWidth = g2d.getFontMetrics().stringWidth(info);
			int textHeight = g2d.getFontMetrics().getHeight();

			int x = (int) Math.round(topLeftPixel.x);
			int y = (int) Math.round(topLeftPixel.y);

			Stroke currentStroke = g2d.getStroke();
			Stroke stroke = new BasicStroke(1.0f);
			g2d.setStroke(stroke);

			// Adds one line for each newline in the text.
			int height = textHeight * (StringUtil.countChar(info, '\n') + 1) + 5;
			int width = textWidth + 10;

			g2d.setColor(Color.WHITE);
			g2d.fillRect(x, y, width, height);
			g2d.setColor(Color.BLACK);
			g2d.drawRect(x, y, width, height);

			// The baseline is one line height below the box top, inset 5 px from its left edge.
			g2d.drawString(info, (float) topLeftPixel.x + 5, (float) topLeftPixel.y + textHeight);

			g2d.setTransform(affineTransform);
			g2d.setStroke(currentStroke);
		}
	}

	/**
	 * Draws a 12 px white circle with a red outline at the point's pixel, centering the text in
	 * it. It restores the transform and font afterwards.
	 */
	private void drawLabeledCircle(Graphics2D g2d, ImmutablePoint iPoint, String text, double upp) {
		Point2D.Double pixel = navigatorPanel.getPixel(new Point2D.Double(iPoint.getX(), iPoint.getY()));

		AffineTransform affineTransform = g2d.getTransform();
		AffineTransform transform = new AffineTransform(1, 0, 0, 1, 0, 0);
		g2d.setTransform(transform);
		Ellipse2D.Double circle = new Ellipse2D.Double();
		circle.x = pixel.getX() - R_FOR_LABELED_TRACK_POINT;
		circle.y = pixel.getY() - R_FOR_LABELED_TRACK_POINT;
		circle.width = R_FOR_LABELED_TRACK_POINT * 2;
		circle.height = R_FOR_LABELED_TRACK_POINT * 2;
		g2d.setStroke(new BasicStroke(1f));
		g2d.setColor(Color.WHITE);
		g2d.fill(circle);
		g2d.setColor(Color.RED);
		g2d.draw(circle);

		Font font = g2d.getFont();

		Font textFont = new Font(DEFAULT_FONT_NAME, DEFAULT_FONT_STYLE, DEFAULT_FONT_SIZE);
		g2d.setFont(textFont);

		Point2D.Double center = navigatorPanel.getPixel(new Point2D.Double(iPoint.getX(), iPoint.getY()));

		FontMetrics fontMetrics = g2d.getFontMetrics();

		// `stringWidth` / 2 is integer division, so odd widths shift the text half a pixel left.
		// The − 2 lifts the baseline to sit visually centered.
		float x = (float) (center.getX() - fontMetrics.stringWidth(text) / 2);
		float y = (float) (center.getY() + fontMetrics.getHeight() / 2 - 2);

		g2d.drawString(text, x, y);

		g2d.setFont(font);

		g2d.setTransform(affineTransform);
	}

	/**
	 * Fills a circle of pixel radius r at the coordinate's pixel position, so its size does not
	 * change with zoom. The fill color stays set on `g2d` after the call.
	 */
	private void drawCircle(Graphics2D g2d, Color color, Coordinate c, double r, String text) {
		g2d.setColor(color);
		Point2D.Double pixel = navigatorPanel.getPixel(new Point2D.Double(c.getX(), c.getY()));
		AffineTransform affineTransform = g2d.getTransform();
		AffineTransform transform = new AffineTransform(1, 0, 0, 1, 0, 0);
		g2d.setTransform(transform);
		Ellipse2D.Double circle = new Ellipse2D.Double();
		circle.x = pixel.getX() - r;
		circle.y = pixel.getY() - r;
		circle.width = r * 2;
		circle.height = r * 2;
		g2d.fill(circle);
		g2d.setTransform(affineTransform);
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	public boolean isExtraPauseTimeSignActive() {
		return extraPauseTimeSignActive;
	}

	public void setExtraPauseTimeSignActive(boolean extraPauseTimeSignActive) {
		this.extraPauseTimeSignActive = extraPauseTimeSignActive;
		getNavigatorPanel().repaint(1);
	}

	/**
	 * Sets the flag, notifies the listeners and repaints. `turnedOff` mirrors this with false.
	 */
	@Override
	public void turnedOn() {
		setActive(true);
		fireNavigatorRendererActivateEvent(new NavigatorRendererActivateEvent(this, true));
		getNavigatorPanel().repaint(1);
	}

	@Override
	public void turnedOff() {
		setActive(false);
		fireNavigatorRendererActivateEvent(new NavigatorRendererActivateEvent(this, false));
		getNavigatorPanel().repaint(1);
	}

	@Override
	public String getName() {
		return null;
	}

	/**
	 * Duplicates are allowed, and each copy receives every event.
	 */
	@Override
	public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		if (this.navigatorRendererActiveListeners == null) {
			this.navigatorRendererActiveListeners = new LinkedList<>();
		}
		this.navigatorRendererActiveListeners.add(navigatorPanelActiveListener);
	}

	@Override
	public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		if (this.navigatorRendererActiveListeners == null) {
			this.navigatorRendererActiveListeners = new LinkedList<>();
		}
		this.navigatorRendererActiveListeners.remove(navigatorPanelActiveListener);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void close() {

	}

	public List<TrackWatchDataModel> getAllPoints() {
		return allPoints;
	}

	public void setAllPoints(List<TrackWatchDataModel> allPoints) {
		this.allPoints = allPoints;
	}

	@Override
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
	}

	@Override
	public NavigatorPanel getNavigatorPanel() {
		return navigatorPanel;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
	}

	@Override
	protected void mousePressed(int x, int y, int modifiers, MouseButton mouseButton) {
	}

	@Override
	protected void mouseDragged(int x, int y) {
	}

	@Override
	protected void mouseDragFinished(int x, int y, int modifiers) {
	}

	@Override
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
	}

	@Override
	protected Integer getTimerInterval() {
		return 1;
	}

	/**
	 * Finds the nearest hover target within a zoom-dependent margin. Track points are checked
	 * first, then stand-break points, then regular-pause segments, and a later candidate replaces
	 * an earlier one only if it is strictly closer. Only repaints when a target is found or the
	 * last tooltip must be cleared.
	 */
	@Override
	protected void mouseMoved(int x, int y) {

		if (isActive()) {
			Point2D.Double real = navigatorPanel.getReal(x, y);

			double upp = navigatorPanel.getUpp();

			// Equals `DEFAULT_POINT_SIZE` × `upp`^0.8. At `upp` 1 the margin is 15 units. At `upp`
			// 32 it is 15 × 16 = 240 units, which is 7.5 px, so the pick radius in pixels shrinks
			// slowly as the view zooms out.
			double margin = DEFAULT_POINT_SIZE * Math.pow(upp, -0.2) * upp;

			CoordinateFactory factory = navigatorPanel.getCoordinateFactory();

			Coordinate realCoordinate = factory.createCoordinate(real);

			Ellipse2D.Double circle = DefaultPointRenderer.getCircle(realCoordinate, margin);

			TrackWatchDataModel found1 = null;
			Tupel<ImmutablePoint, String> found2 = null;

			Double minDist = null;

			for (TrackWatchDataModel data : allPoints) {
				ImmutablePoint iPoint = data.getGeoTrack().getTransformed(factory);

				Point2D.Double point = new Point2D.Double(iPoint.getX(), iPoint.getY());

				if (circle.contains(point)) {
					double dist = GeoUtils.getDistanceInMeter(real.getX(), real.getY(), point.getX(), point.getY());

					if (minDist == null || dist < minDist) {
						minDist = dist;
						found1 = data;
					}
				}
			}

			// Stand-break points compete on the same `minDist`. A closer one stores its HH:mm time
			// range and clears any track-point hit.
			for (PausePoint<TrackWatchDataModel> data : pausePoints) {

				ImmutablePoint iPoint = data.getCenterPoint().getTransformed(factory);

				Point2D.Double point = new Point2D.Double(iPoint.getX(), iPoint.getY());

				if (circle.contains(point)) {
					double dist = GeoUtils.getDistanceInMeter(real.getX(), real.getY(), point.getX(), point.getY());

					if (minDist == null || dist < minDist) {
						minDist = dist;

						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						String info = sdf.format(data.getStartTime()) + " - " + sdf.format(data.getEndTime());

						found2 = new Tupel<>(iPoint, info);
						found1 = null;
					}
				}
			}

			ImmutablePoint realPoint = ImmutableGeoObjectFactory.createImmutablePoint(realCoordinate);

			// A regular pause is measured as the distance to the segment between its start and
			// end. If building that line throws IllegalArgumentException, the nearer endpoint is
			// used instead. The hit test compares directly against the margin, and the tooltip is
			// anchored at the cursor.
			for (RegularPause<TrackWatchDataModel> data : regularPauses) {
				ImmutablePoint startPoint = data.getStart().getGeoTrack();
				ImmutablePoint endPoint = data.getEnd().getGeoTrack();

				double dist;
				try {
					ImmutableLineString line = ImmutableGeoObjectFactory.createImmutableLineStringByPoints(startPoint, endPoint);
					dist = GeoUtils.getDistanceInMeter(line, realPoint);
				} catch (IllegalArgumentException ex) {
					double dist1 = GeoUtils.getDistanceInMeter(startPoint, realPoint);
					double dist2 = GeoUtils.getDistanceInMeter(endPoint, realPoint);
					dist = Math.min(dist1, dist2);
				}

				if (dist < margin) {
					if (minDist == null || dist < minDist) {
						minDist = dist;

						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						String info = sdf.format(data.getStartTime()) + " - " + sdf.format(data.getEndTime());

						found2 = new Tupel<>(realPoint, info);
						found1 = null;
					}
				}

			}

			// Both hover values are cleared on every move, so a tooltip disappears as soon as
			// nothing is in range.
			hover1 = null;
			hover2 = null;
			if (found1 != null) {
				hover1 = found1;
				refreshRequired = true;
				navigatorPanel.repaint(1);
			}
			if (found2 != null) {
				hover2 = found2;
				refreshRequired = true;
				navigatorPanel.repaint(1);
			}
			// Repaints once more when the hover has just gone away and then clears the flag, so
			// the old tooltip is erased without repainting on every later move.
			if (refreshRequired && hover1 == null && hover2 == null) {
				navigatorPanel.repaint(1);
				refreshRequired = false;
			}
		}
	}

	private void fireNavigatorRendererActivateEvent(NavigatorRendererActivateEvent navigatorPanelActivateEvent) {
		if (this.navigatorRendererActiveListeners != null) {
			for (NavigatorRendererActiveListener navigatorRendererActiveListener : this.navigatorRendererActiveListeners) {
				navigatorRendererActiveListener.valueChanged(navigatorPanelActivateEvent);
			}
		}
	}

	/**
	 * Returns the live list, which may be null, so changes made through it affect later events.
	 */
	public List<NavigatorRendererActiveListener> getNavigatorRendererActiveListeners() {
		return navigatorRendererActiveListeners;
	}

	public void setNavigatorRendererActiveListeners(List<NavigatorRendererActiveListener> navigatorRendererActiveListeners) {
		this.navigatorRendererActiveListeners = navigatorRendererActiveListeners;
	}

	public boolean isRefreshRequired() {
		return refreshRequired;
	}

	public void setRefreshRequired(boolean refreshRequired) {
		this.refreshRequired = refreshRequired;
	}

	@Override
	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
