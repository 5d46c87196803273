/*
 * Draws the subscriptions given to setSubscriptions onto a map layer. For each one it looks up the
 * motor-car, foot and bike route segment geometries at the provider's date, or the current time if
 * there is none, groups them by the subscription's geo-location and hands the groups to
 * drawSegments before the markers are drawn. The marker bounds returned by the point renderer are
 * kept, and two methods test map points against them. mouseClickFinished opens a dialog listing
 * every subscription under a double click. showInfobox picks the subscription whose info box the
 * next paintOnto draws.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.AbstractLayerRenderer;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class SubscriptionLayerRenderer extends AbstractLayerRenderer {

	/**
	 * Subscriptions to draw, each paired with an Integer that is passed on unchanged to
	 * drawSubscriptions. It stays null until setSubscriptions is called, and while it is null or
	 * empty nothing is painted.
	 */
	private List<Tupel<SubscriptionModel, Integer>> subscriptions;
	/**
	 * Set by showInfobox and cleared at the start of every showInfobox call. When it is not null,
	 * paintOnto draws its info box after the markers.
	 */
	private SubscriptionModel selectedSubscription;

	/**
	 * Area-object colours handed to drawSubscriptions; within this class they are only read, by
	 * getColorOfAreaObject.
	 */
	private Map<AreaObjectModel, Color> areaObjectColorCache = new HashMap<AreaObjectModel, Color>();
	/**
	 * Map-coordinate bounds of each marker drawn by the last paint. The whole map is replaced on
	 * every paintOnto, so hit tests always use the latest paint. It starts empty, so clicks before
	 * the first paint find nothing.
	 */
	private Map<SubscriptionModel, Rectangle2D.Double> drawedSubscriptionsOnMap = new HashMap<SubscriptionModel, Rectangle2D.Double>();
	/**
	 * Supplies the reference date, the area objects and the area of a subscription, both for
	 * drawing and for the info box text.
	 */
	private SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider subscriptionAreaObjectProvider;
	private TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;
	private List<SubscriptionAttributeValueDescriptorModel> infoBoxDescriptors;

	public SubscriptionLayerRenderer(Component parent,
			ModelEnviroment modelEnviroment,
			SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider subscriptionAreaObjectProvider,
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager,
			boolean active,
			List<SubscriptionAttributeValueDescriptorModel> infoBoxDescriptors) {
		// Delegates with withIndex set to false.
		this(parent, modelEnviroment, subscriptionAreaObjectProvider, temporaryAreaObjectParcelRelationManager,
				active, false, infoBoxDescriptors);
	}

	public SubscriptionLayerRenderer(Component parent,
			ModelEnviroment modelEnviroment,
			SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider subscriptionAreaObjectProvider,
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager,
			boolean active, boolean withIndex,
			List<SubscriptionAttributeValueDescriptorModel> infoBoxDescriptors) {
		super(active, withIndex, parent, modelEnviroment);
		this.infoBoxDescriptors = infoBoxDescriptors;
		this.subscriptionAreaObjectProvider = subscriptionAreaObjectProvider;
		this.temporaryAreaObjectParcelRelationManager = temporaryAreaObjectParcelRelationManager;

	}

	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		if (subscriptions == null || subscriptions.isEmpty()) {
			return NavigatorRenderer.Paint.EMPTY;
		}
		
		// Groups route geometries by location: each point maps to a set of (motor, foot, bike)
		// triples, so subscriptions that share a geo-location end up in one set.
		Map<ImmutablePoint, Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>>> map = new HashMap<ImmutablePoint, Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>>>();
		
		for (Tupel<SubscriptionModel, Integer> subscription : subscriptions) {
			SubscriptionModel s = subscription.getElement1();
			// A pair whose subscription is null contributes no route geometry.
			if (s == null) {
				continue;
			}

			// The date is read on every pass and falls back to the current time when the provider
			// has none.
			Date date = subscriptionAreaObjectProvider.getDate();
			if (date == null) {
				date = new Date();
			}

			LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(s, date, false, false);
			
			// Each vehicle type is looked up separately. A missing segment leaves a null in its
			// place in the triple rather than skipping the subscription.
			SegmentModel motorSegment = LocationModelUtil.getRouteSegment(s, RouteVehicleType.MOTORCAR, date, false, false);
			ImmutableLineString motorLineString = motorSegment == null ? null : motorSegment.getGeom();
			
			SegmentModel footSegment = LocationModelUtil.getRouteSegment(s, RouteVehicleType.FOOT, date, false, false);
			ImmutableLineString footLineString = footSegment == null ? null : footSegment.getGeom();
			
			SegmentModel bikeSegment = LocationModelUtil.getRouteSegment(s, RouteVehicleType.BIKE, date, false, false);
			ImmutableLineString bikeLineString = bikeSegment == null ? null : bikeSegment.getGeom();
			
			Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>> set = map.get(wrapper.getGeoLocation());
			
			if (set == null) {
				set = new HashSet<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>>();
				map.put(wrapper.getGeoLocation(), set);
			}
		
			set.add(new Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>(motorLineString, footLineString, bikeLineString));
		}
		
		drawSegments(map, g2d, upp);

		DefaultPointRenderer pointRenderer = new DefaultPointRenderer(g2d, upp,
				navigatorPanel.getCoordinateFactory(), getModelEnviroment());

		// margin = 10 * upp^0.8, so it grows more slowly than the units per pixel. For example,
		// upp = 1 gives 10, and upp = 32 gives 10 * 16 = 160, which is 5 pixels on screen instead
		// of 10.
		double margin = 10 * Math.pow(upp, -.2) * upp;

		// the drawn bounds are kept for mouse clicks and info boxes
		this.drawedSubscriptionsOnMap = pointRenderer.drawSubscriptions(
				subscriptions, margin, areaObjectColorCache, withIndex,
				Color.WHITE, temporaryAreaObjectParcelRelationManager);

		// Drawn after the markers so the box lies on top of them.
		if (selectedSubscription != null) {
			createInfobox(pointRenderer, selectedSubscription, margin);
		}
		
		// Returns EMPTY even after drawing.
		return NavigatorRenderer.Paint.EMPTY;
	}

	@Override
	public void mouseClickFinished(int x, int y, int clickCount, int modifiers,
			MouseButton mouseButton) {
		// Only double or multiple clicks count, and only once subscriptions have been set.
		if ((modelEnviroment == null) || (subscriptions == null) || (clickCount <= 1)) {
			return;
		}
		// Converts screen pixels to map coordinates, the same space as the stored marker
		// rectangles.
		Point2D real = navigatorPanel.getReal(x, y);

		List<SubscriptionModel> subscriptions = new ArrayList<SubscriptionModel>();
		for (SubscriptionModel subscription : this.drawedSubscriptionsOnMap.keySet()) {
			Rectangle2D.Double rectangle = this.drawedSubscriptionsOnMap.get(subscription);
			// Every marker containing the point is collected, not just the first, so overlapping
			// subscriptions all appear in the dialog.
			if (rectangle.contains(real)) {
				subscriptions.add(subscription);
			}
		}
		if (!subscriptions.isEmpty()) {
			SubscriptionDialog dialog = new SubscriptionDialog(
					super.getParentWindow(), subscriptions, modelEnviroment,
					subscriptionAreaObjectProvider,
					true, true);
			dialog.setEnabled(false);
			dialog.setVisible(true);
		}
	}

	public void setSubscriptions(List<Tupel<SubscriptionModel, Integer>> subscriptions) {
		this.subscriptions = subscriptions;
	}

	/**
	 * Area objects without a cached colour, including null, fall back to black.
	 */
	private Color getColorOfAreaObject(AreaObjectModel areaObject) {
		Color colorOfAreaObject = areaObjectColorCache.get(areaObject);
		if (colorOfAreaObject == null) {
			colorOfAreaObject = Color.BLACK;
		}
		return colorOfAreaObject;
	}

	/**
	 * Selects the first stored marker rectangle containing the map point and returns true. The
	 * order among overlapping markers follows HashMap iteration. On a miss the selection is
	 * cleared and false is returned. It does not repaint: the box appears on the next paintOnto.
	 */
	public boolean showInfobox(Point2D.Double real) {
		selectedSubscription = null;
		Set<SubscriptionModel> subscriptions = this.drawedSubscriptionsOnMap.keySet();
		for (SubscriptionModel subscription : subscriptions) {
			Rectangle2D.Double rectangle = this.drawedSubscriptionsOnMap.get(subscription);
			if (rectangle.contains(real)) {
				selectedSubscription = subscription;
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws the info box anchored at the marker centre. It spans x from the centre to centre plus
	 * width, and y from the centre minus height up to the centre. Its text uses the area's cached
	 * colour.
	 */
	private void createInfobox(DefaultPointRenderer pointRenderer,
			SubscriptionModel subscription, double margin) {
		Rectangle2D.Double rectangle = drawedSubscriptionsOnMap.get(subscription);
		// Nothing is drawn if the subscription got no marker in this paint.
		if (rectangle == null) {
			return;
		}

		List<String> infoBox = SubscriptionModelUtil.getInfoBoxString(
				subscription, subscriptionAreaObjectProvider.getAreaObjectProvider(),
				subscriptionAreaObjectProvider.getDate(),
				infoBoxDescriptors, false, false);

		double left = rectangle.getCenterX();
		double top = rectangle.getCenterY();

		Rectangle2D.Double rectangleOfBox = new Rectangle2D.Double();
		// Each text line takes 2 * margin of height, and the width is margin times
		// getMaxWordCount. For example, 3 lines with margin 10 give a box 60 high.
		rectangleOfBox.height = infoBox.size() * margin * 2;
		rectangleOfBox.width = FormUtil.getMaxWordCount(infoBox) * margin;
		rectangleOfBox.x = left;
		rectangleOfBox.y = top - rectangleOfBox.height;

		AreaObjectModel area = subscriptionAreaObjectProvider
				.getAreasForSubscription(subscription);
		Color color = getColorOfAreaObject(area);

		RendererNode node = new RendererNode(null, null, Color.BLACK, Color.WHITE, margin);
		// The border width is a tenth of the margin.
		pointRenderer.drawShape(rectangleOfBox, node, margin / 10);
		double marginTop = 0d;
		for (String info : infoBox) {
			// Line k sits at y = centre - 1.5 * margin - 2k * margin. With margin 10 the three
			// lines land at -15, -35 and -55, inside the 60-high box.
			Coordinate c = navigatorPanel.getCoordinateFactory().createCoordinate(
					left + margin / 2, top - margin * 1.5 - marginTop);
			RendererNode n = new RendererNode(info, c, margin * .75);
			n.setFontground(color);

			pointRenderer.drawText(n);
			marginTop += margin * 2;
		}
	}

	@Override
	public String getName() {
		// Fixed name, independent of the instance.
		return "SubscriptionLayerRenderer";
	}
}
