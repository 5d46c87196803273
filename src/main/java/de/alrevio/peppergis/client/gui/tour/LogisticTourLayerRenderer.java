/*
 * Draws one logistic tour as a map layer: the tour's line strings with direction arrows, plain
 * connector lines to access points, access-point dots, and numbered stop squares, with start and
 * end images on the first and last stops. setLogisticTourDto splits the tour into parallel stop
 * and access-point lists and the two line sets; paintOnto reads them on every repaint. Each tour
 * keeps one color in the shared static cache, which getLineColor fills on first use. A navigator
 * panel must be set before painting or toggling the active state.
 */
package de.alrevio.peppergis.client.gui.tour;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.peppergis.client.util.LogisticTourDtoUtil;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;
import org.ralsarix.util.datatypes.Tupel;

public class LogisticTourLayerRenderer implements NavigatorRenderer {
	/**
	 * Loaded once when the class is initialized; a read failure is rethrown unchecked, so the
	 * class fails to initialize.
	 */
	private static final Image TOUR_START_IMAGE;
	private static final Image TOUR_END_IMAGE;
	private LogisticTourDto<?> logisticTourDto;
	/**
	 * Shared by all renderers and keyed by the tour object, so each tour keeps its color across
	 * renderers; insertion order lets getLineColor find the most recently assigned color.
	 */
	public static LinkedHashMap<LogisticTourDto<?>, Color> TOUR_COLOR_CACHE = new LinkedHashMap<>();
	private NavigatorPanel navigatorPanel;
	private List<ImmutablePoint> points;
	private List<ImmutablePoint> accessPoints;
	private List<ImmutableLineString> linestringsWithArrow;
	private List<ImmutableLineString> linestringsWithoutArrow;
	private List<NavigatorRendererActiveListener> listeners = new ArrayList<NavigatorRendererActiveListener>();
	private boolean active;
	private int sortOrder = NavigatorRenderer.SORT_ORDER_DEFAULT;
	
	static {
		try {
			TOUR_START_IMAGE = ImageIO.read(AllObjectFilterLayerRenderer.class.getResourceAsStream("/images/tour/tour_start.png"));
			TOUR_END_IMAGE = ImageIO.read(AllObjectFilterLayerRenderer.class.getResourceAsStream("/images/tour/tour_end.png"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public LogisticTourLayerRenderer(LogisticTourDto<?> logisticTourDto, boolean active) {
		this.active = active;
		setLogisticTourDto(logisticTourDto);
	}
	
	@Override
	public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		ManagerPointRenderer tourPointRenderer = new ManagerPointRenderer(g2d, upp, navigatorPanel.getCoordinateFactory(), null);
		// stop marker size in map units, growing sub-linearly with the zoom level
		double margin = 35 * Math.pow(upp, -0.2) * upp;
		// Lines are drawn first so the markers painted later sit on top of them.
		if (this.linestringsWithArrow != null && this.linestringsWithArrow.isEmpty() == false) {
			SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp, true, navigatorPanel.getCoordinateFactory());
			for (ImmutableLineString lineString : this.linestringsWithArrow) {
				if (lineString != null) {
					solidLineRenderer.render(g2d, lineString.getTransformed(navigatorPanel.getCoordinateFactory()), this.getLineColor(), getLineScale());
				}
			}
		}
		// Connector lines to access points are drawn without arrows.
		if (this.linestringsWithoutArrow != null && this.linestringsWithoutArrow.isEmpty() == false) {
			SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp, false, navigatorPanel.getCoordinateFactory());
			for (ImmutableLineString lineString : this.linestringsWithoutArrow) {
				if (lineString != null) {
					solidLineRenderer.render(g2d, lineString.getTransformed(navigatorPanel.getCoordinateFactory()), this.getLineColor(), getLineScale());
				}
			}
		}
		if (this.accessPoints != null && this.accessPoints.isEmpty() == false) {
			for (ImmutablePoint point : this.accessPoints) {
				RendererNode node = new RendererNode(null, point.getCoordinate(), getLineColor(), this.getLineColor(), 1.0);
				tourPointRenderer.drawPoint(node);
			}
		}
		// Stop labels start at "1" in tour order.
		int index = 1;
		for (ImmutablePoint point : this.points) {
			String string = String.valueOf(index++);
			// Falls back to black when no color is cached for this tour, for example when the tour
			// is null.
			Color fg = TOUR_COLOR_CACHE.get(this.logisticTourDto);
			fg = fg == null ? Color.BLACK : fg;
			RendererNode node = new RendererNode(string, point.getTransformed(navigatorPanel.getCoordinateFactory()).getCoordinate(), fg, Color.WHITE, margin);
			Rectangle2D.Double s = ManagerPointRenderer.createStopRectangle(node.getCoordinate(), node.getMargin());
			// The stroke width is a fifth of the marker margin, so it scales with the marker.
			tourPointRenderer.drawShape(s, node, node.getMargin() / 5.0);
			tourPointRenderer.drawNumber(node);
		}
		// The end image is drawn before the start image, so the start image stays visible when the
		// tour begins and ends at the same point.
		if (this.points != null && this.points.isEmpty() == false) {
			tourPointRenderer.drawImage(this.points.get(this.points.size() - 1), TOUR_END_IMAGE);
			tourPointRenderer.drawImage(this.points.get(0), TOUR_START_IMAGE);
		}
		return NavigatorRenderer.Paint.EMPTY;
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so a clone shares the point, line and listener lists with this
		// instance.
		return super.clone();
	}

	@Override
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
	}

	@Override
	public String getName() {
		return "LogisticTourLayerRenderer";
	}

	@Override
	public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		listeners.add(navigatorPanelActiveListener);
	}

	@Override
	public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		listeners.remove(navigatorPanelActiveListener);
	}

	protected void fireActiveChanged() {
		// The event carries the state after the change.
		NavigatorRendererActivateEvent navigatorPanelActivateEvent = new NavigatorRendererActivateEvent(this, isActive());
		for (NavigatorRendererActiveListener navigatorPanelActiveListener : listeners) {
			navigatorPanelActiveListener.valueChanged(navigatorPanelActivateEvent);
		}
	}

	@Override
	public void close() {
	}

	@Override
	public int getSortOrder() {
		return sortOrder;
	}

	public void setLogisticTourDto(LogisticTourDto<?> logisticTourDto) {
		this.logisticTourDto = logisticTourDto;
		// Element 1 of each tuple is a stop and element 2 is its access point, so both lists share
		// an index per stop.
		List<Tupel<ImmutablePoint, ImmutablePoint>> tupels = LogisticTourDtoUtil.getPoints(logisticTourDto);
		this.points = new ArrayList<>(tupels.size());
		this.accessPoints = new ArrayList<>(tupels.size());
		for (Tupel<ImmutablePoint, ImmutablePoint> tupel : tupels) {
			this.points.add(tupel.getElement1());
			this.accessPoints.add(tupel.getElement2());
		}
		this.linestringsWithoutArrow = LogisticTourDtoUtil.getAccessLinestrings(logisticTourDto, tupels);
		// The tour's line strings are adapted to the access points before being stored.
		this.linestringsWithArrow = GeoUtil.adaptLineStringCollection(LogisticTourDtoUtil.getLineStrings(logisticTourDto), this.accessPoints);
	}

	public void setActive(boolean active) {
		// Repaint and notification happen only on an actual change, so setting the same value
		// twice stays silent.
		if (this.active != active) {
			this.active = active;
			navigatorPanel.repaint(10);
			fireActiveChanged();
		}
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	/**
	 * Returns black without caching when no tour is set; otherwise a tour's first call assigns and
	 * stores a color that later calls reuse.
	 */
	public Color getLineColor() {
		Color c = logisticTourDto == null ? Color.BLACK : TOUR_COLOR_CACHE.get(logisticTourDto);
		if (c == null) {
			// pick the color following the most recently cached one, skipping white
			do {
				Map.Entry<LogisticTourDto<?>, Color> last = TOUR_COLOR_CACHE.entrySet().stream().reduce((prev, next) -> next).orElse(null);
				c = GeoUtil.getNextColor(last == null ? null : last.getValue());
			} while (c.equals(Color.WHITE));
			TOUR_COLOR_CACHE.put(logisticTourDto, c);
		}
		return c;
	}
	
	private float getLineScale() {
		return 1.0f;
	}
}
