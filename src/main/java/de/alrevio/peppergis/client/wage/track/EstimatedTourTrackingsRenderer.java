/*
 * Draws an estimated tour on a navigator map and shows the time of the stop under the mouse.
 * paintOnto draws each stop as a small black square. It then draws the line string as a blue
 * polyline with one direction arrow per segment, plus a red start square and a green end square.
 * When a stop is hovered, it returns an on-top box with that stop's seconds from start as
 * HH:MM:SS. mouseMoved sets the shared hover field that paintOnto reads. turnedOn and turnedOff
 * switch the active flag, notify listeners and request a repaint.
 */
package de.alrevio.peppergis.client.wage.track;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.AbstractEnhancedMouseManipulatorAction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

public class EstimatedTourTrackingsRenderer extends AbstractEnhancedMouseManipulatorAction implements NavigatorRenderer {

    private static final long serialVersionUID = 7219028705863898278L;
    /**
     * Must stay non-null, because paintOnto calls isEmpty and mouseMoved iterates it; the
     * constructor fills it from the given iterable, while setAllPoints stores the passed list as
     * is.
     */
    private List<HistoryAreaStopModel> allPoints;
    /**
     * May be null, in which case paintOnto skips the polyline, the arrows and the start and end
     * squares.
     */
    private ImmutableLineString lineString;
    private NavigatorPanel navigatorPanel;
    /**
     * Created lazily by add or remove, so it is null until one of them runs or the setter supplies
     * a list.
     */
    private List<NavigatorRendererActiveListener> navigatorRendererActiveListeners;
    private boolean active = true;

    /**
     * Color codes understood by drawSquare; any other value leaves the graphics' current color
     * unchanged.
     */
    private static final int RED = 1;
    private static final int GREEN = 2;
    private static final int BLACK = 3;

    /**
     * Side lengths of the filled squares, in the same units as the point coordinates.
     */
    private static final double R_FOR_START_STOP = 10;
    private static final double R_FOR_TRACK_POINT = 5;
    /**
     * Stroke width is 3 * upp^0.3, for example 3 at upp 1 and about 8.5 at upp 32, so lines
     * thicken slowly as the view zooms out.
     */
    private static final double LINE_WIDTH_FACTOR = 3.0;

    /**
     * Pixel value used both for the hover hit size in mouseMoved and for the label offset in
     * drawInfoText.
     */
    private static final int DEFAULT_POINT_SIZE = 15;
    public static final int DEFAULT_FONT_SIZE = 7;
    public static final int DEFAULT_FONT_STYLE = Font.PLAIN;
    public static final String DEFAULT_FONT_NAME = "Courier";
    public static final int DEFAULT_FONT_PADDING = 0;
    /**
     * Half-height and length of the arrow head, in the drawing units of the rotated frame.
     */
    private static final int ARROW_SIZE = 4;
    /**
     * Written by mouseMoved inside synchronized(this) and read by paintOnto and drawInfoText
     * without that lock.
     */
    private HistoryAreaStopModel hover = null;
    private boolean refreshRequired;
    private int sortOrder = 3010;

    /**
     * Constructor.
     * @param navigatorPanel {@link NavigatorPanel}
     * @param allPoints Points
     * @param lineString {@link ImmutableLineString}
     */
    public EstimatedTourTrackingsRenderer(NavigatorPanel navigatorPanel, Iterable<HistoryAreaStopModel> allPoints,
            ImmutableLineString lineString) {
        super(navigatorPanel, Double.MAX_VALUE, "Track Map");
        this.navigatorPanel = navigatorPanel;
        // The points are copied into a list once here; later changes to the passed iterable are
        // not seen.
        this.allPoints = CollectionUtil.iterableToList(allPoints);
        this.lineString = lineString;
    }

    @Override
    public org.ralsarix.swing.navigator.NavigatorRenderer.Paint paintOnto(Graphics2D g2d,
            Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, final double upp) {

        // An inactive renderer draws nothing and, further down, returns Paint.EMPTY.
        if (isActive()) {
            if (!allPoints.isEmpty()) {
                for (HistoryAreaStopModel stopPoint : allPoints) {
                    ImmutablePoint immutablePoint = stopPoint.getLocation();
                    drawSquare(g2d, BLACK, immutablePoint.getCoordinate(), R_FOR_TRACK_POINT);
                }
            }
            if (lineString != null) { // line string may be null!
                boolean initial = true;
                // The polyline is drawn first so the arrows and the start and end squares are
                // painted over it.
                drawLineString(g2d, lineString, upp, Color.BLUE);

                // Walks consecutive pairs: point1 is the first point, then the previous point2. So
                // n coordinates give n - 1 arrows, and a single coordinate gives none.
                ListIterator<ImmutablePoint> listPoints = lineString.getCoordinates() != null
                        ? lineString.getCoordinates().listIterator() : null;
                ImmutablePoint point1 = null;
                ImmutablePoint point2 = null;

                while (listPoints != null && listPoints.hasNext()) {
                    if (initial) {
                        point1 = listPoints.next();
                        initial = false;
                    } else {
                        point1 = point2;
                    }
                    if (listPoints.hasNext()) {
                        point2 = listPoints.next();
                        drawArrow(g2d, point1.getX(), point1.getY(), point2.getX(), point2.getY());
                    }
                }

                // add start stop points
                drawSquare(g2d, RED, lineString.getStartPoint().getCoordinate(), R_FOR_START_STOP);
                // The end square is drawn after the start square, so on a closed tour green covers
                // red.
                drawSquare(g2d, GREEN, lineString.getEndPoint().getCoordinate(), R_FOR_START_STOP);
            }
        }

        // The hover box is not drawn here but handed back as an OnTopRendering that captures this
        // call's g2d and upp.
        if (isActive() && hover != null) {
            OnTopRendering onTopRendering = new OnTopRendering() {
                @Override
                public void paint() {
                    Rectangle2D.Double rectangleOfBox = new Rectangle2D.Double();
                    double left = hover.getLocation().getX();
                    double top = hover.getLocation().getY();
                    // Box size is 65 by 17 pixels expressed in map units, for example 130 by 34
                    // units at upp 2; it spans from top - height up to top.
                    rectangleOfBox.height = upp * 17;
                    rectangleOfBox.width = upp * 65;
                    rectangleOfBox.x = left;
                    rectangleOfBox.y = top - rectangleOfBox.height;

                    g2d.setColor(Color.WHITE);
                    g2d.fill(rectangleOfBox);
                    g2d.setColor(Color.BLACK);

                    // A stroke of upp units is one pixel wide at the current scale.
                    Stroke stroke = new BasicStroke((float) upp);
                    g2d.setStroke(stroke);
                    g2d.draw(rectangleOfBox);

                    drawInfoText(g2d, upp, left, top);
                }
            };
            List<OnTopRendering> aOnTops = new ArrayList<OnTopRendering>(1);
            aOnTops.add(onTopRendering);
            return new Paint(aOnTops);
        }
        return Paint.EMPTY;
    }

    private void drawArrow(Graphics2D g, double x1, double y1, double x2, double y2) {
        // Moves the origin to (x1, y1) and rotates by the segment angle, so the arrow is drawn
        // horizontally. The shaft is half the segment length: the cast applies to the square root
        // before the integer division. A 30-by-40 segment has length 50, so the shaft is 25 with
        // its head at the midpoint. Segments shorter than 2 units give a shaft of 0.
        double dx = x2 - x1, dy = y2 - y1;
        double angle = Math.atan2(dy, dx);
        int len = (int) Math.sqrt(dx * dx + dy * dy) / 2;
        AffineTransform affineTransform = g.getTransform();
        AffineTransform at = AffineTransform.getTranslateInstance(x1, y1);
        at.concatenate(AffineTransform.getRotateInstance(angle));
        g.transform(at);

        // Draw horizontal arrow starting in (0, 0)
        g.drawLine(0, 0, len, 0);
        g.fillPolygon(new int[] { len, len - ARROW_SIZE, len - ARROW_SIZE, len },
                new int[] { 0, -ARROW_SIZE, ARROW_SIZE, 0 }, 4);
        // Restores the saved transform so later drawing is not rotated or translated.
        g.setTransform(affineTransform);
    }

    private void drawInfoText(Graphics2D g2d, double upp, double left, double top) {
        // Null seconds count as 0, and hours are not wrapped: 3725 gives 01:02:05 and 90000 gives
        // 25:00:00.
        Integer secondsFromStart = hover.getSecondsFromStart();
        secondsFromStart = PrimitiveUtil.nullToZero(secondsFromStart);
        int hr = secondsFromStart / 3600;
        int rem = secondsFromStart % 3600;
        int mn = rem / 60;
        int sec = rem % 60;
        String hrStr = (hr < 10 ? "0" : "") + hr + ":";
        String mnStr = (mn < 10 ? "0" : "") + mn + ":";
        String secStr = (sec < 10 ? "0" : "") + sec;
        String info = hrStr + mnStr + secStr;

        // Converts the box's top-left corner to pixels, moves 5 pixels right (15 / 3 in integer
        // division) and 15 pixels down, then converts back to map coordinates.
        double marginTop = DEFAULT_POINT_SIZE;
        // set dynamic position of label at top of box
        Point2D.Double topLeftPixel = navigatorPanel.getPixel(new Point2D.Double(left, top));
        Point2D.Double real = navigatorPanel.getReal(topLeftPixel.getX() + (DEFAULT_POINT_SIZE / 3), topLeftPixel.getY() + marginTop);
        Coordinate c = navigatorPanel.getCoordinateFactory().createCoordinate(real.getX(), real.getY());

        AffineTransform affineTransform = g2d.getTransform();
        // Applying the inverse of the current scale divided by 1.5 leaves a net scale of 1.5, so
        // the 7-point font appears about 10.5 pixels tall at any zoom.
        double scaleX = affineTransform.getScaleX() / 1.5d;
        double scaleY = affineTransform.getScaleY() / 1.5d;

        // ignore current canvas zoom
        AffineTransform tranformForText = AffineTransform.getScaleInstance((1 / scaleX), (1 / scaleY));
        g2d.transform(tranformForText);

        double textX = c.getX() + upp;
        double textY = c.getY();
        Point2D.Double point = new Point2D.Double(textX, textY);
        Point2D.Double dst = new Point2D.Double();

        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Multiplying the anchor by the same scale cancels the inverse scale applied above, so the
        // text lands at the intended map position.
        AffineTransform.getScaleInstance(scaleX, scaleY).transform(point, dst); // correction
        Font font = new Font(DEFAULT_FONT_NAME, DEFAULT_FONT_STYLE, DEFAULT_FONT_SIZE);
        TextLayout textLayout = new TextLayout(info, font, g2d.getFontRenderContext());
        g2d.setColor(Color.BLACK);
        textLayout.draw(g2d, (float) (dst.getX() + DEFAULT_FONT_PADDING - 1),
                (float) (dst.getY() + DEFAULT_FONT_PADDING - 1));
        // Restores the transform so the text scaling does not leak into later rendering.
        g2d.setTransform(affineTransform); // restore
    }

    /**
     * This method is drawing a given {@link ImmutableLineString} to the graphic specified as a Graphics2D
     * object. The visual properties of the linestring is to be configured by the color attribute
     * 
     * @param g2d Graphics2D object to render the linestring to
     * @param geom {@link ImmutableLineString} to be renderd
     * @param upp upp of the current navigator
     * @param color Color to be used for rendering the linestring
     */
    protected void drawLineString(Graphics2D g2d, ImmutableLineString geom, double upp, Color color) {
        // set line size
        double margin = LINE_WIDTH_FACTOR * Math.pow(upp, 0.3);
        // The first coordinate starts the path with moveTo and every later one extends it with
        // lineTo; an empty coordinate collection yields an empty path.
        boolean first = true;

        // set color
        g2d.setColor(color);

        // set stroke
        Stroke stroke = new BasicStroke((float) margin, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        g2d.setStroke(stroke);

        // create polyline
        Collection<ImmutablePoint> coordinates = geom.getCoordinates();
        // The path's initial capacity is the coordinate count.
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

    /**
     * Fills a square of side r centered on c, for example r 10 at (100, 200) covers x 95 to 105
     * and y 195 to 205.
     */
    private void drawSquare(Graphics2D g2d, int color, Coordinate c, double r) {
        if (color == RED) {
            g2d.setColor(Color.RED);
        } else if (color == GREEN) {
            g2d.setColor(Color.GREEN);
        } else if (color == BLACK) {
            g2d.setColor(Color.BLACK);
        }
        Rectangle2D.Double rectangle = new Rectangle2D.Double();
        rectangle.x = c.getX() - r / 2;
        rectangle.y = c.getY() - r / 2;
        rectangle.width = r;
        rectangle.height = r;
        g2d.fill(rectangle);
    }

    /**
     * Does nothing, because all drawing happens in paintOnto.
     */
    @Override
    public void prepare(java.awt.geom.Point2D.Double realBoundaryBottomLeft,
            java.awt.geom.Point2D.Double realBoundaryTopRight, double upp) {
    }

    /**
     * Setter.
     * @param active active
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Getter.
     * @return active active
     */
    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void turnedOn() {
        // The flag is set before listeners are notified, so they see the new isActive value;
        // repaint(1L) then asks the panel to redraw within 1 ms.
        setActive(true);
        fireNavigatorRendererActivateEvent(new NavigatorRendererActivateEvent(this, true));
        getNavigatorPanel().repaint(1L);
    }

    @Override
    public void turnedOff() {
        setActive(false);
        fireNavigatorRendererActivateEvent(new NavigatorRendererActivateEvent(this, false));
        getNavigatorPanel().repaint(1L);
    }

    @Override
    public String getName() {
        // Returns null rather than a display name.
        return null;
    }

    @Override
    public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
        // A listener can be added more than once and is then notified once per addition.
        if (navigatorRendererActiveListeners == null) {
            navigatorRendererActiveListeners = new LinkedList<NavigatorRendererActiveListener>();
        }
        navigatorRendererActiveListeners.add(navigatorPanelActiveListener);
    }

    @Override
    public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
        // Creating the list here keeps it non-null even when remove is called first.
        if (navigatorRendererActiveListeners == null) {
            navigatorRendererActiveListeners = new LinkedList<NavigatorRendererActiveListener>();
        }
        navigatorRendererActiveListeners.remove(navigatorPanelActiveListener);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void close() {
        // nothing to do
    }

    /**
     * Return all track points.
     * @return allPoints All track points for this tour
     */
    public List<HistoryAreaStopModel> getAllPoints() {
        return allPoints;
    }

    /**
     * Set all track points for this tour.
     * @param allPoints  All track points for this tour
     */
    public void setAllPoints(List<HistoryAreaStopModel> allPoints) {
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

    /**
     * Return track point which matches the current mouse hover position.
     * @return track point which matches the current mouse hover position
     */
    public HistoryAreaStopModel getHover() {
        return hover;
    }

    /**
     * Set track point which matches the current mouse hover position.
     * @param hover track point which matches the current mouse hover position
     */
    public void setHover(HistoryAreaStopModel hover) {
        this.hover = hover;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // nothing to do
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // nothing to do
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // nothing to do
    }

    @Override
    protected void mousePressed(int x, int y, int modifiers, MouseButton mouseButton) {
        // nothing to do
    }

    @Override
    protected void mouseDragged(int x, int y) {
        // nothing to do
    }

    @Override
    protected void mouseDragFinished(int x, int y, int modifiers) {
        // nothing to do
    }

    @Override
    protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
        // nothing to do
    }

    @Override
    protected Integer getTimerInterval() {
        return 1;
    }

    @Override
    protected void mouseMoved(int x, int y) {
        if (isActive()) {
            // The hit size is 15 * upp^0.8 map units, for example 15 at upp 1 and 240 at upp 32,
            // so the target grows more slowly than the scale.
            Point2D.Double real = navigatorPanel.getReal(x, y);

            double upp = navigatorPanel.getUpp();
            double margin = DEFAULT_POINT_SIZE * Math.pow(upp, -0.2) * upp;

            CoordinateFactory factory = navigatorPanel.getCoordinateFactory();
            // Hover is cleared and then set to the first stop, in list order, whose circle
            // contains the mouse; every hit sets refreshRequired and repaints.
            synchronized (this) {
                hover = null;
                for (HistoryAreaStopModel stopData : allPoints) {
                    Coordinate c = factory.createCoordinate(stopData.getLocation().getCoordinate());
                    Ellipse2D.Double circle = DefaultPointRenderer.getCircle(c, margin);
                    if (circle.contains(real)) {
                        hover = stopData;
                        refreshRequired = true;
                        navigatorPanel.repaint(1);
                        break;
                    }
                }
                // After the mouse leaves all stops, one repaint removes the box and clears the
                // flag, so further empty moves do not repaint.
                if (refreshRequired) {
                    if (hover == null) {
                        navigatorPanel.repaint(1);
                        refreshRequired = false;
                    }
                }
            }
        }
    }

    /**
     * Listeners are called in insertion order; nothing happens when no list exists.
     */
    private void fireNavigatorRendererActivateEvent(NavigatorRendererActivateEvent navigatorPanelActivateEvent) {
        if (navigatorRendererActiveListeners != null) {
            for (NavigatorRendererActiveListener navigatorRendererActiveListener : navigatorRendererActiveListeners) {
                navigatorRendererActiveListener.valueChanged(navigatorPanelActivateEvent);
            }
        }
    }

    /**
     * Return all active listeners.
     * @return navigatorRendererActiveListeners All active listeners
     */
    public List<NavigatorRendererActiveListener> getNavigatorRendererActiveListeners() {
        // Returns the internal list itself, which may be null.
        return navigatorRendererActiveListeners;
    }

    /**
     * Set all active listeners.
     * @param navigatorRendererActiveListeners All active listeners
     */
    public void setNavigatorRendererActiveListeners(
            List<NavigatorRendererActiveListener> navigatorRendererActiveListeners) {
        this.navigatorRendererActiveListeners = navigatorRendererActiveListeners;
    }

    /**
     * Return flag if a refresh of the renderer is required.
     * @return refreshRequired If a refresh of the renderer is required
     */
    public boolean isRefreshRequired() {
        return refreshRequired;
    }

    /**
     * Set flag if a refresh of the renderer is required.
     * @param refreshRequired If a refresh of the renderer is required
     */
    public void setRefreshRequired(boolean refreshRequired) {
        // Changes whether the next mouse move that hits no stop triggers the clearing repaint.
        this.refreshRequired = refreshRequired;
    }

    /**
     * Return linestring for renderer.
     * @return lineString Linestring for renderer
     */
    public ImmutableLineString getLineString() {
        return lineString;
    }

    /**
     * Set linestring for renderer.
     * @param lineString Linestring for renderer
     */
    public void setLineString(ImmutableLineString lineString) {
        // A null value is accepted; paintOnto then draws only the stop points and the hover box.
        this.lineString = lineString;
    }

    @Override
    public int getSortOrder() {
        // Defaults to 3010 unless changed by setSortOrder.
        return sortOrder;
    }

    /**
     * Set sort order.
     * @param sortOrder Sort order
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

}
