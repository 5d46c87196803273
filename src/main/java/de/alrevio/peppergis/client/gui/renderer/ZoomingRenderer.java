/*
 * Draws a pair of "-" and "+" zoom buttons on a navigator map and turns left clicks on them into
 * zoom steps. The constructor reads the anchor position and the pixel margins from the application
 * properties. Each paintOnto call works out the anchor in real map coordinates from the visible
 * bounds and units per pixel, draws both boxes and stores their bounds in xPoint1..3 and
 * yPoint1..2. mouseClicked and mouseReleased test the click's real coordinates against those
 * stored bounds, so hit testing follows the last paint.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.ralsarix.swing.navigator.AbstractMouseManipulatorAction;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

/**
 * Renderer mit Schaltflächen zum Zoomen der Karte
 */
public class ZoomingRenderer extends AbstractMouseManipulatorAction implements NavigatorRenderer {

	private static final long serialVersionUID = 213386295676715595L;

	/** Liste der registrierten Listener */
	private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<NavigatorRendererActiveListener>();
	
	/**
	 * Where the button pair sits in the view; CENTER uses the panel's centre pixel, and the other
	 * values sit one margin in from the matching edges.
	 */
	public enum Orientation {
		NORTH_WEST,NORTH,NORTH_EAST,EAST,SOUTH_EAST,SOUTH,SOUTH_WEST,WEST,CENTER;
	}
	
	
	/**
	 * Scales both the box height and the label font size.
	 */
	private float fontFactor = 1f;
	/**
	 * Stroke width in pixels, multiplied by upp when drawing and halved in the reduced layout.
	 */
	private double thickness = 3;
	private Orientation orientation;
	private NavigatorPanel navigatorPanel;
	/**
	 * Margins are in pixels and become real units in paintOnto by multiplying with upp.
	 */
	private int yMargin;
	private int xMargin;
	/**
	 * Real coordinates written by paintOnto: the minus box spans xPoint1 to xPoint2, the plus box
	 * xPoint2 to xPoint3, and both span yPoint1 to yPoint2.
	 */
	private double xPoint1;
	private double xPoint2;
	private double xPoint3;
	private double yPoint1;
	private double yPoint2;
	
	private int sortOrder = NavigatorRenderer.SORT_ORDER_ZOOMING;

	
	
	public ZoomingRenderer(NavigatorPanel navigatorPanel) {
		super(navigatorPanel, null, "ZoomingRender");
		this.navigatorPanel = navigatorPanel;
		Properties properties = ModelEnviroment.getProperties();
		// A missing property makes valueOf or parseInt throw, so each setting falls back to its
		// default: NORTH_EAST, yMargin 50, xMargin 100.
		try {
			orientation = Orientation.valueOf(properties.getProperty("navigator.zooming.orientation"));
		} catch (Exception e) {
			orientation = Orientation.NORTH_EAST;
		}
		try {
			yMargin = Integer.parseInt(properties.getProperty("navigator.zooming.yMargin"));
		} catch (Exception e) {
			yMargin = 50;
		}
		try {
			xMargin = Integer.parseInt(properties.getProperty("navigator.zooming.xMargin"));
		} catch (Exception e) {
			xMargin = 100;
		}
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
	public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		if (isActive()) {	
			NavigatorPanel panel = navigatorPanel;
			Point2D.Double center = null;
			double xMarginTmp = xMargin * upp;
			double yMarginTmp = yMargin * upp;
			double lengthX = realBoundaryTopRight.getX() - realBoundaryBottomLeft.getX();
			double lengthY = realBoundaryTopRight.getY() - realBoundaryBottomLeft.getY();
			// Uses the reduced layout when the view is narrower than four x-margins or lower than
			// four y-margins; with xMargin 100 at upp 1, a view under 400 units wide halves the
			// margins, stroke, box size and box height.
			boolean scaleDown = lengthX < (4 * xMarginTmp) || lengthY < (4 * yMarginTmp);
			double xMarginReal = scaleDown ? xMarginTmp / 2 : xMarginTmp;
			double yMarginReal = scaleDown ? yMarginTmp / 2 : yMarginTmp;
			
			// The anchor is the centre of the minus box horizontally and its lower inner edge
			// vertically; every orientation assigns it.
			switch (orientation) {
				case CENTER:
					center = panel.getReal(panel.getCenterPixel());
					break;
				case EAST:
					center = new Point2D.Double(realBoundaryTopRight.getX() - xMarginReal,
							panel.getReal(panel.getCenterPixel()).getY());
					break;
				case NORTH:
					center = new Point2D.Double(panel.getReal(panel.getCenterPixel()).getX(),
							realBoundaryTopRight.getY() - yMarginReal);
					break;
				case SOUTH:
					center = new Point2D.Double(panel.getReal(panel.getCenterPixel()).getX(),
							realBoundaryBottomLeft.getY() + yMarginReal);
					break;
				case WEST:
					center = new Point2D.Double(realBoundaryBottomLeft.getX() + xMarginReal,
							panel.getReal(panel.getCenterPixel()).getY());
					break;
				case NORTH_EAST:
					center = new Point2D.Double(realBoundaryTopRight.getX() - xMarginReal,
							realBoundaryTopRight.getY() - yMarginReal);
					break;
				case NORTH_WEST:
					center = new Point2D.Double(realBoundaryBottomLeft.getX() + xMarginReal,
							realBoundaryTopRight.getY() - yMarginReal);
					break;
				case SOUTH_EAST:
					center = new Point2D.Double(realBoundaryTopRight.getX() - xMarginReal,
							realBoundaryBottomLeft.getY() + yMarginReal);
					break;
				case SOUTH_WEST:
					center = new Point2D.Double(realBoundaryBottomLeft.getX() + xMarginReal,
							realBoundaryBottomLeft.getY() + yMarginReal);
					break;
				default:
					break;
			}
			double cY = center.getY();
			double cX = center.getX();

			double thic = scaleDown ? thickness / 2 : thickness;
			double halfSize = scaleDown ? 10 : 20;
			double rawHeight = scaleDown ? 15 : 30;
			Stroke stroke = new BasicStroke((float)(upp * thic));
			g2d.setStroke(stroke);
			g2d.setColor(Color.BLACK);

			// At upp 1, unreduced: the minus box spans cX-22 to cX+22 and cY-2 to cY+40, and the
			// plus box spans cX+22 to cX+66.
			double half = halfSize * upp;
			double left = cX - half;
			double right = cX + half;
			double uGap = (10 * upp) + cY;
			Path2D rect = null;
			rect = new Path2D.Double();
			double g = 2;
			double fHeight = rawHeight * fontFactor;
			// These stored bounds must stay equal to the path corners below, or clicks will miss
			// the drawn buttons.
			xPoint1 = left - g * upp;
			yPoint1 = cY - g * upp;
			xPoint2 = right + g * upp;
			yPoint2 = uGap + fHeight * upp;
			rect.moveTo(left - g * upp, uGap + fHeight * upp);
			rect.lineTo(left - g * upp, cY - g * upp);
			rect.lineTo(right + g * upp, cY - g * upp);
			rect.lineTo(right + g * upp, uGap + fHeight * upp);
			rect.lineTo(left - g * upp, uGap + fHeight * upp);
			
			double secondRectDist = 2 * half;
			xPoint3 = right + secondRectDist + g * 3 * upp;
			
			// The second subpath is the plus box, which shares the right edge of the minus box.
			rect.moveTo(right + g * upp, cY - g  * upp);
			rect.lineTo(right + secondRectDist + g * 3 * upp, cY - g * upp);
			rect.lineTo(right + secondRectDist + g * 3 * upp, uGap + fHeight * upp);
			rect.lineTo(right + g * upp, uGap + fHeight * upp);
			// Both boxes are filled white first and then outlined in black.
			if (rect != null) {
				g2d.setColor(Color.WHITE);
				g2d.fill(rect);
				g2d.setColor(Color.BLACK);
			}
			// Saved so it can be restored below after the text is drawn in a rescaled space.
			AffineTransform affineTransform = g2d.getTransform();
			double d = affineTransform.getDeterminant();
			// A singular transform skips the outline and the labels, leaving only the white fill.
			if (d != 0) {
				try {
					g2d.draw(rect);

					Font font = g2d.getFont();
					Font drawFont =  font.deriveFont(font.getSize() * fontFactor);
					g2d.setFont(drawFont);
					// The inverse scale draws the labels at device size instead of map units, and
					// if the y scale is negative it also turns them upright; dividing by 1.5 in
					// the full layout makes the text 1.5 times larger.
					double scaleX = affineTransform.getScaleX();
					double scaleY = affineTransform.getScaleY();
					if (!scaleDown){
						scaleX /= 1.5;
						scaleY /= 1.5;
					}
					AffineTransform flip = AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY);
					g2d.transform(flip);

					String rName1= "-";
					String rName2 = "+";
					FontMetrics fontMetrics = g2d.getFontMetrics();
					double height = fontMetrics.getHeight();
					double width1 = fontMetrics.stringWidth(rName1);
					double width2 = fontMetrics.stringWidth(rName2);
					Point2D.Double dst = new Point2D.Double();
					// The anchor is moved into the rescaled space, and the label is centred
					// horizontally on it and lifted by half the font height.
					AffineTransform.getScaleInstance(scaleX, scaleY).transform(new Point2D.Double(cX, cY), dst);
					g2d.drawString(rName1, (float)(dst.getX() - width1 / 2),  (float)(dst.getY()  - height / 2));
					// Moves the anchor by twice the half width plus 2g to the plus box centre: at
					// upp 1, cX+44.
					cX = cX + secondRectDist + (2 * g * upp);
					AffineTransform.getScaleInstance(scaleX, scaleY).transform(new Point2D.Double(cX, cY), dst);
					g2d.drawString(rName2, (float)(dst.getX() - width2 / 2),  (float)(dst.getY() - height / 2));
					g2d.setFont(font);
					
					
				} catch (Throwable t) { }
			}
			// Runs even when drawing threw, so later renderers get the original transform.
			g2d.setTransform(affineTransform);

		}
		// The buttons draw straight onto g2d, so no separate paint result is returned.
		return NavigatorRenderer.Paint.EMPTY;
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
	}

	@Override
	public boolean isActive() {
		// Always active, so paintOnto draws the buttons on every paint.
		return true;
	}

	@Override
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
	}

	@Override
	public String getName() {
		return "ZoomingRenderer";
	}

	@Override
	public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		navigatorPanelActiveListeners.add(navigatorPanelActiveListener);
	}

	@Override
	public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		navigatorPanelActiveListeners.remove(navigatorPanelActiveListener);
	}

	@Override
	public void close() {
	}

	@Override
	protected void turnedOn() {
	}
	
	@Override
	protected void turnedOff() {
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
	public void mouseClicked(MouseEvent e) {
		// Only a left click is handled: a click in the minus box zooms one step with false, a
		// click in the plus box zooms with true, and both consume the event; a click exactly on
		// xPoint2 counts as minus.
		if (MouseButton.getMouseButton(e) == MouseButton.BUTTON1) {
			Point2D.Double currentPoint = getNavigatorPanel().getReal(e.getX(), e.getY());
			double cX = currentPoint.x;
			double cY = currentPoint.y;
			if ((cX >= xPoint1) && (cX <= xPoint2) && (cY >= yPoint1) && (cY <= yPoint2)) {
				NavigatorPanningAction.performZoomStep(getNavigatorPanel(), false);
				e.consume();
			} else if ((cX >= xPoint2) && (cX <= xPoint3) && (cY >= yPoint1) && (cY <= yPoint2)) {
				NavigatorPanningAction.performZoomStep(getNavigatorPanel(), true);
				e.consume();
			}
		}
	}
	
	
	@Override
	public void mouseReleased(MouseEvent e) {
		// Uses the same hit test as mouseClicked to consume a left release over either button,
		// without zooming.
		if (MouseButton.getMouseButton(e) == MouseButton.BUTTON1) {
			Point2D.Double currentPoint = getNavigatorPanel().getReal(e.getX(), e.getY());
			double cX = currentPoint.x;
			double cY = currentPoint.y;
			if ((cX >= xPoint1) && (cX <= xPoint2) && (cY >= yPoint1) && (cY <= yPoint2)) {
				e.consume();
			} else if ((cX >= xPoint2) && (cX <= xPoint3) && (cY >= yPoint1) && (cY <= yPoint2)) {
				e.consume();
			}
		}
	}
	
	@Override
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
	}
	@Override
	protected void mouseMoved(int x, int y) {
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public int getSortOrder() {
		return sortOrder ;
	}

	/**
	 * Defaults to SORT_ORDER_ZOOMING and is returned by getSortOrder.
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
}
