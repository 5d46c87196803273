/*
 * Draws a Swing bar chart along a time axis, with one row per object passed to setObjects, and
 * turns mouse actions on the bars into hooks for subclasses. On every paint, each row asks the
 * subclass for its bars through createTimeBarList and draws them over the axis, then draws a hover
 * box on top. Shapes that can be hit are recorded in the shared drawed map during painting.
 * Hovering, clicking, popups and dragging all hit-test against that map, so they see only what was
 * last painted. A repeating one-minute timer moves the axis current time to now and repaints.
 */
package de.alrevio.peppergis.client.gui.timeline;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.util.datatypes.Tupel;

/**
 * O is the type of object shown per row; subclasses supply the bars for it and may override the
 * double-click, drop, popup and hover-text hooks, whose defaults do nothing or return nothing.
 */
public abstract class TimeBarChartPane<O> extends JPanel {

	private static final long serialVersionUID = 5267588428430341763L;

	/**
	 * Balkenlisten der dargestellten Objekte
	 */
	private List<TimeBarList> barLists;

	/**
	 * Zeitachse
	 */
	private TimeAxis axis;

	/**
	 * Eintrag näher zu betrachten
	 */
	private Tupel<Point, Collection<TimeBar>> hover = new Tupel<Point, Collection<TimeBar>>(null,
			new HashSet<TimeBar>());

    /**
     * Holds the barObject of every hit-testable bar under the last left-button press; a non-empty
     * set marks a drag in progress, and it is emptied on release.
     */
    private Collection<Object> drag = new HashSet<Object>();
    /**
     * Maps each hit-testable shape to the bars it stands for; a merged LISTENER_LINK rectangle
     * maps to several bars.
     */
    private Map<Shape, Collection<TimeBar>> drawed = new HashMap<Shape, Collection<TimeBar>>();

	/**
	 * Creates a new <code>TimeBarChartPane</code>.
	 */
	public TimeBarChartPane(TimeAxis axis) {
		this.axis = axis;

        // Fires every 60000 ms and repeats, so the current-time marker advances once a minute
        // without outside calls.
        Timer timer = new Timer(1000 * 60, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TimeBarChartPane.this.axis.setCurrentTime(new Date());
                TimeBarChartPane.this.repaint(10);
            }
        });
        timer.setRepeats(true);
        timer.start();

		DefaultMouseManipulator mouseManipulator = new DefaultMouseManipulator() {
			@Override
			public void mouseMoved(MouseEvent e) {
                // While the inherited dragged flag is set, the hover box stays frozen at its last
                // content.
                if (dragged){
                    return;
                }
				// The set is cleared before searching, so moving onto empty space drops the old
				// bars and the stale point is left unused.
				hover.getElement2().clear();
				Point point = e.getPoint();
				Collection<TimeBar> objects = findObjects(point);
				if (!objects.isEmpty()) {
					TimeBarChartPane.this.hover.setElement1(point);
					TimeBarChartPane.this.hover.getElement2().addAll(objects);
				}
				TimeBarChartPane.this.repaint(10);
			}

			@Override
			public void mouseClickFinished(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
				Point point = new Point(x, y);
				Collection<TimeBar> objects = findObjects(point);
                // Clicks outside every recorded shape are ignored; otherwise a left double click
                // goes to handleDoubleClicked, a right single click opens the subclass popup at
                // the clicked time, and any other combination does nothing.
                if (objects.isEmpty()){
                    return;
                }
				if (mouseButton == MouseButton.BUTTON1 && clickCount == 2) {
                    handleDoubleClicked(objects);
                } else if (mouseButton == MouseButton.BUTTON3 && clickCount == 1){
                    JPopupMenu popupMenu = createPopupMenu(axis.getTime(point), objects);
                    if (popupMenu != null) {
                        popupMenu.show(TimeBarChartPane.this, x, y);
                    }
                }
			}

            @Override
            public void mouseReleased(MouseEvent e) {
                    // A release after pressing on no bar is passed to the axis as a plain click at
                    // the release coordinates.
                    if (drag.isEmpty()){
                       axis.handleClick(e.getX(), e.getY());
                    } else {
                        // The subclass gets the live drag set, which is cleared right after, so it
                        // must copy whatever it keeps. A click without dragging drops nothing.
                        if (dragged) {
                            fireDragAndDrop(axis.getTime(e.getPoint()), drag);
                        }
                        drag.clear();
                        setCursor(Cursor.getDefaultCursor());
                    }
                super.mouseReleased(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);
                // Every bar whose shape contains the press point is collected, so pressing a
                // merged LISTENER_LINK rectangle drags the objects of the whole chain; the set
                // collapses an object hit through several shapes into one entry.
                if (e.getButton() == MouseEvent.BUTTON1){
                    for (Shape shape : drawed.keySet()) {
                        Collection<TimeBar> collection = drawed.get(shape);
                        for (TimeBar timeBar : collection){
                            Point point = e.getPoint();
                            if (shape.contains(point)){
                                drag.add(timeBar.barObject);
                            }
                        }
                    }
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                super.mouseDragged(e);
                if(!drag.isEmpty()) {
                    // The move cursor appears only when the press picked up at least one bar;
                    // mouseReleased restores the default cursor.
                    setCursor(DragSource.DefaultMoveDrop);
                 }
            }


        };
		// Mouse-Events behandeln
		addMouseListener(mouseManipulator);
		addMouseMotionListener(mouseManipulator);
	}


    /**
     * Order matters: the axis background is painted first, then the bars, then the hover box, so
     * each layer covers the one before it.
     */
    @Override
    protected void paintComponent(Graphics g) {
		// Voraussetzungen schaffen
		super.paintComponent(g);
        // drawed is rebuilt on every paint, so hovering, clicking and dragging always
        // hit-test against the last drawn shapes. Only start and end circles and LISTENER and
        // LISTENER_LINK bars are put into it, so other bars react to no mouse event.
        drawed.clear();
		// Hintergrund und Achsen zeichnen
		this.axis.drawAxis((Graphics2D) g);
		// Balken zeichnen
		drawBars(this.axis, (Graphics2D) g);
		// Pop-Up zeichnen
		drawHover(this.hover, (Graphics2D) g);
	}

	/**
	 * Erzeugt Liste von Balken zum dargestellten Objekt
	 *
	 * @param o dargestelltes Objekt
	 * @return Balkenliste
	 */
	protected abstract List<TimeBar> createTimeBarList(O o);

    /**
     * Handle Events on double click
     *
     * @param objects
     */
    protected void handleDoubleClicked(Collection<TimeBar> objects){

    }

    /**
     * Handle Drag and Drop Events
     * @param target
     * @param source
     */
    protected void fireDragAndDrop(Date target, Collection<Object> source){

    }

    /**
     * Create PopUp Menu Bar
     *
     * @param target clicked time on Panel
     * @param timeBars
     * @return created JPopupMenu
     */
    protected JPopupMenu createPopupMenu(Date target, Collection<TimeBar> timeBars){
        return null;
    }

	/**
	 * Liefert die Beschreibungen zum
	 * dargestellten Objekt
	 *
     * @param timeBars
     * @return Liste von Strings
     */
	protected List<String> getObjectInfos(Collection<TimeBar> timeBars) {
		return Collections.emptyList();
	}

	/**
	 * Setzt die Objekte, die graphisch dargestellt werden sollen
	 *
     * @param os Liste von Objekten
     * @param startTime Startzeitpunkt der Achse
     */
	public void setObjects(List<O> os, Date startTime) {
		// Replaces all rows; row numbers follow list order starting at 1. A null startTime leaves
		// the axis start unchanged.
		this.barLists = new ArrayList<TimeBarList>();
		for (O o : os) {
			this.barLists.add(new TimeBarList(o));
		}

        if (startTime != null) {
            this.axis.setStartTime(startTime);
        }

        this.repaint(1);
	}

	private void drawBars(TimeAxis axis, Graphics2D g2d) {
		if (this.barLists == null) {
			return;
		}
		// i is incremented before use, so the first row gets index 1, which draw turns into a row
		// centre half a bar height below the axis offsets.
		int i = 0;
		for (TimeBarList bar : this.barLists) {
			i++;
			bar.draw(axis, g2d, i);
		}
	}

    /**
     * Stellt Hoverinformationen dar
     *
     * @param hover Hoverinformationen
     * @param g2d   Grafikkontext
     */
	private void drawHover(Tupel<Point, Collection<TimeBar>> hover, Graphics2D g2d) {
        // With the default getObjectInfos nothing is drawn; a subclass must return text for the
        // hovered bars.
        List<String> infos = getObjectInfos(hover.getElement2());
		if (infos.isEmpty()) {
            return;
        }
		// Details zu den Objekten darstellen
		Point point = hover.getElement1();
		FontMetrics fm = getFontMetrics(getFont());
		int textHeight = fm.getHeight();
		int maxTextWidth = 0;
		for (String info : infos) {
			int textWidth = fm.stringWidth(info);
			if (textWidth > maxTextWidth) {
                maxTextWidth = textWidth;
            }
		}
		// Each line takes 1.5 font heights plus 10 pixels of padding, and the box sits above the
		// cursor; with font height 16 and two lines the box is 58 high, its top at y-58, and the
		// baselines fall at y-34 and y-10.
		float boxHeight = (float) (textHeight * infos.size() * 1.5 + 10);
		Rectangle2D rectangle = new Rectangle2D.Float(point.x, point.y - boxHeight, maxTextWidth + 10, boxHeight);
		g2d.setColor(Color.WHITE);
		g2d.fill(rectangle);
		g2d.setColor(Color.BLACK);
		g2d.draw(rectangle);
		double marginTop = 0;
		for (String info : infos) {
			g2d.drawString(info, point.x + 5, (int) (point.y - boxHeight + textHeight * 3 / 2 + marginTop));
			marginTop += textHeight * 1.5;
		}
	}


    /**
     * Alle gezeichneten Objekte suchen, deren Form den Punkt enthaelt
     *
     * @param point Referenzpunkt
     * @return gefundene Objekte
     */
	private Collection<TimeBar> findObjects(Point point) {
        // Scans every recorded shape; the result is a set, so a bar reachable through several
        // shapes is returned once.
        Collection<TimeBar> found = new HashSet<TimeBar>();
        for (Shape shape : drawed.keySet()) {
            Collection<TimeBar> collection = drawed.get(shape);
            for (TimeBar timeBar : collection){
                if (shape.contains(point)){
                    found.add(timeBar);
                }
            }
        }
        return found;
	}

    /**
     * These accessors only delegate to the axis; the setters do not repaint, so callers must
     * trigger a repaint to see the change.
     */
    public Date getCurrentTime() {
        return this.axis.getCurrentTime();
    }

    public void setCurrentTime(Date currentTime) {
        this.axis.setCurrentTime(currentTime);
    }

    public Date getStartTime() {
        return this.axis.getStartTime();
    }

    public void setIncrement(int increment) {
        this.axis.setIncrement(increment);
    }

    public int getBlockAmount() {
        return this.axis.getBlockAmount();
    }

    public void setBlockAmount(int blockAmount) {
        this.axis.setBlockAmount(blockAmount);
    }

	/**
	 * Innere Klasse <code>TimeBarList</code> haelt ein dargestelltes Objekt
	 * und zeichnet dessen Balken.
	 */
	private class TimeBarList {

		private O o;

		private TimeBarList(O o) {
			this.o = o;
		}

		/**
		 * Bars are rebuilt through createTimeBarList on every paint; a null or empty list leaves
		 * the row blank and adds no hit shapes.
		 */
		private void draw(TimeAxis axis, Graphics2D g2d, int index) {

			// Balken zu den Objekten erzeugen
			List<TimeBar> bars = createTimeBarList(this.o);
			if (bars == null || bars.isEmpty()) {
				return;
			}
			// Balken zeichnen
			double axisDuration = axis.getIncrement() * axis.getBlockAmount();
			// Pixels per second of axis time; for example, an increment of 3600 and 24 blocks give
			// 86400 seconds, so an 864-pixel-wide axis yields 0.01 and a 7200-second bar is 72
			// pixels wide.
			double secondPixel = axis.getGraphicWidth() / axisDuration;
            TimeBar pred = null;
            Rectangle2D predRectangle = null;
			for (TimeBar bar : bars) {
				int barWidth = (int) (bar.duration * secondPixel);
                // The row centre lies at the axis offsets plus (index - 0.5) maximum bar heights,
                // and each bar is centred vertically on it by its own height.
                int middleY = (int) (TimeAxis.TOP_OFFSET + TimeAxis.TICK_OFFSET + TimeAxis.BAR_MAX_HEIGHT * (index - 0.5));
                // The millisecond offset from the axis start is cut to whole seconds by long
                // division before scaling, and a bar starting before the axis start gets a
                // negative x.
                int x = (int) ((bar.barStart.getTime() - axis.getStartTime().getTime()) / 1000 * secondPixel);
                int y = (int) (middleY - bar.barHeight * 0.5);
				Rectangle2D rectangle = new Rectangle2D.Float(x, y, barWidth + 1, bar.barHeight);
                // Only PLAIN and HATCH_LINE fill anything; a bar of another renderer type still
                // gets its circles and hit area below.
                if (bar.rendererType == RendererType.PLAIN) {
                    g2d.setColor(bar.getColor(axis.getCurrentTime()));
                    g2d.fill(rectangle);
                    g2d.setColor(bar.getBorderColor());
                    g2d.draw(rectangle);
                    if (bar.icon != null) {
                        // The icon is scaled to the bar height and keeps its aspect ratio; a 32x16
                        // icon on an 8-pixel bar is drawn 16x8, multiplying before dividing to
                        // keep integer precision.
                        int w = bar.icon.getWidth(null) * bar.barHeight / bar.icon.getHeight(null);
                        int h = bar.barHeight;
                        g2d.drawImage(bar.icon, (int) rectangle.getX(), (int) rectangle.getY(), w, h, null);
                    } else if (bar.text != null) {
                        FontMetrics fm = getFontMetrics(getFont());
                        // The text is centred on the bar width, with its baseline one font height
                        // below the bar top.
                        g2d.drawString(bar.text, (int) (rectangle.getX() + (barWidth - fm.stringWidth(bar.text)) / 2.0), (int) rectangle.getY() + fm.getHeight());
                    }
                } else if (bar.rendererType == RendererType.HATCH_LINE) {
                    // The white fill shows through the transparent gaps of the hatch image drawn
                    // over it.
                    g2d.setColor(Color.WHITE);
                    g2d.fill(rectangle);
                    g2d.drawImage(createDiagonal(rectangle.getWidth(), rectangle.getHeight(), bar.getColor(axis.getCurrentTime())), (int) rectangle.getX(), (int) rectangle.getY(), null);
                    g2d.setColor(bar.getBorderColor());
                    g2d.draw(rectangle);
                }
                if (bar.type.isStart()){
                    // The start circle is drawn only when the bar begins at or after the axis
                    // start; it is a 10-pixel circle centred on the start x and the row centre,
                    // and it becomes a hit shape of its own.
                    if (!bar.barStart.before(axis.getStartTime())) {
                        Ellipse2D.Double circle = new Ellipse2D.Double();
                        circle.x = ((int) ((bar.barStart.getTime() - axis.getStartTime().getTime()) / 1000 * secondPixel)) - 5;
				        circle.y = middleY - 5;
                        circle.height = 10;
                        circle.width = 10;

				        g2d.setColor(Color.WHITE);
				        g2d.fill(circle);
                        g2d.setStroke(new BasicStroke(3));
				        g2d.setColor(PeppergisConstants.TRACKING_CURRENT_COLOR);
                        g2d.draw(circle);
                        TimeBarChartPane.this.drawed.put(circle, CollectionUtil.buildHashSet(bar));
                        // The stroke is reset to width 1 so later borders are not drawn with the
                        // 3-pixel circle stroke.
                        g2d.setStroke(new BasicStroke(1));
                    }
                }
                Date barEndTime = TimeUtil.add(bar.barStart, Calendar.SECOND, bar.duration);
                // The axis end is the start plus increment times block amount in seconds; the end
                // circle below is drawn only when the bar ends no later than that.
                Date axisEndTime = TimeUtil.add(axis.getStartTime(), Calendar.SECOND, (int) axisDuration);
                if (bar.type.isEnd()){
                    if (!barEndTime.after(axisEndTime)) {
                        Ellipse2D.Double circle = new Ellipse2D.Double();
                        circle.x = ((int) ((barEndTime.getTime() - axis.getStartTime().getTime()) / 1000 * secondPixel)) - 5;
				        circle.y = middleY - 5;
                        circle.height = 10;
                        circle.width = 10;

				        g2d.setColor(Color.WHITE);
				        g2d.fill(circle);
                        g2d.setStroke(new BasicStroke(3));
				        g2d.setColor(PeppergisConstants.TRACKING_CURRENT_COLOR);
                        g2d.draw(circle);
                        TimeBarChartPane.this.drawed.put(circle, CollectionUtil.buildHashSet(bar));
                        g2d.setStroke(new BasicStroke(1));
                    }
                }
                // Only LISTENER and LISTENER_LINK rectangles become hit shapes, next to any
                // circles above.
                if (bar.type == TimeBarType.LISTENER || bar.type == TimeBarType.LISTENER_LINK) {
                    Collection<TimeBar> set = CollectionUtil.buildHashSet(bar);
                    // Consecutive LISTENER_LINK bars with a gap under 60 seconds are merged; for
                    // example, a bar ending at 10:10:00 and the next starting at 10:10:30 give l =
                    // 30000. The previous entry is removed, this bar joins its set, and the
                    // current rectangle is reset to start at the previous x with the sum of both
                    // widths.
                    if (pred != null && pred.type == TimeBarType.LISTENER_LINK
                            && bar.type == TimeBarType.LISTENER_LINK) {
                        long l = bar.barStart.getTime() - pred.barStart.getTime() - pred.duration * 1000L;
                        if (l < 60000) {
                            set = drawed.remove(predRectangle);
                            set.add(bar);
                            rectangle.setRect(predRectangle.getX(), predRectangle.getY(), predRectangle.getWidth() + rectangle.getWidth(), predRectangle.getHeight());
                        }
                    }
                    TimeBarChartPane.this.drawed.put(rectangle, set);
                }
                // Because the current rectangle was widened in place, the next bar compares
                // against the merged one, so chains of three or more merge too; pred is set for
                // every bar, so a bar of another type between two links keeps them apart.
                predRectangle = rectangle;
				pred = bar;
			}
		}

        /**
         * Returns a transparent image the size of the bar, crossed by 45-degree lines from
         * bottom-left to top-right spaced a third of the height apart; starting at x = -height
         * lets the first lines reach the left edge, so with height 12 the lines begin at -12, -8,
         * -4 and so on.
         */
        private BufferedImage createDiagonal(double width , double height, Color color){
            BufferedImage bi = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D big = bi.createGraphics();
            big.setColor(color);
            Line2D.Double p = new Line2D.Double();
            for (double x = - height; x < width; x+= height / 3){
                p.setLine(x, height, x + height, 0);
                big.draw(p);
            }
            return bi;
        }

	}

    /**
	 * Innere Klasse <code>TimeBar</code> ein Balkeneintrag.
	 */
	public class TimeBar {

		/**
		 * barObject is what a press adds to the drag set and what fireDragAndDrop receives.
		 */
		private Object barObject;

		private Date barStart;

		/**
		 * Length of the bar in seconds; drawing scales it by pixels per second and adds it with
		 * Calendar.SECOND to find the end time.
		 */
		private int duration;

        private Image icon;
        private String text;
		private Color color;
		private Color borderColor = Color.BLACK;
        private RendererType rendererType = RendererType.PLAIN;

		/**
		 * Height in pixels, used for the rectangle, for centring on the row and for scaling the
		 * icon.
		 */
		private int barHeight;

        private TimeBarType type = TimeBarType.NORMAL;


		/**
		 * Creates a new <code>TimeBar</code>.
		 */
		public TimeBar(Object barObject, Date barStart, int duration, Color color, int barHeight) {
			this.barObject = barObject;
			this.barStart = barStart;
			this.duration = duration;
			this.color = color;
			this.barHeight = barHeight;
		}

		public Object getBarObject() {
			return this.barObject;
		}

        public Date getBarStart() {
            return this.barStart;
        }

        public void setIcon(Image icon){
            this.icon = icon;
        }

        public void setText(String text){
            this.text =text;
        }

        /**
         * Paint passes the axis current time here, so an overriding subclass can change the colour
         * as time advances; this default ignores the date.
         */
        protected Color getColor(Date date){
            return this.color;
        }

        public Color getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(Color borderColor) {
            this.borderColor = borderColor;
        }

        public void setRendererType(RendererType rendererType) {
            this.rendererType = rendererType;
        }

        public void setType(TimeBarType type){
            this.type = type;
        }

        /**
         * END turns into BOTH, and any other type, including LISTENER or LISTENER_LINK, becomes
         * START and loses its hit-area behaviour.
         */
        public void addStart(){
            if (type.isEnd()){
                type = TimeBarType.BOTH;
            } else {
                type = TimeBarType.START;
            }
        }

        /**
         * Mirrors addStart: START becomes BOTH, and any other type becomes END.
         */
        public void addEnd(){
            if (type.isStart()) {
                type = TimeBarType.BOTH;
            } else {
                type = TimeBarType.END;
            }
        }
    }
    /**
     * isStart holds for START and BOTH, and isEnd for END and BOTH; the private methods are still
     * callable from the enclosing class, which uses them to decide where circles are drawn.
     */
    public static enum TimeBarType {
        NORMAL, START, END, BOTH, LISTENER, LISTENER_LINK;
        private boolean isStart(){
            switch (this){
                case START:
                case BOTH: return true;
                default: return false;
            }
        }
        private boolean isEnd(){
            switch (this){
                case END:
                case BOTH: return true;
                default: return false;
            }
        }
    }
}
