/*
 * Base for renderers that draw point objects as small outlined dots and can show one info box
 * above the map. paintOnto asks the subclass for the points in the visible area and lets it draw
 * each one. When an info box is set, it also returns an on-top rendering that draws the box after
 * the rest. Subclasses supply the point query, the per-point drawing and a point's coordinate, and
 * the drawPoint helpers do the painting. setNavigatorPanel must be called before setInfoBox or any
 * other use of the panel.
 */
package de.alrevio.peppergis.client.gui.renderer.common;

import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.Geometries;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

public abstract class AbstractSimplePointRenderer<T> implements NavigatorRenderer {

	private NavigatorPanel navigatorPanel;

	private List<NavigatorRendererActiveListener> listeners = new ArrayList<NavigatorRendererActiveListener>();

	private int sortOrder = NavigatorRenderer.SORT_ORDER_DEFAULT;

	/**
	 * Lines of the info box, or null when none is shown; always set together with infoboxCoord.
	 */
	private List<String> infoboxList;

	private Coordinate infoboxCoord;

	@Override
	public NavigatorRenderer.Paint paintOnto(final Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
			double upp) {
		Geometries<T> points = getPointsInBoundary(realBoundaryBottomLeft, realBoundaryTopRight, upp);
		if (points != null) {
			Collection<T> geometries = points.getGeometries();
			if (geometries != null) {
				for (T point : geometries) {
					drawPoint(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp, point);
				}
			}
		}
		if (infoboxList != null) {
			// Reads infoboxList and infoboxCoord when it paints, not when it is created.
			OnTopRendering onTopRendering = new OnTopRendering() {

				@Override
				public void paint() {
					DrawUtil.drawInfoBox(g2d, navigatorPanel.getCoordinateFactory(), infoboxList, infoboxCoord, Color.BLACK, 10);
				}
			};
			// The refresh flag comes from the point query; without an info box EMPTY is returned
			// instead.
			return new NavigatorRenderer.Paint(Collections.singletonList(onTopRendering), points != null && points.isNeedsRefresh());
		} else {
			// return plain value
			return NavigatorRenderer.Paint.EMPTY;
		}

	}

	protected abstract Geometries<T> getPointsInBoundary(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
			double upp);

	protected abstract void drawPoint(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp,
			T point);

	protected abstract Coordinate getCoordinateFromPoint(T point);

	protected void drawPoint(final Graphics2D g2d, double upp, ImmutablePoint point, final Color color) {
		drawPoint(g2d, upp, point.getCoordinate(), color);
	}

	/**
	 * Converts the coordinate with OpenStreetmapViewFactory, fills a circle of radius 5 * upp and
	 * outlines it in black with a stroke width of upp, so the dot stays about 10 pixels wide at
	 * any zoom. At upp 2.0 the radius is 10 and the stroke is 2.0. The graphics color and stroke
	 * are restored afterwards so later drawing is unaffected.
	 */
	protected void drawPoint(final Graphics2D g2d, double upp, final Coordinate point, final Color color) {
		Coordinate tPoint = OpenStreetmapViewFactory.INSTANCE.createCoordinate(point);
		Stroke setStroke = g2d.getStroke();
		Color setColor = g2d.getColor();
		g2d.setColor(color);
		g2d.setStroke(new BasicStroke((float) upp));
		double aRadius = 5 * upp;
		Ellipse2D ellipse = new Ellipse2D.Double(tPoint.getX() - aRadius, tPoint.getY() - aRadius, aRadius * 2, aRadius * 2);
		g2d.fill(ellipse);
		g2d.setColor(Color.BLACK);
		g2d.draw(ellipse);
		g2d.setColor(setColor);
		g2d.setStroke(setStroke);
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		// nothing
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
	}

	@Override
	public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		listeners.add(navigatorPanelActiveListener);
	}

	@Override
	public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		listeners.remove(navigatorPanelActiveListener);
	}

	protected void fireNavigatorRendererActivateEvent(NavigatorRendererActivateEvent e) {
		for (NavigatorRendererActiveListener listener : listeners) {
			listener.valueChanged(e);
		}
	}

	@Override
	public void close() {
		// nothing
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	protected NavigatorPanel getNavigatorPanel() {
		return navigatorPanel;
	}

	/**
	 * null clears the box. Otherwise the text is split at line breaks, and StringTokenizer skips
	 * empty tokens, so "a\n\nb" gives two lines. The panel is repainted either way.
	 */
	public void setInfoBox(String string, Coordinate coord) {
		if (string == null) {
			this.infoboxList = null;
			this.infoboxCoord = null;
		} else {
			List<String> infoboxList = new LinkedList<>();
			StringTokenizer st = new StringTokenizer(string, "\n");
			while (st.hasMoreTokens()) {
				infoboxList.add(st.nextToken());
			}
			this.infoboxList = infoboxList;
			this.infoboxCoord = coord;
		}
		navigatorPanel.repaint(1L);
	}

}
