/*
 * Contract for layers drawn on a navigator panel. A renderer is attached with setNavigatorPanel.
 * Both prepare and paintOnto receive the visible area as min/max corners plus units per pixel, and
 * paintOnto returns a Paint holding deferred on-top renderings and a repaint request. getSortOrder
 * gives an integer rank, for which the constants supply standard values from the map at 0 up to
 * the ruler above one billion. Active-state changes go to registered listeners.
 */
package org.ralsarix.swing.navigator;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Collections;

import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

public interface NavigatorRenderer extends Cloneable {

	public static final int SORT_ORDER_MAP = 0;

	public static final int SORT_ORDER_DEFAULT = 100;
	public static final int SORT_ORDER_AREA = 1000;
	public static final int SORT_ORDER_AREA1 = 2000;
	public static final int SORT_ORDER_TOUR = 3000;
	public static final int SORT_ORDER_STOP = 4000;
	public static final int SORT_ORDER_PARCEL = 5000;
	public static final int SORT_ORDER_LETTER = 6000;
	/**
	 * LETTER and CUSTOMER share the value 6000.
	 */
	public static final int SORT_ORDER_CUSTOMER = 6000;
	public static final int SORT_ORDER_SUBSCRIPTION = 7000;
	public static final int SORT_ORDER_POI = 8000;
	public static final int SORT_ORDER_OBJECTION = 9000;
	public static final int SORT_ORDER_TRACKING = 10000;
	public static final int SORT_ORDER_GEO_TRACKING = 11000;
	public static final int SORT_ORDER_SEARCH = 1000000;
	public static final int SORT_ORDER_HOVER = 1001000;
	public static final int SORT_ORDER_ZOOMING = 1000000000;
	public static final int SORT_ORDER_MAP_SCALE = 1000001000;
	public static final int SORT_ORDER_RULER = 1000002000;


	/**
	 * Result of one paintOnto call: renderings to run on top afterwards, and whether another
	 * refresh is wanted.
	 */
	public static class Paint {
		/**
		 * Shared result with an empty on-top list and no refresh request.
		 */
		public static final Paint EMPTY = new Paint();

		private Collection<OnTopRendering> onTops;
		private boolean needsRefresh;

		public Paint(Collection<OnTopRendering> onTops, boolean needsRefresh) {
			// The collection is kept as passed, not copied.
			this.onTops = onTops;
			this.needsRefresh = needsRefresh;
		}

		public Paint(Collection<OnTopRendering> onTops) {
			this(onTops, false);
		}

		public Paint(boolean needsRefresh) {
			this(Collections.emptyList(), needsRefresh);
		}

		private Paint() {
			this(Collections.emptyList());
		}

		public Collection<OnTopRendering> getOnTops() {
			return onTops;
		}

		public boolean isNeedsRefresh() {
			return needsRefresh;
		}


	}


	Paint paintOnto(Graphics2D g2, Point2D.Double min, Point2D.Double max, double upp);

	void prepare(Point2D.Double min, Point2D.Double max, double upp);

	boolean isActive();

	void setNavigatorPanel(NavigatorPanel navigatorPanel);

	Object clone() throws CloneNotSupportedException;

	String getName();

	void addNavigatorPanelActiveListener(NavigatorRendererActiveListener listener);

	void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener listener);

	void close();

	int getSortOrder();
}
