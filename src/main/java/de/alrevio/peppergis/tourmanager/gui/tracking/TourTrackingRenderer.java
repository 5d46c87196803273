/*
 * Paints recorded tracking data for tours as a map layer: route lines, end pins, one circle per
 * tracking position, a vehicle image at the latest position and an info box for the position under
 * the mouse. loadGeoTracks and setTours fill a per-tour result map, and each paint or mouse move
 * reads only those results whose tour appears in the map GUI's tour-to-color table. The margin
 * computed in paintOnto is reused by the mouse hit test and the vehicle image, and the hover set
 * by doMouseMoved is read by the next paint and by getHovered. A tour with no entry in that color
 * table is neither painted nor hit-tested.
 */
package de.alrevio.peppergis.tourmanager.gui.tracking;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.DashLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.util.GeoTrackingModelUtil;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.AbstractImmutableGeoObject;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TourTrackingRenderer extends AbstractNavigatorRenderer {

	private enum TourTrackingType { TIME, DISTANCE }

	private static final Logger LOGGER = LoggerFactory.getLogger(TourTrackingRenderer.class);

	/**
	 * Static, so a value read from the properties by one instance applies to every instance.
	 */
	private static TourTrackingType TYPE = TourTrackingType.TIME;

	/**
	 * Keeps results for tours no longer shown in the GUI until clear runs; getTrackingsForPaint
	 * filters them out instead of removing them.
	 */
	private Map<TourModel, TourTrackingResult> trackingMap = new HashMap<>();

	/**
	 * Passed unchanged to createTourTrackingList whenever a result is rebuilt.
	 */
	private Integer intervall = 300;

	private TourMapGui tourMapGui;

	private double margin;

	/**
	 * Set by doMouseMoved and reset to null on each move while active; read by showInfoBox and
	 * getHovered.
	 */
	private GeoTrackingModel hover;

	private double defaultLineWidth;

	private Image autoSymbolImage;

	public TourTrackingRenderer(TourMapGui tourMapGui) {
		super("Tour Tracking Renderer");
		this.tourMapGui = tourMapGui;
		try {
			Properties properties = ModelEnviroment.getProperties();
			String typeString = properties.getProperty("tour.tracking.type");
			if (typeString != null) {
				// valueOf throws on an unknown name, and the catch keeps TIME.
				TourTrackingRenderer.TYPE = TourTrackingType.valueOf(typeString);
			}
		} catch (Exception e) {
			// Ungueltiger Typ: Standardtyp bleibt erhalten
		}
		try {
			// A missing property makes parseInt(null) throw NumberFormatException, so the fallback
			// below is used. With that fallback the paint width factor is 0.6.
			defaultLineWidth = Integer.parseInt(ModelEnviroment.getProperties().getProperty("geotracking.renderer.line.width"));
		} catch (Exception e) {
			defaultLineWidth = AbstractLineRenderer.DEFAULTWIDTH * 0.6;
		}
		String autoSymbol = ModelEnviroment.getProperties().getProperty("autoSymbol");
		if (autoSymbol == null) autoSymbol = "/images/autos.png";
		try {
			// A missing resource yields a null stream, and ImageIO.read then throws
			// IllegalArgumentException. The image stays null and only the error is logged.
			autoSymbolImage = ImageIO.read(TourManagerCalendarGui.class.getResourceAsStream(autoSymbol));
		} catch (IOException | IllegalArgumentException e) {
			LOGGER.error("auto symbol not found: " + autoSymbol);
		}
	}

	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		ManagerPointRenderer pointRenderer = new ManagerPointRenderer(g2d, upp, getCoordinateFactory(), tourMapGui.getModelEnviroment());
		SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp, false, getCoordinateFactory());
		DashLineRenderer dashLineRenderer = new DashLineRenderer(upp, false, getCoordinateFactory());
		// Equals 10 * upp^0.8 in map units, which is 10 * upp^-0.2 pixels. At upp 1 it is 10
		// units; at upp 32 it is 160 units, or 5 pixels, so symbols shrink on screen as the map
		// zooms out.
		margin = 10d * Math.pow(upp, -0.2) * upp;
		// Fetched once so that all three passes draw the same set of results.
		Collection<TourTrackingResult> forPaint = this.getTrackingsForPaint();
		// First pass draws only the lines, so the later pins and circles are painted on top of
		// them. Objects with another line type are not drawn here.
		for (TourTrackingResult result : forPaint) {
			if (result == null || result.getTourTrackingList() == null) {
				continue;
			}
			for (TourTrackingResult.TourTrackingObject object : result.getTourTrackingList()) {
				if (object.getGeoObject() instanceof ImmutableLineString) {
					ImmutableLineString lineString = (ImmutableLineString) object.getGeoObject();
					if (object.getLinType() == AbstractLineRenderer.LineType.SOLID) {
						solidLineRenderer.render(g2d, lineString, object.getColor(), (float) (defaultLineWidth / AbstractLineRenderer.DEFAULTWIDTH));
					}
					if (object.getLinType() == AbstractLineRenderer.LineType.DASH) {
						dashLineRenderer.render(g2d, lineString, object.getColor(), (float) (defaultLineWidth / AbstractLineRenderer.DEFAULTWIDTH));
					}
				}
			}
		}
		// Zeige end punkt
		for (TourTrackingResult result : forPaint) {
			if (result == null || result.getTourTrackingList() == null) {
				continue;
			}
			// Second pass puts a black pin at each point object, or at the last vertex of each
			// line object.
			for (TourTrackingResult.TourTrackingObject object : result.getTourTrackingList()) {
				ImmutablePoint sign = null;
				if (object.getGeoObject() instanceof ImmutablePoint) {
					sign = (ImmutablePoint) object.getGeoObject();
				} else if (object.getGeoObject() instanceof ImmutableLineString) {
					sign = ((ImmutableLineString)object.getGeoObject()).getEndPoint();
				}
				pointRenderer.drawPin(sign.getCoordinate(), margin, Color.BLACK);
			}
		}
		// Third pass draws every tracking position in its tour color, with a line to its paired
		// point if there is one.
		for (TourTrackingResult result : forPaint) {
			if (result == null) {
				continue;
			}
			List<TourTrackingResult.TourTrackingObject> tourTrackingList = result.getTourTrackingList();
			if (tourTrackingList == null) {
				continue;
			}
			for (TourTrackingResult.TourTrackingObject object : tourTrackingList) {
				for (Tupel<GeoTrackingModel, ImmutablePoint> tupel : object.getGeoTrackings()) {
					drawGeoTracking(tupel, pointRenderer, solidLineRenderer, g2d);
				}
			}
		}
		// Zeichne das Autosymbol am Ende der Route
		this.drawLastPoints(pointRenderer);
		this.showInfoBox(pointRenderer);
		return NavigatorRenderer.Paint.EMPTY;
	}

	/**
	 * For each result, takes the last tracking of the last object whose list is non-empty. The
	 * image is then drawn at that location, untransformed, with the tour color as background.
	 */
	private void drawLastPoints(ManagerPointRenderer pointRenderer) {
		for (TourTrackingResult result : this.getTrackingsForPaint()) {
			GeoTrackingModel lastTracking = null;
			List<TourTrackingResult.TourTrackingObject> tourTrackingList = result.getTourTrackingList();
			if (tourTrackingList == null) {
				continue;
			}
			for (TourTrackingResult.TourTrackingObject object : tourTrackingList) {
				if (!object.getGeoTrackings().isEmpty()) {
					lastTracking = object.getGeoTrackings().get(object.getGeoTrackings().size()-1).getElement1();
				}
			}
			if (lastTracking != null) {
				RendererNode node = new RendererNode("", lastTracking.getGeoLocation().getCoordinate(), margin);
				node.setImage(autoSymbolImage);
				node.setBackground(this.getColorOfTour(lastTracking.getTour()));
				pointRenderer.drawImage(node);
			}
		}
	}

	@Override
	@SuppressWarnings("boxing")
	public void doMouseMoved(Point2D.Double real, double upp) {
		// Hit testing uses the margin from the latest paint, so before any paint the margin is
		// still 0.
		if (this.isActive()) {
			this.hover = null;
			CoordinateFactory factory = this.getPanel().getCoordinateFactory();
			for (TourTrackingResult result : getTrackingsForPaint()) {
				// break leaves only this inner loop, so a match in a result visited later replaces
				// an earlier one. The order of results follows the HashMap and is not defined.
				for (GeoTrackingModel geoTracking : result.getGeoTrackings()) {
					Coordinate c = factory.createCoordinate(geoTracking.getGeoLocation().getCoordinate());
					Ellipse2D.Double circle = DefaultPointRenderer.getCircle(c, this.margin);
					if (circle.contains(real)) {
						this.hover = geoTracking;
						break;
					}
				}
			}
		}
	}

	@Override
	public Collection<Object> getHovered() {
		// When nothing is hovered, the returned set holds a single null.
		return Collections.singleton((Object)this.hover);
	}

	/**
	 * Builds a fresh map on every call, keeping only tours present in the GUI's color table that
	 * also have a stored result.
	 */
	private Collection<TourTrackingResult> getTrackingsForPaint() {
		Map<TourModel, TourTrackingResult> filtered = new HashMap<>();
		for (TourModel tour : tourMapGui.getToursWithColor().keySet()) {
			TourTrackingResult result = this.trackingMap.get(tour);
			if (result != null) {
				filtered.put(tour, result);
			}
		}
		return filtered.values();
	}

	@SuppressWarnings("boxing")
	protected void showInfoBox(ManagerPointRenderer pointRenderer) {
		if (this.hover != null) {
			List<String> infoBox = GeoTrackingModelUtil.getInfoBoxString(this.hover);
			double left = this.hover.getGeoLocation().getX();
			double top = this.hover.getGeoLocation().getY();
			double upp = this.getPanel().getUpp();
			Rectangle2D.Double rectangleOfBox = new Rectangle2D.Double();
			rectangleOfBox.height = infoBox.size() * upp * 25;
			rectangleOfBox.width = FormUtil.getMaxWordCount(infoBox) * upp * 10;
			rectangleOfBox.x = left;
			// Subtracting the height makes the box span from y - height up to the hovered y, with
			// its left edge at the hovered x.
			rectangleOfBox.y = top - rectangleOfBox.height;
			Color color = getColorOfTour(this.hover.getTour());
			RendererNode node = new RendererNode(null, null, Color.BLACK, Color.WHITE, upp);
			pointRenderer.drawShape(rectangleOfBox, node, upp);
			double marginTop = 20;
			// Text is placed in pixel space, starting 5 pixels right of and 20 pixels off the
			// hovered point, then converted back to map coordinates.
			Point2D.Double topLeftPixel = super.getPanel().getPixel(new Point2D.Double(left, top));
			for (String info : infoBox) {
				Point2D.Double real = super.getPanel().getReal(topLeftPixel.getX() + 5, topLeftPixel.getY() + marginTop);
				Coordinate c = super.getPanel().getCoordinateFactory().createCoordinate(real.getX(), real.getY());
				RendererNode n = new RendererNode(info, c, upp);
				n.setFontground(color);
				pointRenderer.drawText(n );
				// Each further line is offset by another 20 pixels.
				marginTop = marginTop + 20;
			}
		}
	}

	private void drawGeoTracking(Tupel<GeoTrackingModel, ImmutablePoint> tupel, ManagerPointRenderer pointRenderer, SolidLineRenderer lineRenderer, Graphics2D g2d) {
			// The location is transformed with the panel's coordinate factory before drawing.
			// Circle radius and line width come from the shared margin and width factor.
			ImmutablePoint transformedPoint = tupel.getElement1().getGeoLocation().getTransformed(getPanel().getCoordinateFactory());
			RendererNode node = new RendererNode("", transformedPoint.getCoordinate(), this.margin);
			final Color color = getColorOfTour(tupel.getElement1().getTour());
			node.setBackground(color);
			node.setFontground(node.getBackground());
			pointRenderer.drawCircle(node);
			if (tupel.getElement2() != null) {
				ImmutablePoint transformedFoot = tupel.getElement2().getTransformed(getPanel().getCoordinateFactory());
				// Only a line-string result is drawn, so any other returned object leaves just the
				// circle.
				AbstractImmutableGeoObject geoObject = GeoUtil.createLineString(transformedPoint, transformedFoot);
				if (geoObject instanceof ImmutableLineString) {
					lineRenderer.render(g2d, (ImmutableLineString) geoObject, color, (float) (defaultLineWidth / AbstractLineRenderer.DEFAULTWIDTH));
				}
			}
	}

	/**
	 * Compares tours with equals in a linear scan and returns null if the tour has no entry in the
	 * color table.
	 */
	private Color getColorOfTour(TourModel tour) {
		Color color = null;
		for (TourModel t: this.tourMapGui.getToursWithColor().keySet()) {
			if (t.equals(tour)) {
				color = this.tourMapGui.getToursWithColor().get(t);
				break;
			}
		}
		return color;
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
	}

	/**
	 * The first loop creates empty results for unseen tours. The second appends the new trackings
	 * to the list from each result's getGeoTrackings and rebuilds its objects. Results whose
	 * tracking list is null are skipped, so their new data is not stored.
	 */
	public void loadGeoTracks(Map<TourModel, List<GeoTrackingModel>> newMap) {
		for (TourModel tour : newMap.keySet()) {
			TourTrackingResult result = this.trackingMap.get(tour);
			if (result == null) {
				this.trackingMap.put(tour, new TourTrackingResult(tour, this.tourMapGui.getModelEnviroment()));
			}
		}
		for (TourModel tour : this.trackingMap.keySet()) {
			List<GeoTrackingModel> newTrackings = newMap.get(tour);
			if (newTrackings == null) {
				continue;
			}
			TourTrackingResult result = this.trackingMap.get(tour);
			if (result.getTourTrackingList() == null) {
				continue;
			}
			List<GeoTrackingModel> newList = result.getGeoTrackings();
			newList.addAll(newTrackings);
			result.createTourTrackingList(newList, this.intervall);
		}
		// A repaint is requested, 10 ms ahead, only while the layer is active.
		if (super.isActive()) {
			this.getPanel().repaint(10);
		}
	}

	/**
	 * With refresh true, every stored result is dropped first. Then a result is built only for
	 * shown tours lacking one, from that result's own tracking list. Unlike loadGeoTracks, the
	 * repaint here is unconditional.
	 */
	public void setTours(boolean refresh) {
		if (refresh) {
			clear();
		}
		for (TourModel tour : tourMapGui.getToursWithColor().keySet()) {
			if (this.trackingMap.get(tour) != null) continue;
			TourTrackingResult result  = new TourTrackingResult(tour, this.tourMapGui.getModelEnviroment());
			List<GeoTrackingModel> list = result.getGeoTrackings();
			result.createTourTrackingList(list, this.intervall);
			this.trackingMap.put(tour, result);
		}
		this.getPanel().repaint(10);
	}

	/**
	 * After this, nothing is painted or hit-tested until setTours or loadGeoTracks adds results
	 * again.
	 */
	public void clear() {
		this.trackingMap.clear();
	}

}
