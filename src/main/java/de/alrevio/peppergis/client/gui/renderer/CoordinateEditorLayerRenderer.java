/*
 * Shows one editable coordinate as a green pin on a navigator panel and reports whether a map
 * point hits it. paintOnto draws the pin and keeps its outline polygon, which
 * getSelectedCoordinate then uses for hit testing, so hits follow the most recent paint.
 * setNavigatorPanel must be called before painting, before setting a non-null coordinate and
 * before changing the active flag, because each of these uses the panel.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.graphics.Polygon2D;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

public class CoordinateEditorLayerRenderer implements NavigatorRenderer {

	private NavigatorPanel navigatorPanel;
	private boolean active;
	private Coordinate coordinate;
	private Polygon2D polygon;
	private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<>();
	/**
	 * Reported through getSortOrder and changeable with setSortOrder.
	 */
	private int sortOrder = 1000000;
	private ModelEnviroment modelEnviroment;

	/**
	 * Constructor
	 * 
	 * @param active true, if active
	 */
	public CoordinateEditorLayerRenderer(boolean active, ModelEnviroment modelEnviroment) {
		super();
		this.active = active;
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
			double unitsPerPixel) {
		// The pin size is 8 pixels expressed in map units, so it keeps the same size on screen at
		// any zoom.
		double SIZE = 8 * unitsPerPixel;
		DefaultPointRenderer pr = new DefaultPointRenderer(g2d, unitsPerPixel, navigatorPanel.getCoordinateFactory(),
				modelEnviroment);
		// The pin's outline is stored for getSelectedCoordinate.
		this.polygon = pr.drawPin(coordinate, SIZE, Color.GREEN);
		return Paint.EMPTY;
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
			double unitsPerPixel) {
		
	}

	@Override
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean activeFlag) {
		// Repaints only on a real change, so setting the same value again does nothing.
		if (this.active != activeFlag) {
			this.active = activeFlag;
			navigatorPanel.repaint(10);
		}
	}

	@Override
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public Coordinate getSelectedCoordinate(Point2D.Double real) {
		// Returns null until a first paint has stored a polygon, and whenever the point lies
		// outside it.
		if (polygon != null && polygon.contains(real)) {
			return coordinate;
		}
		return null;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(Coordinate coordinate) {
		// Passed through the panel's coordinate factory, so the stored coordinate is one that
		// factory produced; null clears it. Hit testing uses the previous pin's polygon until the
		// next paint.
		this.coordinate = coordinate == null ? null
				: navigatorPanel.getCoordinateFactory().createCoordinate(coordinate);
	}

	@Override
	public String getName() {
		return "CoordinateEditorLayerRenderer";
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
	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
