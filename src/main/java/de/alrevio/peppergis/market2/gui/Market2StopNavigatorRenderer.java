/*
 * Draws stops on a navigator map and handles mouse input over them. setStops supplies the stop
 * collection and can re-center the panel on it. paintOnto draws each stop whose parcel point lies
 * in the visible boundary as a cyan dot and shows an info box for the stop under the mouse.
 * mouseMoved and mouseClicked both use findStopsInRange, which ranks stops by on-screen distance:
 * moving sets the hovered stop and repaints, and a left double-click opens a StopDialog for the
 * stops near the cursor.
 */
package de.alrevio.peppergis.market2.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopDialog;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SwingUtils;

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
import org.ralsarix.util.datatypes.Tupel;

public class Market2StopNavigatorRenderer extends AbstractNavigatorRenderer implements MouseManipulator {

	private Collection<StopModel> stops;
	
	private ModelEnviroment modelEnviroment;

	public Market2StopNavigatorRenderer(NavigatorPanel panel, ModelEnviroment modelEnviroment) {
		super("Stops", panel, true);

		this.modelEnviroment = modelEnviroment;
	}

	@Override
	public NavigatorRenderer.Paint paintOnto(final Graphics2D g2d, final Point2D.Double
		realBoundaryBottomLeft, final Point2D.Double realBoundaryTopRight, final double upp
	) {
		// Filtering runs on every paint, since prepare computes nothing ahead of time.
		Collection<StopModel> filteredStops = filterStops(realBoundaryBottomLeft, realBoundaryTopRight);
		for (StopModel stop : filteredStops) {
			drawPoint(g2d, upp, stop.getParcel().getGeom(), Color.CYAN);
		}
		
		if (hoverStop != null) {
			List<String> infoBox = StopModelUtil.getInfoBoxString(hoverStop);
			if ((infoBox != null) && !infoBox.isEmpty())
				DrawUtil.drawInfoBox(g2d, getCoordinateFactory(), infoBox, 
					hoverStop.getParcel().getGeom().getCoordinate(), Color.BLACK, 10.0 * upp);
		}
		
		return NavigatorRenderer.Paint.EMPTY;
	}

	private Collection<StopModel> filterStops(Point2D.Double
		realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight) {
		
		if (stops == null)
			return Collections.emptyList();
		
		final CoordinateFactory coordinateFactory = getCoordinateFactory();
		// The two corners are (left, top) and (right, bottom) of the visible boundary, taking one
		// coordinate from each given point.
		final ImmutableEnvelope envelope = new ImmutableEnvelope(
			coordinateFactory.createCoordinate(realBoundaryBottomLeft.getX(), realBoundaryTopRight.getY()),
			coordinateFactory.createCoordinate(realBoundaryTopRight.getX(), realBoundaryBottomLeft.getY())
		);
		
		// Copying into a HashSet drops stops that are equal, so each is tested once; the result
		// order follows the set, not the input.
		Set<StopModel> set = new HashSet<StopModel>(stops);
		Collection<StopModel> result = new LinkedList<StopModel>();
		
		for (StopModel stop : set) {
			ParcelModel parcel = stop.getParcel();
			if (parcel != null) {
				ImmutablePoint point = parcel.getGeom();
				if (point != null) {
					// Points are transformed with the panel's coordinate factory before the
					// containment test, so they are compared in the same system as the envelope.
					point = point.getTransformed(coordinateFactory);
					if (envelope.contains(point))
						result.add(stop);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the stops whose parcel point lies within pixelDistance screen pixels of c, nearest
	 * first; stops without a parcel or point are skipped, and a null collection gives an empty
	 * list.
	 */
	private List<StopModel> findStopsInRange(final Coordinate c, final double pixelDistance) {
		
		if (stops == null)
			return Collections.emptyList();
		
		final CoordinateFactory coordinateFactory = getCoordinateFactory();
		
		Set<StopModel> set = new HashSet<StopModel>(stops);
		List<Tupel<StopModel, Double>> preResult = new LinkedList<Tupel<StopModel, Double>>();
		
		for (StopModel stop : set) {
			ParcelModel parcel = stop.getParcel();
			if (parcel != null) {
				ImmutablePoint point = parcel.getGeom();
				if (point != null) {
					point = point.getTransformed(coordinateFactory);
					double distance = getDistanceInPixels(point.getCoordinate(), c);
					// The bound is inclusive: with 10 pixels, stops at 3 and 10 pixels are kept
					// and one at 12 is dropped, and sorting then puts the 3-pixel stop first.
					if (distance <= pixelDistance)
						preResult.add(new Tupel<StopModel, Double>(stop, distance));
				}
			}
		}
		
		Collections.sort(preResult, new Comparator<Tupel<StopModel, Double>>() {
			@Override
			public int compare(Tupel<StopModel, Double> o1, Tupel<StopModel,	Double> o2) {
				return o1.getElement2().compareTo(o2.getElement2());
			}
		});
		
		List<StopModel> result = new ArrayList<StopModel>(preResult.size());
		preResult.forEach(t -> {
			result.add(t.getElement1());
		});

		return result;
	}

	/**
	 * Both coordinates go through the panel's pixel mapping, so the Euclidean distance is measured
	 * on screen: pixels (0,0) and (3,4) give 5.
	 */
	private double getDistanceInPixels(Coordinate c1, Coordinate c2) {
		NavigatorPanel panel = getPanel();
		Point2D.Double d1 = panel.getPixel(c1);
		Point2D.Double d2 = panel.getPixel(c2);
		double x = d2.getX() - d1.getX();
		double y = d2.getY() - d1.getY();
		return Math.sqrt(x * x + y * y);
	}
	
	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double
		realBoundaryTopRight, double upp
	) {
		
	}
	
	protected void drawPoint(final Graphics2D g2d, final double upp, final ImmutablePoint point,
		final Color color) {
		final Coordinate tPoint = getCoordinateFactory().createCoordinate(point.getCoordinate());
		final Stroke setStroke = g2d.getStroke();
		final Color setColor = g2d.getColor();

		g2d.setColor(color);
		g2d.setStroke(new BasicStroke((float) upp));
		// The dot radius scales with upp: upp 2 gives a radius of 10 and an ellipse 20 wide,
		// outlined in black with a stroke upp wide.
		final double aRadius = 5 * upp;
		final Ellipse2D ellipse = new Ellipse2D.Double(tPoint.getX() - aRadius,
			tPoint.getY() - aRadius, aRadius * 2, aRadius * 2);
		g2d.fill(ellipse);
		g2d.setColor(Color.BLACK);
		g2d.draw(ellipse);

		// Restores the caller's color and stroke so later drawing on the same Graphics2D is
		// unaffected.
		g2d.setColor(setColor);
		g2d.setStroke(setStroke);
	}
	
	/**
	 * Replaces the stop collection; when center is set and the collection is non-null, the panel
	 * is centered on every stop with a non-null parcel point, passing 5 to center.
	 */
	public void setStops(Collection<StopModel> stops, boolean center) {
		this.stops = stops;
		if (center && (this.stops != null)) {
			
			List<Coordinate> coords = new LinkedList<Coordinate>();
			for (StopModel stop : this.stops) {
				ParcelModel parcel = stop.getParcel();
				if (parcel != null) {
					ImmutablePoint point = parcel.getGeom();
					if (!GeoUtil.isNullPoint(point)) {
						coords.add(point.getCoordinate());
					}
				}
			}
			
			if (!coords.isEmpty()) {
				NavigatorPanel panel = getPanel();
				panel.center(coords, 5);
				double upp = panel.getUpp();
				// Keeps upp at least 1 after centering, e.g. 0.25 becomes 1 while 3 stays.
				if (upp < 1)
					panel.setUpp(1);
			}
		}
	}

	/**
	 * volatile so the value written by mouseMoved is visible to whichever thread runs paintOnto.
	 */
	private volatile StopModel hoverStop;

	@Override
	public void mouseDragged(MouseEvent e) {
		
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		final NavigatorPanel panel = getPanel();
		final Coordinate c = getCoordinateFactory().createCoordinate(panel.getReal(e.getX(), e.getY()));
		final List<StopModel> stops = findStopsInRange(c, 10.0);
		// The nearest stop within 10 pixels becomes the hover target; if there is none, the target
		// is cleared.
		if (!stops.isEmpty())
			hoverStop = stops.get(0);
		else
			hoverStop = null;
		// Requests a repaint within 1 millisecond after every move, so the info box follows the
		// hover state.
		getPanel().repaint(1);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a left-button click with a click count above one opens the dialog.
		if ((e.getClickCount() > 1) && (e.getButton() == MouseEvent.BUTTON1)) {
			NavigatorPanel panel = getPanel();
			Coordinate c = getCoordinateFactory().createCoordinate(panel.getReal(e.getX(), e.getY()));
			final List<StopModel> stops = findStopsInRange(c, 10);
			if (!stops.isEmpty()) {
				// The dialog gets all stops within 10 pixels, nearest first, with a parent window
				// found from the panel.
				StopDialog stopDialog = new StopDialog(SwingUtils.findWindowParent(panel),
					stops, modelEnviroment
				);
				stopDialog.setVisible(true);
			}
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
		NavigatorPanningAction.performWheelZoom(e, this.getPanel());
	}
	
}
