/*
 * A Swing panel that draws a horizontal time axis and, below it, one row of colored bars per
 * object, with the bars for each row supplied by the subclass through createTimeBarList. Every
 * paint clears and refills the drawed map from shapes to bar objects, and all mouse handling
 * (hover tooltip, double click, popup menu, drag and drop) hit-tests against that map, so it
 * reflects the last paint. The inner TimeAxis holds the start time, the seconds per block and the
 * block count, converts between pixels and times, and moves the start by one block when its arrow
 * shapes are clicked. A one-minute timer advances the current-time marker. setObjects should be
 * called before the first paint, since drawBars iterates barLists, which is null until then.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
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

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.util.datatypes.Tupel;

/**
 * O is the type of object behind each row; each object passed to setObjects becomes one row.
 */
public abstract class TimeBarChartPane<O> extends JPanel {
       
    private static final long serialVersionUID = 5267588428430341763L;

    /**
     * One entry per object from the last setObjects call, in row order from top to bottom.
     */
    private List<TimeBarList> barLists;
    
    private TimeAxis axis;
    
    /**
     * Contains the current hover point and all objects drawn under the mouse.
     */
    private Tupel<Point, Collection<Object>> hover;
    
    /**
     * Objects under the mouse at the last left-button press; a non-empty set means a drag may be
     * in progress, and it is emptied on release.
     */
    private Collection<Object> drag;
    
    /**
     * Hit-test map filled during painting: keys are the start and end circles and the rectangles
     * of clickable bars, values are the bar objects behind them.
     */
    private Map<Shape, Collection<Object>> drawed;

    /**
     * changeDate is captured by the release handler and decides whether arrow navigation may move
     * the visible range onto another day.
     */
    public TimeBarChartPane(final Date currentTime, final Date startTime, final int increment, final int blockCount, final boolean changeDate) {
        this.hover = new Tupel<Point, Collection<Object>>(null, new HashSet<Object>());
        this.drag = new HashSet<Object>();
        this.drawed = new HashMap<Shape, Collection<Object>>();
        this.axis = new TimeAxis(currentTime, startTime, increment, blockCount);
        
        // Fires every 60000 ms on the Swing event thread, so the marker for the current time moves
        // once a minute without outside calls.
        Timer timer = new Timer(60000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TimeBarChartPane.this.setCurrentTime(new Date());
                TimeBarChartPane.this.repaint(10);
            }
        });
        timer.setRepeats(true);
        timer.start();
        
        DefaultMouseManipulator mouseManipulator = new DefaultMouseManipulator() {
            // Set only by mouseDragged while drag holds objects, so a press and release without
            // movement fires no drop.
            private boolean dropping;

            public void mouseMoved(MouseEvent e) {
                // While the inherited dragged flag is set the hover state is left as it was.
                if (dragged) {
                    return;
                }
                // Clearing first makes the tooltip vanish as soon as the mouse leaves every
                // registered shape; the point is only updated when something was found.
                hover.getElement2().clear();
                Point point = e.getPoint();
                Collection<Object> objects = findObjects(point);
                if (!objects.isEmpty()) {
                    hover.setElement1(point);
                    hover.getElement2().addAll(objects);
                }
                TimeBarChartPane.this.repaint(10);
            }
            
            @Override
            public void mouseClickFinished(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
                Point point = new Point(x, y);
                Collection<Object> objects = findObjects(point);
                // Clicks on empty space are ignored here; the navigation arrows are handled in
                // mouseReleased instead.
                if (objects.isEmpty()) {
                    return;
                }
                // A double left click goes to handleDoubleClicked; a single right click asks for a
                // popup built for the time under the cursor and shows it only if one is returned.
                if (mouseButton == MouseButton.BUTTON1 && clickCount == 2) {
                    handleDoubleClicked(objects);
                } else if (mouseButton == MouseButton.BUTTON3 && clickCount == 1) {
                    JPopupMenu popupMenu = createPopupMenu(axis.getTime(point), objects);
                    if (popupMenu != null) {
                        popupMenu.show(TimeBarChartPane.this, x, y);
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // A release with nothing picked up is treated as a possible arrow click on the
                // axis; otherwise the drop fires only if the mouse moved while pressed, and the
                // drag state and cursor are reset either way.
                if (drag.isEmpty()) {
                    axis.handleClick(e.getX(), e.getY(), changeDate);
                } else {
                    if (dropping) {
                        fireDragAndDrop(axis.getTime(e.getPoint()), drag);
                    }
                    dropping = false;
                    drag.clear();
                    TimeBarChartPane.this.setCursor(Cursor.getDefaultCursor());
                }
                super.mouseReleased(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);
                // Collects every object whose registered shape contains the press point, the same
                // test findObjects applies.
                if (e.getButton()==MouseEvent.BUTTON1) {
                    for (Shape shape : drawed.keySet()) {
                        for (Object o : drawed.get(shape)) {
                            Point point = e.getPoint();
                            if (shape.contains(point)) {
                                drag.add(o);
                            }
                        }
                    }
                } 
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                super.mouseDragged(e);
                // Switches to the move-drop cursor as soon as a drag with picked-up objects starts
                // moving.
                if (!drag.isEmpty()) {
                    dropping = true;
                    TimeBarChartPane.this.setCursor(DragSource.DefaultMoveDrop);
                }
            }

        };
        this.addMouseListener(mouseManipulator);
        this.addMouseMotionListener(mouseManipulator);
    }
    
    /**
     * The always executed DoubleClick action. 
     * @param os shall not be null.
     */
    protected void handleDoubleClicked(Collection<Object> os) {
    }
    
    /**
     * This Method can be used to implement drag and drop. 
     * @param dropTime the time at the drop location.
     * @param dragObjects the dragged objects. 
     */
    protected void fireDragAndDrop(Date dropTime, Collection<Object> dragObjects) {
    }
    
    /**
     * Creates the popup menu shown on a right click. 
     * @param time The time at the right clicked location.
     * @param rightClickedObjects right clicked Objects. 
     * @return the popup menu or null for none.
     */
    protected JPopupMenu createPopupMenu(Date time, Collection<Object> rightClickedObjects) {
    	return null;
    }

    /**
     * Overwrite this Method for define the Info Popup.
     * You will get as parameter all objects under the mouse.
     * @param rightClickedObjects the hovered objects; called while painting, so be quick.
     * @return List;
     */
    protected List<String> getObjectInfos(Collection<Object> rightClickedObjects) {
        return Collections.emptyList();
    }
    
    /**
     * Replaces all rows; a non-null startTime is passed through setStartTime, so it is cut down to
     * the whole hour.
     */
    public void setObjects(List<O> objects, Date startTime) {
        this.barLists = new ArrayList<TimeBarList>();
        for (O o : objects) {
            this.barLists.add(new TimeBarList(o));
        }
        if (startTime != null) {
            axis.setStartTime(startTime);
        }
        this.repaint(10);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The hit map is emptied before drawing so it holds only shapes of this paint; the hover
        // box is drawn last so it lies on top of the bars.
        this.drawed.clear();

        this.axis.drawAxis((Graphics2D) g, this);
        this.drawBars(this.axis, (Graphics2D) g);
        this.drawHover(this.hover, (Graphics2D) g);
    }

    /**
     * overwrite this method for define time bars.
     * @param object 
     * @return List of TimeBars, null or empty for none
     */
    protected abstract List<TimeBar> createTimeBarList(O object);

    /**
     * Rows are numbered from 1, and the number sets the row's vertical position.
     */
    private void drawBars(TimeAxis axis, Graphics2D g2d) {
        int i = 0;
        for (TimeBarList bar : this.barLists) {
            i++;
            bar.draw(axis, g2d, i);
        }
    }

    /**
     * Lays out a white box whose bottom-left corner sits at the hover point, one and a half line
     * heights per text line plus 10 pixels. With line height 16 and two lines the box is 58 pixels
     * high, and the baselines fall 34 and 10 pixels above the point.
     */
    private void drawHover(Tupel<Point, Collection<Object>> hover, Graphics2D g2d) {

        List<String> infos = getObjectInfos(hover.getElement2());
        if (infos.isEmpty()) {
            return;
        }
        Point point = hover.getElement1();
        
        FontMetrics fm = this.getFontMetrics(this.getFont());
        
        int textHeight = fm.getHeight();
        int maxTextWidth = 0;
        for (String info : infos) {
            int textWidth = fm.stringWidth(info);
            if (textWidth > maxTextWidth) {
                maxTextWidth = textWidth;
            }
        }
        float boxHeight = (float)((textHeight * infos.size())*1.5+10);
        Rectangle2D rectangle = new Rectangle2D.Float(point.x, point.y - boxHeight, maxTextWidth+10, boxHeight);

        g2d.setColor(Color.WHITE);
        g2d.fill(rectangle);

        g2d.setColor(Color.BLACK);
        g2d.draw(rectangle);

        double marginTop = 0.0;
        for (String info : infos) {
            // textHeight * 3 / 2 is integer arithmetic, so with line height 16 the first baseline
            // is 24 pixels below the box top.
            g2d.drawString(info, point.x + 5, (int) (point.y - boxHeight + textHeight * 3 / 2 + marginTop));
            marginTop += textHeight * 1.5;
        }

    }
    
    /**
     * Returns every object whose shape contains the point; an object registered under several
     * shapes appears once because the result is a set.
     */
    private Collection<Object> findObjects(final Point point) {
        Collection<Object> found = new HashSet<Object>();
        for (Shape shape : drawed.keySet()) {
            for (Object o : drawed.get(shape)) {
                if (shape.contains(point)) {
                    found.add(o);
                }
            }
        }
        return found;
    }

    public Date getCurrentTime() {
        return this.axis.currentTime;
    }
    public void setCurrentTime(Date currentTime) {
        this.axis.currentTime = currentTime;
    }
    
    /**
     * Seconds per block; the axis length in seconds is this times the block count. No repaint is
     * triggered here.
     */
    public void setIncrement(int seconds) {
        this.axis.increment = seconds;
    }
    
    /**
     * One bar in a row: start time, duration in seconds, fill color and height in pixels;
     * barObject is what hit tests report for it. type decides which ends get a circle marker.
     */
    public class TimeBar {
        private Object barObject;
        private Date barStart;
        private int duration;
        private Color color;
        private RendererType rendererType = RendererType.PLAIN;
        private int barHeight;
        
		private TimeBarType type = TimeBarType.NORMAL;
        private boolean allowedMouseClick = false;

        public TimeBar(Object barObject, final Date barStart, final int duration, final Color color, final int barHeight) {
            super();
            this.barObject = barObject;
            this.barStart = barStart;
            this.duration = duration;
            this.color = color;
            this.barHeight = barHeight;
        }

        /**
         * Called during painting with the pane's current time, so a subclass can color bars
         * depending on that time.
         */
        protected  Color getColor(Date date) {
            return this.color;
        }
        public void setRendererType(RendererType rendererType) {
            this.rendererType = rendererType;
        }

        public void setAllowedMouseClick(boolean allowedMouseClick) {
            this.allowedMouseClick = allowedMouseClick;
        }
        
        /**
         * NORMAL becomes START and END becomes BOTH; START and BOTH stay as they are, so repeated
         * calls change nothing.
         */
        public void addStart() {
            switch (type) {
            case END:
                type = TimeBarType.BOTH;
                break;
            case NORMAL:
                type = TimeBarType.START;
                break;
            default:
                break;
            }
        }
        /**
         * Mirrors addStart: NORMAL becomes END and START becomes BOTH.
         */
        public void addEnd() {
            switch (type) {
            case START:
                type = TimeBarType.BOTH;
                break;
            case NORMAL:
                type = TimeBarType.END;
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Which ends of a bar get a circle marker: isStart holds for START and BOTH, isEnd for END and
     * BOTH.
     */
    private enum TimeBarType {
    	NORMAL, START, END, BOTH;
    	
    	private boolean isStart() {
			switch (this) {
			case START:
			case BOTH:
				return true;
			default:
				return false;
			}
    	} 
    	
    	private boolean isEnd() {
			switch (this) {
			case BOTH:
			case END:
				return true;
			default:
				return false;
			}
    	} 

    }

    /**
     * Holds only the row object; its bars are requested again from createTimeBarList on every
     * paint.
     */
    private class TimeBarList {
        private O o;

        private TimeBarList(O o) {
            super();
            this.o = o;
        }
        
        private void draw(TimeAxis axis, Graphics2D g2d, int index) {
            List<TimeBar> bars = createTimeBarList(this.o);
            if (bars == null || bars.isEmpty()) {
                return;
            }
            // Pixels per second over the whole axis: with width 1200, increment 3600 and 6 blocks
            // the axis spans 21600 s, so one second is about 0.056 px and an 1800-second bar is
            // 100 px wide.
            double axisDuration = axis.increment * axis.blockCount;
            double secondPixel = TimeBarChartPane.this.getWidth() / axisDuration;
            TimeBar pred = null;
            Rectangle2D predRectangle = null;
            for (TimeBar bar : bars) {
                int barWidth = (int) (bar.duration * secondPixel);
                // Rows are barMaxHeight pixels tall and start below the main axis line: row 1
                // centers at 35 + 10 + 40 * 0.5 = 65, row 2 at 105, and each bar is centered on
                // that line.
                int middleY = (int) ((double)axis.topOffset + axis.tickOffset
                        + TimeBarChartPane.this.axis.barMaxHeight*(index - 0.5));
                // The millisecond offset is divided by 1000 in long arithmetic before scaling;
                // bars starting before the axis start get a negative x.
                int x = (int) ((bar.barStart.getTime() - axis.startTime.getTime()) / 1000 * secondPixel);
                int y = (int) (middleY - bar.barHeight*0.5);
                Rectangle2D rectangle = new Rectangle2D.Float(x, y, barWidth+1, bar.barHeight);
                // Only PLAIN and HATCH_LINE draw a rectangle; a clickable bar is still registered
                // for hit tests whatever its renderer.
                if (bar.rendererType == RendererType.PLAIN) {
                    g2d.setColor(bar.getColor(TimeBarChartPane.this.getCurrentTime()));
                    g2d.fill(rectangle);
                    g2d.setColor(Color.BLACK);
                    g2d.draw(rectangle);
                } else if (bar.rendererType == RendererType.HATCH_LINE) {
                    g2d.setColor(Color.WHITE);
                    g2d.fill(rectangle);
                    g2d.drawImage(createDiagonal(rectangle.getWidth(), rectangle.getHeight(),
                            bar.getColor(TimeBarChartPane.this.getCurrentTime())),(int)rectangle.getX(), (int)rectangle.getY(), null);
                    g2d.setColor(Color.BLACK);
                    g2d.draw(rectangle);
                }
                
                // A start marker is drawn only when the bar begins at or after the axis start; the
                // circle has diameter tickOffset, is centered on the bar start at the row's middle
                // line and becomes a hit shape for the bar's object.
                if (bar.type.isStart() && !bar.barStart.before(axis.startTime)) {
                	Ellipse2D.Double circle = new Ellipse2D.Double();
                	circle.x = (int) ((bar.barStart.getTime() - axis.startTime.getTime()) / 1000 * secondPixel) - axis.tickOffset/2;
                	circle.y = middleY - axis.tickOffset/2;
                	circle.width = circle.height = axis.tickOffset;
                    g2d.setColor(Color.WHITE);
                    g2d.fill(circle);
                    g2d.setStroke(new BasicStroke(3));
                    g2d.setColor(PeppergisConstants.TRACKING_CURRENT_COLOR);
                    g2d.draw(circle);
                    drawed.put(circle, CollectionUtil.<Object>buildHashSet(bar.barObject));
                    g2d.setStroke(new BasicStroke(1));
                }

                Date barEndTime = TimeUtil.add(bar.barStart, Calendar.SECOND, bar.duration);
                Date axisEndTime = TimeUtil.add(axis.startTime, Calendar.SECOND, (int) axisDuration);
                // The end marker follows the same rules at the bar's end and only when that end is
                // not later than the axis end.
                if (bar.type.isEnd() && !barEndTime.after(axisEndTime)) {
                	
                	Ellipse2D.Double circle = new Ellipse2D.Double();
                	
                	// position on x-axis
                	circle.x = (int)((barEndTime.getTime() - axis.startTime.getTime()) / 1000 * secondPixel)-axis.tickOffset/2;
                	circle.y = middleY-axis.tickOffset/2;
                	
                	// circle diameter
                	circle.width = circle.height = axis.tickOffset;
                	
                    g2d.setColor(Color.WHITE);
                    g2d.fill(circle);
                    g2d.setStroke(new BasicStroke(3));
                    g2d.setColor(PeppergisConstants.TRACKING_CURRENT_COLOR);
                    g2d.draw(circle);
                    drawed.put(circle, CollectionUtil.<Object>buildHashSet(bar.barObject));
                    g2d.setStroke(new BasicStroke(1));
                }
                // Clickable bars register their rectangle. If the previous bar in the row was also
                // clickable and this one starts less than 60 s after it ended, the previous entry
                // is taken out, this object is added to its set, and one rectangle starting at the
                // previous x covers both. Example: previous bar 10:00 for 1800 s, this bar at
                // 10:30:30, gap 30000 ms, so they merge.
                if (bar.allowedMouseClick) {
                    Collection<Object> set = CollectionUtil.buildHashSet(bar.barObject);
                    if (pred != null && pred.allowedMouseClick) {
                    	// merge drawed bars
                        long l = bar.barStart.getTime() - pred.barStart.getTime() - pred.duration*1000L;
                        if (l<60*1000) {
                        	// remove predecessor
                            set = TimeBarChartPane.this.drawed.remove(predRectangle);
                            set.add(bar.barObject);
                            rectangle.setRect(predRectangle.getX(), predRectangle.getY(), predRectangle.getWidth()+rectangle.getWidth(), predRectangle.getHeight());
                        }
                    }
                    TimeBarChartPane.this.drawed.put(rectangle, set);
                }
                // Updated for every bar, clickable or not, so merging only ever looks at the
                // immediately preceding bar.
                predRectangle = rectangle;
                pred = bar;
            }

        }

        /**
         * Draws 45-degree lines spaced a third of the height apart, starting one height left of
         * the image so the left edge is covered too. With height 30 a line starts every 10 px.
         * Pixels not on a line stay transparent, so the white fill shows through.
         */
        private BufferedImage createDiagonal(final double width, final double height, Color color) {
            BufferedImage bi = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D big = bi.createGraphics();
            big.setColor(color);
            Line2D.Double p = new Line2D.Double();
            for(double x=-height;x<width;x+=height/3){
                p.setLine(x, height, x + height, 0);
                big.draw(p);
            } 
            return bi;
        }
        
    }
    
    /**
     * Axis geometry in pixels and the visible time window; all pixel positions derive from the
     * pane width divided by increment * blockCount seconds.
     */
    private class TimeAxis {

        /**
         * Seconds per block; this default is always overwritten by the constructor.
         */
        private int increment = 60 * 60;
        private int topOffset = 35;
        private int tickOffset = 10;
        private int barMaxHeight = 40;
        
        private Date currentTime;
        private Date startTime;
        private int blockCount;
        /**
         * Arrow shapes rebuilt on each paint by drawLabels; handleClick tests clicks against them,
         * so it needs a prior paint.
         */
        private Polygon toPred;
        private Polygon toNext;
        
        private TimeAxis(final Date currentTime, final Date startTime, final int increment, final int blockCount) {
            super();
            this.currentTime = currentTime;
            this.increment = increment;
            this.blockCount = blockCount;
            this.setStartTime(startTime);
        }
        
        /**
         * Draws in layers: background, time labels and arrows, the main line at y = topOffset +
         * tickOffset, three kinds of ticks, then the current-time marker.
         */
        private void drawAxis(Graphics2D g2d, JComponent parent) {
            
            int width = TimeBarChartPane.this.getWidth();
            int height = TimeBarChartPane.this.getHeight();
            
            // draws background
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, width, height);

            drawLabels(g2d, parent);
            
            // draws main axis
            g2d.setColor(Color.BLACK);
            g2d.drawLine(0, this.topOffset + this.tickOffset, width, this.topOffset + this.tickOffset);

            // draws ticks of main axis
            drawTick(this.increment                , height - this.topOffset, false, g2d);
            drawTick(this.increment / 2  , height - this.topOffset, true, g2d);
            drawTick(this.increment / 4, this.tickOffset, false, g2d);
            
            drawCurrentTime(g2d);
            
        }
        /**
         * The marker is drawn only when the current time lies after the start time; the pin is a
         * small triangle on the main line under a filled circle of radius tickOffset * 2 / 3, 6 px
         * by default, centered on the label line.
         */
        private void drawCurrentTime(Graphics2D g2d) {
            double durationInSecond = this.increment * blockCount;
            double inPixel = TimeBarChartPane.this.getWidth() / durationInSecond;
            int fromLeft = (int) ((currentTime.getTime() - startTime.getTime()) / 1000 * inPixel);
            if (fromLeft > 0) {
                g2d.setColor(PeppergisConstants.TRACKING_CURRENT_COLOR);
                int y1 = topOffset + tickOffset;
				g2d.drawLine(fromLeft, y1 , fromLeft, TimeBarChartPane.this.getHeight());
                int r = tickOffset*2/3;
                int y2 = y1 - r;
                int[] xs = new int[]{fromLeft, fromLeft-tickOffset/3, fromLeft+tickOffset/3, fromLeft};
                int[] ys = new int[]{y1, y2, y2, y1};
				Polygon pinTriangle = new Polygon(xs, ys, 4);
				g2d.fill(pinTriangle );
				Ellipse2D.Double circle = new Ellipse2D.Double();
				circle.x=fromLeft-r;
				circle.y=topOffset-r;
				circle.width=2*r;
				circle.height=2*r;
				g2d.fill(circle );
            }

        }
        /**
         * Ticks are drawn for i from 1 while i is below the axis length divided by the step, so
         * none falls on the left or right edge: 21600 s with a 900 s step gives ticks 1 to 23.
         */
        private void drawTick(int increment, int tickHeight, boolean dashed, Graphics2D g2d) {
            double durationInSecond = this.increment * blockCount;
            double incrementInPixel = increment * (TimeBarChartPane.this.getWidth() / durationInSecond);
            for (int i = 1; i < durationInSecond / increment; i++) {
                int fromLeft = (int) (i * incrementInPixel);
                if (dashed) {
                    float f = 5;
                    Stroke strokeDash = new BasicStroke(1L, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { f, f }, 0);
                    g2d.setStroke(strokeDash);
                } else {
                    Stroke stroke = new BasicStroke(1);
                    g2d.setStroke(stroke);
                }
                g2d.drawLine(fromLeft, this.topOffset, fromLeft, this.topOffset + tickHeight);
            }
        }
        /**
         * Writes a clock label centered over each inner block boundary, blockCount - 1 in all,
         * half a line height above topOffset.
         */
        private void drawLabels(Graphics2D g2d, JComponent parent) {
            double durationInSecond = this.increment * this.blockCount;
            int paneWidth = TimeBarChartPane.this.getWidth();
            double incrementInPixel = this.increment * (paneWidth / durationInSecond);
            g2d.setColor(Color.BLACK);
            FontMetrics fm = parent.getFontMetrics(TimeBarChartPane.this.getFont());
            
            for (int i = 1; i < this.blockCount; i++) {
                int fromLeft = (int) (i * incrementInPixel);
                Date date = new Date(this.startTime.getTime() + i * increment *1000);
                String timeLabel = ""+ TimeUtil.formatDate(date, FormUtil.CLOCKFORMAT);
                int textWidth = fm.stringWidth(timeLabel);
                int textHeight = fm.getHeight();
                g2d.drawString(timeLabel, fromLeft - textWidth / 2, this.topOffset - textHeight/2);
            }
            g2d.setColor(new Color( 89, 189, 197));
            // draws pred/next navigation arrows of main axis
            int x1 = 5;
            // Left and right triangles for paging, reaching from 5 px to a fifth of a block from
            // each edge and centered at topOffset - tickOffset; with 200 px per block the left
            // arrow spans x 5 to 40.
            int x2 = (int) (incrementInPixel / 5);
            int[] xs = new int[]{x1, x2, x2, x1};
            
            int off = this.topOffset - this.tickOffset;
			int[] ys = new int[]{off, off-fm.getHeight()/2, off + fm.getHeight()/2, off};
			this.toPred = new Polygon(xs, ys, 4);
            g2d.fill(this.toPred);
            
            xs = new int[]{paneWidth - x1, paneWidth - x2, paneWidth-x2, paneWidth-x1};
			this.toNext = new Polygon(xs, ys, 4);
            g2d.fill(toNext);
            
        }
        /**
         * Minutes and seconds are zeroed in the default calendar, so the start snaps to the hour;
         * handleClick moves the start without this step.
         */
        private void setStartTime(Date startTime) {
            // set minutes, seconds to 0
            Calendar c = Calendar.getInstance();
            c.setTime(startTime);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            this.startTime = c.getTime();
        }
        
        /**
         * Moves the window one block back or forward. Without changeDate a move back is refused if
         * the new start is on another day, and a move forward is refused if the end, computed with
         * one hour less than the span, changes day: start 18:00 with six 3600 s blocks compares
         * 23:00 with 00:00 next day and stays put.
         */
        private void handleClick(int x, int y, boolean changeDate) {
            Date newStartTime = null;
            if (this.toPred.contains(x, y)) {
                newStartTime = TimeUtil.add(this.startTime, Calendar.SECOND, -this.increment);
                if (!changeDate && !TimeUtil.isSamedDay(this.startTime, newStartTime)) {
                    // date can't be changed
                    newStartTime = null;
                }
            } else if (this.toNext.contains(x, y)) {
                newStartTime = TimeUtil.add(this.startTime, Calendar.SECOND, this.increment);
                int duration = this.increment * this.blockCount - 3600;
                Date endTime = TimeUtil.add(this.startTime, Calendar.SECOND, duration);
                Date newEndTime = TimeUtil.add(newStartTime, Calendar.SECOND, duration);
                if (!changeDate && !TimeUtil.isSamedDay(endTime, newEndTime)) {
                    // date can't be changed
                    newStartTime = null;
                }
            }
            if (newStartTime != null) {
                this.startTime = newStartTime;
                TimeBarChartPane.this.repaint(10);
            }
        }
        
        /**
         * Inverse of the drawing scale: with width 1200 and a 21600 s axis, x = 300 gives 5400 s,
         * so the result is the start time plus 1.5 hours, rounded to whole seconds.
         */
        private Date getTime(Point location) {
            int width = TimeBarChartPane.this.getWidth();
            double durationInSecond = this.increment * blockCount;
            double offsetInSecond = durationInSecond / width * location.getX();
            return TimeUtil.add(this.startTime, Calendar.SECOND, (int) Math.round(offsetInSecond));
        }
        
    }

}
