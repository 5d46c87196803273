/*
 * Mouse tool that pans the navigator panel by dragging and zooms it with the wheel, plus static
 * zoom helpers that NavigatorPanningKeyListener also calls. A press records the start point and
 * switches to the closed-hand cursor. Each drag then translates the panel only by the movement
 * since the previous drag event, and a release or click restores the cursor seen at press time. A
 * zoom step either halves or doubles the units per pixel within fixed bounds or, once setZoomUpps
 * installs a table, snaps to the nearest table entry and moves one index.
 */
package org.ralsarix.swing.navigator;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.KeyStroke;

public class NavigatorPanningAction extends AbstractMouseManipulatorAction {
	private static final long serialVersionUID = 1223503441356626868L;

	/**
	 * Bounds for the halving/doubling mode only, 0.125 up to 2^17 = 131072 units per pixel; table
	 * mode ignores them.
	 */
	private static final double LOWEST_ZOOM = 0.125;
	private static final double HIGHEST_ZOOM = Math.pow(2, 17);

	/**
	 * Null whenever no drag is in progress, which is what lets mouseWheelMoved zoom.
	 */
	private Point2D.Double mouseDown;
	/**
	 * Total drag offset already passed to translate, so each event applies only the difference.
	 */
	private double lastDeltaX;
	private double lastDeltaY;

	private Cursor panningUp;
	private Cursor panningDown;

	private boolean changeCursor;
	/**
	 * Cursor in place at press time, put back on drag end or click.
	 */
	private Cursor upCursor;

	/**
	 * Static, so one table serves every instance and the static helpers. Null selects
	 * halving/doubling, and an empty array makes zoom steps do nothing. The nearest-entry search
	 * assumes ascending values.
	 */
	private static double[] zoomUpps;

	public NavigatorPanningAction(String title, NavigatorPanel navigatorPanel) {
		this(title, navigatorPanel, true);
	}

	public NavigatorPanningAction(String title, NavigatorPanel navigatorPanel, boolean changeCursor) {
		super(navigatorPanel, null, title);

		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image image = toolkit.getImage(NavigatorPanel.class.getResource("/cursor/handopen.png"));
		// Hotspot at pixel (16,16) of the hand image.
		panningUp = toolkit.createCustomCursor(image, new Point(16, 16), "img");
		image = toolkit.getImage(NavigatorPanel.class.getResource("/cursor/handclosed.png"));
		panningDown = toolkit.createCustomCursor(image, new Point(16, 16), "img");

		this.changeCursor = changeCursor;
	}

	@Override
	protected void turnedOff() {
		if (changeCursor) {
			getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	protected void turnedOn() {
		if (changeCursor) {
			getNavigatorPanel().setCursor(panningUp);
		}
	}

	@Override
	public void mouseDragged(int x, int y) {
		// Requires mousePressed to have set mouseDown. Example: press at (100,100), drags to
		// (110,100) then (115,100) translate by 10 and then 5, so the content follows the pointer.
		double deltaX = x - mouseDown.x;
		double deltaY = y - mouseDown.y;

		double translateX = deltaX - lastDeltaX;
		double translateY = deltaY - lastDeltaY;

		getNavigatorPanel().translate(translateX, translateY);

		lastDeltaX = deltaX;
		lastDeltaY = deltaY;
	}

	@Override
	public void mousePressed(int x, int y, int modifiers, MouseButton mouseButton) {
		mouseDown = new Point2D.Double(x, y);
		lastDeltaX = 0;
		lastDeltaY = 0;

		upCursor = getNavigatorPanel().getCursor();
		getNavigatorPanel().setCursor(panningDown);
	}

	@Override
	public void mouseDragFinished(int x, int y, int modifiers) {
		mouseDown = null;

		if (upCursor != null) {
			getNavigatorPanel().setCursor(upCursor);
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// The wheel never zooms during a drag.
		if (mouseDown == null) {
			performWheelZoom(e, getNavigatorPanel());
		}
	}

	public static boolean performWheelZoom(MouseWheelEvent e, NavigatorPanel navigatorPanel) {
		// Only unit-scroll events zoom. Zooming in stops below 1/64 units per pixel and zooming
		// out stops above 16384, independently of LOWEST_ZOOM/HIGHEST_ZOOM. The method returns
		// whether a step was attempted.
		if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL && ((navigatorPanel.getUpp() >= 0.015625 || e.getUnitsToScroll() > 0))
				&& (navigatorPanel.getUpp() <= 16384.0 || e.getUnitsToScroll() < 0)) {
			int unitsToScroll = e.getUnitsToScroll();
			Point2D.Double pixel = new Point2D.Double(e.getX(), e.getY());

			// Negative units (wheel up) zoom in; zero units also count as zoom in.
			boolean zoomIn = unitsToScroll <= 0;
			performZoomStep(navigatorPanel, zoomIn, pixel);

			return true;
		}

		return false;
	}

	public static void performZoomStep(NavigatorPanel navigatorPanel, boolean zoomIn) {
		// Keyboard and other callers zoom about the panel center.
		performZoomStep(navigatorPanel, zoomIn, navigatorPanel.getCenterPixel());
	}

	public static void performZoomStep(NavigatorPanel navigatorPanel, boolean zoomIn, Point2D.Double pixel) {
		// The index direction in table mode: -1 moves towards smaller units per pixel, which is
		// zooming in.
		int zoomInInt = zoomIn ? -1 : 1;

		if (zoomUpps == null) {
			double currentUpp = navigatorPanel.getUpp();

			// Halving upp zooms in; the step is skipped if the result leaves [0.125, 131072].
			double nextUpp = zoomIn ? currentUpp / 2 : currentUpp * 2;

			if (nextUpp >= LOWEST_ZOOM && nextUpp <= HIGHEST_ZOOM) {
				// Factor 2 when zooming in, 0.5 when zooming out, applied about the given pixel.
				double zoom = Math.pow(2.0, -zoomInInt);

				navigatorPanel.zoom(zoom, pixel);
			}
		} else if (zoomUpps.length > 0) {
			double currentUpp = navigatorPanel.getUpp();
			double pred = zoomUpps[0];
			Integer newZoomIndex = null;

			// At or below the smallest entry, the panel counts as being at index 0.
			if (currentUpp <= pred) {
				newZoomIndex = 0; // Max zoomed
			} else {
				for (int i = 1; i < zoomUpps.length; i++) {
					double next = zoomUpps[i];

					if (currentUpp <= next) {
						// We are between pred and next

						double distToPred = currentUpp - pred;
						double distToNext = next - currentUpp;

						// Picks the nearer neighbour, with ties going to the larger index.
						// Example: table {1,2,4,8} and upp 2.9 gives distances 0.9 and 1.1, so
						// index 1, and zooming in then lands on 1.
						if (distToPred < distToNext) {
							newZoomIndex = i - 1;
						} else {
							newZoomIndex = i;
						}

						break;
					}

					pred = next;
				}

				if (newZoomIndex == null) {
					// An upp above the largest entry counts as the last index.
					newZoomIndex = zoomUpps.length - 1;
				}
			}

			newZoomIndex += zoomInInt;

			// Clamping keeps steps past either end on the end entry. Example: index 0 zoomed in
			// becomes -1 and is clamped back to 0.
			navigatorPanel.setUpp(zoomUpps[Math.min(zoomUpps.length - 1, Math.max(0, newZoomIndex))], pixel);
		}
	}

	@Override
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		// A click ends any drag state the same way a drag end does.
		mouseDown = null;

		if (upCursor != null) {
			getNavigatorPanel().setCursor(upCursor);
		}
	}

	public static void setZoomUpps(double[] zoomUpps) {
		// Stores the array as given, so later changes to it take effect; passing null returns to
		// halving/doubling mode.
		NavigatorPanningAction.zoomUpps = zoomUpps;
	}

	@Override
	protected void mouseMoved(int x, int y) {
		// NOOP
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// NOOP
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// NOOP
	}

}
