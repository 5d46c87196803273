/*
 * Interactive distance-measuring tool for a NavigatorPanel that is both a mouse action and a
 * renderer. A left click starts a measurement at the clicked map position, and each middle click
 * fixes another vertex. Each mouse move rebuilds the drawn polyline from the fixed vertices plus
 * the cursor position and asks for a repaint; a second left click discards the measurement.
 * paintOnto draws each segment with its rounded length in metres and, once there are two segments
 * or more, the total at the last point. Turning the tool on switches off the selected action of
 * its toggle group, and turning it off switches that same action back on.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.util.GeoUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.ToggleGroup;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

public class RulerRenderer extends AbstractEnhancedMouseManipulatorAction
		implements NavigatorRenderer {

	private static final long serialVersionUID = -3717262016051508476L;

	/**
	 * Points drawn by paintOnto: the fixed vertices followed by the current cursor position,
	 * rebuilt on every mouse move while a measurement is running.
	 */
	private List<Point2D.Double> allPoints = new ArrayList<Point2D.Double>(20);

	/**
	 * Vertices placed by clicks, in map coordinates from getReal; copied into allPoints on the
	 * next mouse move.
	 */
	private List<Point2D.Double> fixedPoints = new ArrayList<Point2D.Double>(20);

	private String rendererName;

	private NavigatorPanel navigatorPanel;

	private boolean active;
	
	/**
	 * True from the starting left click until the clearing left click or turnedOff; mouseMoved
	 * only tracks the cursor while it is set.
	 */
	private boolean started=false;

	private List<NavigatorRendererActiveListener> navigatorRendererActiveListeners;
	
	private Cursor cursor;
	
	private int sortOrder=NavigatorRenderer.SORT_ORDER_RULER;
	
	private ToggleGroup toggleActions;
	
	/**
	 * The toggle action that was selected when the ruler was turned on, so turnedOff can select it
	 * again; null if none was selected.
	 */
	private ToggleAction lastToggleAction;

	public RulerRenderer(NavigatorPanel navigatorPanel, String title,
			String renderName, ToggleGroup toggleActions) {
		super(navigatorPanel, null, title);
		this.rendererName = renderName;
		this.navigatorPanel = navigatorPanel;
		//Easy custom cursor
	    Toolkit toolkit = Toolkit.getDefaultToolkit();
	    // The cursor image is loaded from the classpath relative to NavigatorPanel; the hotspot
	    // (16,16) is the image pixel that counts as the pointer position.
	    Image image = toolkit.getImage(NavigatorPanel.class.getResource("/de/alrevio/util/geo/swing/cursor/ruler.png"));
	    cursor = toolkit.createCustomCursor(
	      image, new Point(16, 16), "ruler");
	    this.toggleActions=toggleActions;
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		NavigatorPanningAction.performWheelZoom(e, getNavigatorPanel());
	}

	public synchronized Paint paintOnto(Graphics2D g2d,
			Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		if (isActive()) {
			if (!allPoints.isEmpty()) {
				// Sums the per-segment rounded lengths, so the total equals the sum of the labels
				// shown rather than the rounded exact total.
				long distanceSum = 0;
				int size = allPoints.size();
				// Starts at 1 so each pass draws the segment from point i-1 to point i; a single
				// point draws no segment.
				for (int i = 1; i < size; i++) {
						double sX, sY, eX, eY;
						sX = allPoints.get(i - 1).getX();
						sY = allPoints.get(i - 1).getY();
						eX = allPoints.get(i).getX();
						eY = allPoints.get(i).getY();

						g2d.setColor(Color.BLACK);
						// The stroke width is twice upp in the graphics' user space.
						Stroke stroke = new BasicStroke((float) (upp * 2));
						g2d.setStroke(stroke);
						
						Path2D.Double path = new Path2D.Double();
						path.moveTo(sX, sY);
						path.lineTo(eX, eY);
						g2d.draw(path);

						// The length is measured between the two map points, each turned into a
						// coordinate by the panel's coordinate factory, not taken from the drawn
						// pixel distance.
						double distance = GeoUtils.getDistanceInMeter(
								navigatorPanel.getCoordinateFactory().createCoordinate(
										allPoints.get(i - 1)), navigatorPanel.getCoordinateFactory().createCoordinate(
										allPoints.get(i)));
						long rDistance = Math.round(distance);
						distanceSum += rDistance;
						String distanceString = rDistance+" m";
						
						AffineTransform affineTransform = g2d.getTransform();
						// Dividing by 1.5 makes the flip below leave a net scale of 1.5 on both
						// axes. With a scale of 3, scaleX is 2, the flip scales by 0.5, and 3 ×
						// 0.5 = 1.5. A negative y scale cancels the same way, so the text is drawn
						// upright.
						double scaleX = affineTransform.getScaleX()/1.5;
						double scaleY = affineTransform.getScaleY()/1.5;
						//Flip				
						AffineTransform flip = AffineTransform.getScaleInstance(1/scaleX, 1/scaleY);
						g2d.transform(flip);
						FontMetrics fontMetrics = g2d.getFontMetrics();
						double height = fontMetrics.getHeight();
						double width = fontMetrics.stringWidth(distanceString);
						Point2D.Double dst = new Point2D.Double();
						// Maps the segment midpoint into the flipped space; multiplying by scaleX
						// undoes the flip's 1/scaleX, so the label stays anchored at the midpoint.
						// For example, midpoint (10,20) with scaleX 2 becomes (20,40).
						AffineTransform.getScaleInstance(scaleX, scaleY).transform(new Point2D.Double((sX+eX)/2, (sY+eY)/2), dst);
						// Centres the label by shifting it by half the text width and half the
						// line height, both measured in the flipped space.
						g2d.drawString(distanceString,(float)(dst.getX()-(width/2d)), (float)(dst.getY()-(height/2d)));
						//Reset
						g2d.setTransform(affineTransform);
					
				}
				// The total is shown only from three points, that is two segments; with one
				// segment it would repeat that segment's label.
				if(size>2) {					
					String sumDistanceString = distanceSum+" m";
					AffineTransform affineTransform = g2d.getTransform();
					double scaleX = affineTransform.getScaleX()/1.5;
					double scaleY = affineTransform.getScaleY()/1.5;
					//Flip				
					AffineTransform flip = AffineTransform.getScaleInstance(1/scaleX, 1/scaleY);
					g2d.transform(flip);
					FontMetrics fontMetrics = g2d.getFontMetrics();
					double height = fontMetrics.getHeight();
					double width = fontMetrics.stringWidth(sumDistanceString);
					Point2D.Double dst = new Point2D.Double();
					double endX = allPoints.get(size-1).getX();
					double endY = allPoints.get(size-1).getY();
					// The total is anchored at the last point, which is the cursor position while
					// measuring.
					AffineTransform.getScaleInstance(scaleX, scaleY).transform(new Point2D.Double(endX, endY), dst);
					g2d.drawString(sumDistanceString,(float)(dst.getX()-(width/2d)), (float)(dst.getY()-(height/2d)));
					//Reset
					g2d.setTransform(affineTransform);
				}
			}
		}
		return Paint.EMPTY;
	}

	public void prepare(Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
	}

	public boolean isActive() {
		return active;
	}

	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
	}

	public String getName() {
		return rendererName;
	}

	public void addNavigatorPanelActiveListener(
			NavigatorRendererActiveListener navigatorPanelActiveListener) {
		if (navigatorRendererActiveListeners == null) {
			navigatorRendererActiveListeners = new LinkedList<NavigatorRendererActiveListener>();
		}
		navigatorRendererActiveListeners.add(navigatorPanelActiveListener);
	}

	public void removeNavigatorPanelActiveListener(
			NavigatorRendererActiveListener navigatorPanelActiveListener) {
		if (navigatorRendererActiveListeners == null) {
			navigatorRendererActiveListeners = new LinkedList<NavigatorRendererActiveListener>();
		}
		navigatorRendererActiveListeners.remove(navigatorPanelActiveListener);
	}

	@Override
	protected void turnedOn() {
		
		// Records the first selected action in the toggle group and turns it off so the two tools
		// are not active together; turnedOff turns the same action back on.
		lastToggleAction=null;
		for (ToggleAction toggleAction : toggleActions.getActions()) {
			if(toggleAction.isSelected()) {
				lastToggleAction=toggleAction;
				break;
			}
		}
		if(lastToggleAction!=null) {
			lastToggleAction.turnOff();
		}
		
		// Set before the event fires, so listeners already see isActive() as true.
		active = true;
		
		getNavigatorPanel().setCursor(cursor);

		fireNavigatorRendererActivateEvent(new NavigatorRendererActivateEvent(
				this, true));		
	}

	@Override
	protected void turnedOff() {
		active = false;
		
		// Clearing both lists and the started flag means the next activation starts with no
		// measurement.
		allPoints.clear();
		fixedPoints.clear();
		started = false;

		getNavigatorPanel().setCursor(Cursor.getDefaultCursor());

		if(lastToggleAction!=null) {
			lastToggleAction.turnOn();
		}
		
		fireNavigatorRendererActivateEvent(new NavigatorRendererActivateEvent(
				this, false));
		// The repaint removes the cleared ruler from the panel.
		getNavigatorPanel().repaint(1);
	}

	@Override
	protected synchronized void mousePressed(int x, int y, int modifiers,MouseButton mouseButton) {
	}

	@Override
	protected synchronized void mouseDragged(int x, int y) {
	}

	@Override
	protected synchronized void mouseDragFinished(int x, int y, int modifiers) {
	}

	@Override
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		// Ignores clicks while inactive. A left click either starts a measurement at the clicked
		// point or discards the running one, and a middle click while started adds a fixed vertex.
		// The new vertex only shows after the next mouse move, because allPoints is rebuilt only
		// there.
		if (isActive()) {
			if(!started) {
				if(mouseButton == MouseButton.BUTTON1){
					//Start paint mode
					started=true;
					fixedPoints.add(navigatorPanel.getReal(x, y));
				}
			}
			else {
				if(mouseButton == MouseButton.BUTTON1){
					//Clear and stop paint mode;
					started=false;
					allPoints.clear();
					fixedPoints.clear();
					getNavigatorPanel().repaint(1);
				}
				else if(mouseButton == MouseButton.BUTTON2){
					//Add point
					fixedPoints.add(navigatorPanel.getReal(x, y));
				}
			}
		}
	}

	@Override
	protected void mouseMoved(int x, int y) {
		if (isActive() && started) {
			// Rebuilds the drawn points as all fixed vertices plus the cursor, so the last segment
			// follows the mouse.
			allPoints.clear();
			allPoints.addAll(fixedPoints);
			allPoints.add(navigatorPanel.getReal(x, y));
			getNavigatorPanel().repaint(1);	
		}
	}

	@Override
	protected Integer getTimerInterval() {
		return 1;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	private void fireNavigatorRendererActivateEvent(
			NavigatorRendererActivateEvent navigatorPanelActivateEvent) {
		// Listeners are called in the order they were added; nothing happens if none were ever
		// added.
		if (navigatorRendererActiveListeners != null) {
			for (NavigatorRendererActiveListener navigatorRendererActiveListener : navigatorRendererActiveListeners) {
				navigatorRendererActiveListener
						.valueChanged(navigatorPanelActivateEvent);
			}
		}
	}

	public void close() {

	}
	
	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public boolean isButton2() {
		return true;
	}

}
