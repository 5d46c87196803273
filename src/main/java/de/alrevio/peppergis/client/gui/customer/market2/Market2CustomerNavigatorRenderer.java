/*
 * Draws each customer parcel point that lies in the visible map area as a red disc with a black
 * outline, and shows an info box for the customer nearest the mouse. setCustomers stores the
 * collection and can recenter the panel on all parcel points. paintOnto filters those points
 * against the current view on every repaint. mouseMoved finds customers within ten pixels of the
 * cursor, keeps the nearest one in the volatile hover field and requests a repaint, which makes
 * paintOnto draw the info box. Parcel points are transformed with the renderer's coordinate
 * factory before both the view test and the distance test.
 */
package de.alrevio.peppergis.client.gui.customer.market2;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.MouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class Market2CustomerNavigatorRenderer extends AbstractNavigatorRenderer implements MouseManipulator {

	/**
	 * Stays null until setCustomers is called, and while null the filtering and the hover lookup
	 * both return empty lists. The caller's collection is stored as given.
	 */
	private Collection<CustomerModel> customers;
	private ModelEnviroment modelEnviroment;

	// customer and its transformed location point currently under the mouse
	private volatile Tupel<CustomerModel, ImmutablePoint> hover;

	public Market2CustomerNavigatorRenderer(NavigatorPanel panel, ModelEnviroment modelEnviroment) {
		super("Customers", panel, true);
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		Collection<Tupel<CustomerModel, ImmutablePoint>> filteredCustomers = filterCustomers(realBoundaryBottomLeft,
				realBoundaryTopRight);
		for (Tupel<CustomerModel, ImmutablePoint> tupel : filteredCustomers) {
			// A customer with several parcels in view gets one disc per parcel.
			drawPoint(g2d, upp, tupel.getElement2(), Color.RED);
		}
		// The info box is drawn after all the discs, so it lies on top of them.
		if (hover != null) {
			List<String> infoBox = CustomerModelUtil.getInfoBoxString(hover.getElement1());
			if (infoBox == null || infoBox.isEmpty()) {
				// NOOP
			} else {
				// The last argument scales with upp in the same way as the disc radius in
				// drawPoint.
				DrawUtil.drawInfoBox(g2d, getCoordinateFactory(), infoBox,
						hover.getElement2().getCoordinate(), Color.BLACK, 10.0 * upp);
			}
		}
		return NavigatorRenderer.Paint.EMPTY;
	}

	/**
	 * Returns one (customer, transformed point) pair for each parcel point inside the view.
	 * Customers are copied into a HashSet so that one listed twice is visited once. Relations with
	 * no parcel, or parcels with no geometry, are skipped.
	 */
	private Collection<Tupel<CustomerModel, ImmutablePoint>> filterCustomers(Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight) {
		if (customers == null) {
			return Collections.emptyList();
		}
		CoordinateFactory coordinateFactory = getCoordinateFactory();
		// The envelope is built from the top-left corner (left x, top y) and the bottom-right
		// corner (right x, bottom y).
		ImmutableEnvelope envelope = new ImmutableEnvelope(
				coordinateFactory.createCoordinate(realBoundaryBottomLeft.getX(), realBoundaryTopRight.getY()),
				coordinateFactory.createCoordinate(realBoundaryTopRight.getX(), realBoundaryBottomLeft.getY()));
		Set<CustomerModel> set = new HashSet<>(customers);
		Collection<Tupel<CustomerModel, ImmutablePoint>> result = new LinkedList<>();
		for (CustomerModel customer : set) {
			for (CustomerLocationRelationModel rel : customer.iterableLocations()) {
				ParcelModel parcel = rel.getParcel();
				if (parcel == null) {
					continue;
				}
				ImmutablePoint point = parcel.getGeom();
				if (point == null) {
					continue;
				}
				point = point.getTransformed(coordinateFactory);
				if (envelope.contains(point)) {
					result.add(new Tupel<>(customer, point));
				}
			}
		}
		return result;
	}

	/**
	 * Collects every parcel point whose screen distance to c is at most pixelDistance, then sorts
	 * the pairs by ascending distance, so index 0 is the nearest. For example, with a range of 10,
	 * points at 3, 8, 10 and 12 pixels give [3, 8, 10], because the test is <=.
	 */
	private List<Tupel<CustomerModel, ImmutablePoint>> findCustomersInRange(Coordinate c, double pixelDistance) {
		if (customers == null) {
			return Collections.emptyList();
		}
		CoordinateFactory coordinateFactory = getCoordinateFactory();
		Set<CustomerModel> set = new HashSet<>(customers);
		List<Tripel<CustomerModel, ImmutablePoint, Double>> preResult = new LinkedList<>();
		for (CustomerModel customer : set) {
			for (CustomerLocationRelationModel rel : customer.iterableLocations()) {
				ParcelModel parcel = rel.getParcel();
				if (parcel == null) {
					continue;
				}
				ImmutablePoint point = parcel.getGeom();
				if (point == null) {
					continue;
				}
				point = point.getTransformed(coordinateFactory);
				double distance = getDistanceInPixels(point.getCoordinate(), c);
				if (distance <= pixelDistance) {
					preResult.add(new Tripel<>(customer, point, distance));
				}
			}
		}
		Collections.sort(preResult, new Comparator<Tripel<CustomerModel, ImmutablePoint, Double>>() {

			@Override
			public int compare(Tripel<CustomerModel, ImmutablePoint, Double> o1,
					Tripel<CustomerModel, ImmutablePoint, Double> o2) {
				return o1.getElement3().compareTo(o2.getElement3());
			}
		});
		// The distances are dropped once sorting is done, and only the customer and point pairs
		// are returned.
		List<Tupel<CustomerModel, ImmutablePoint>> result = new ArrayList<>(preResult.size());
		preResult.forEach(t -> result.add(new Tupel<>(t.getElement1(), t.getElement2())));
		return result;
	}

	/**
	 * Maps both coordinates to panel pixels and returns their Euclidean distance, so pixels (0,0)
	 * and (3,4) give 5.
	 */
	private double getDistanceInPixels(Coordinate c1, Coordinate c2) {
		NavigatorPanel panel = getPanel();
		Point2D.Double d1 = panel.getPixel(c1);
		Point2D.Double d2 = panel.getPixel(c2);
		double x = d2.getX() - d1.getX();
		double y = d2.getY() - d1.getY();
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * The radius is 10 * upp and the outline width is upp. With upp 2 the disc is 40 units wide.
	 * The previous stroke and color are restored afterwards so later drawing on g2d is not
	 * affected.
	 */
	protected void drawPoint(Graphics2D g2d, double upp, ImmutablePoint point, Color color) {
		Coordinate tPoint = getCoordinateFactory().createCoordinate(point.getCoordinate());
		Stroke setStroke = g2d.getStroke();
		Color setColor = g2d.getColor();
		g2d.setColor(color);
		g2d.setStroke(new BasicStroke((float) upp));
		double aRadius = 10 * upp;
		Ellipse2D ellipse = new Ellipse2D.Double(tPoint.getX() - aRadius, tPoint.getY() - aRadius, aRadius * 2,
				aRadius * 2);
		g2d.fill(ellipse);
		g2d.setColor(Color.BLACK);
		g2d.draw(ellipse);
		g2d.setColor(setColor);
		g2d.setStroke(setStroke);
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		// NOOP
	}

	/**
	 * With center set, collects the untransformed parcel coordinates of all customers and
	 * recenters the panel on them. When no customer has a located parcel, the view is left
	 * unchanged. No repaint is requested here.
	 */
	public void setCustomers(Collection<CustomerModel> customers, boolean center) {
		this.customers = customers;
		if (center && this.customers != null) {
			List<Coordinate> coords = new LinkedList<>();
			for (CustomerModel customer : this.customers) {
				for (CustomerLocationRelationModel rel : customer.iterableLocations()) {
					ParcelModel parcel = rel.getParcel();
					if (parcel == null) {
						continue;
					}
					ImmutablePoint point = parcel.getGeom();
					if (point == null) {
						continue;
					}
					coords.add(point.getCoordinate());
				}
			}
			if (!coords.isEmpty()) {
				NavigatorPanel panel = getPanel();
				panel.center(coords, 5);
				double upp = panel.getUpp();
				// After centering, upp is raised to 1 if it fell below 1.
				if (upp < 1) {
					panel.setUpp(1);
				}
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// NOOP
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		NavigatorPanel panel = getPanel();
		// Converts the mouse pixel to a map coordinate in the renderer's coordinate factory, which
		// findCustomersInRange uses to measure pixel distances.
		Coordinate c = getCoordinateFactory().createCoordinate(panel.getReal(e.getX(), e.getY()));
		List<Tupel<CustomerModel, ImmutablePoint>> tupels = findCustomersInRange(c, 10);
		if (!tupels.isEmpty()) {
			// Only the nearest customer within 10 pixels becomes the hover target. Moving away
			// clears it, and a repaint is requested on every move.
			hover = tupels.get(0);
		} else {
			hover = null;
		}
		getPanel().repaint(1);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// NOOP
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// NOOP
	}

	@Override
	public void mouseReleased(MouseEvent e) {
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

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// The wheel zooms the panel through the shared panning action.
		NavigatorPanningAction.performWheelZoom(e, getPanel());
	}
}
