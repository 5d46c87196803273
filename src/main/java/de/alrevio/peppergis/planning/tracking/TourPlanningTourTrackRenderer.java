/*
 * Paints tours' tracking data on the navigator map: fireTrackings turns each schedule's tracking
 * list into a TourTrackingResult and asks for a repaint. paintOnto then draws in layers, first
 * track lines, then black pins at segment ends, then one circle per tracking point with a line to
 * its foot point, then a car symbol at each tour's latest point, so each layer covers the one
 * before. getTrackingsForPaint lazily builds missing tracking lists and feeds both painting and
 * the hover search through getTracks. Painting happens only after setInit(true) and while the base
 * renderer is active.
 */
package de.alrevio.peppergis.planning.tracking;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.DashLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.tourmanager.gui.tracking.TourTrackingResult;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.AbstractImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public class
	TourPlanningTourTrackRenderer
extends
	AbstractTrackNavigatorRenderer<TourTrackingResult> {

 	/** type of tracking */
	private enum TourTrackingType {
		/** track by timeframe */
		TIME,
		/** track by distance interval */
		DISTANCE;
	}



 	/** tracking type */
	private static TourTrackingType TYPE = TourTrackingType.TIME;

	/** tracking interval */
	private Integer intervall = 300;

	/** default line width */
	private double defaultLineWidth;

	/** init have done ? */
	private boolean init;



	public TourPlanningTourTrackRenderer(NavigatorPanel navigatorPanel, ModelEnviroment modelEnviroment)  {
		super("Tour Tracking Renderer", navigatorPanel, false, modelEnviroment);
		try{
			Properties properties = ModelEnviroment.getProperties();
			String typeString = properties.getProperty("tour.tracking.type");
			if(typeString != null) {
				// valueOf rejects unknown names; the catch keeps the previous value, and because
				// the field is static the choice is shared by every instance.
				TYPE = TourTrackingType.valueOf(typeString);
			}
		}
		catch(Exception e) {/* omit */}
		// A missing or non-integer property falls back to 0.6 of the default width, which makes
		// the width factor passed to the line renderers 0.6.
		try {defaultLineWidth = Integer.parseInt(ModelEnviroment.getProperties().getProperty("geotracking.renderer.line.width"));}
		catch (Exception e) {defaultLineWidth = AbstractLineRenderer.DEFAULTWIDTH * 0.6;}

		String autoSymbol = ModelEnviroment.getProperties().getProperty("autoSymbol");
		if(autoSymbol == null) {
			autoSymbol = "/images/autos.png";
		}
	}



	/** mouse has been moved */
	@Override
	public void doMouseMoved(Point2D.Double real, double upp) {
		findHover(real);
	}

	/** collect all geo trackings of the painted results */
	@Override
	protected Collection<GeoTrackingModel> getTracks(){
		// A set merges trackings that occur in several results.
		Collection<GeoTrackingModel> ts = new HashSet<GeoTrackingModel>();
		for(TourTrackingResult geoTrackings : getTrackingsForPaint()) {
			ts.addAll(geoTrackings.getGeoTrackings());
		}

		// Null entries are removed so findHover never dereferences a null tracking.
		ts.remove(null);

		return ts;
	}

	/** paint the tracks */
	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		// Inactive or not yet initialised renderers paint nothing and leave margin unchanged.
		if(!isActive()) return NavigatorRenderer.Paint.EMPTY;
		// -----------------------------------------------------------------------

		// init render objects
		ManagerPointRenderer pointRenderer = new ManagerPointRenderer(g2d, upp, getCoordinateFactory());
		SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp, false, getCoordinateFactory());
		DashLineRenderer dashLineRenderer = new DashLineRenderer(upp, false, getCoordinateFactory());
		// Equals 10 * upp^0.8 real units, i.e. 10 * upp^-0.2 pixels: at upp 1 it is 10 units (10
		// px), at upp 32 it is 160 units (5 px), so markers shrink slowly when zooming out.
		this.margin = 10 * Math.pow(upp, -0.2) * upp;

		// current trackings
		Collection<TourTrackingResult> forPaint = getTrackingsForPaint();

		// draw line strings
		for(TourTrackingResult result : forPaint){
			if(result != null && result.getTourTrackingList() != null) {
				for(TourTrackingResult.TourTrackingObject object : result.getTourTrackingList()){
					if(object.getGeoObject() instanceof ImmutableLineString){
						ImmutableLineString lineString = (ImmutableLineString)object.getGeoObject();
						// Line strings with any other line type are not drawn in this pass.
						if(object.getLinType() == AbstractLineRenderer.LineType.SOLID) {
							solidLineRenderer.render(
								g2d,
								lineString,
								object.getColor(),
								(float) (this.defaultLineWidth / AbstractLineRenderer.DEFAULTWIDTH)
							);
						}
						if(object.getLinType() == AbstractLineRenderer.LineType.DASH) {
							dashLineRenderer.render(
								g2d,
								lineString,
								object.getColor(),
								(float) (this.defaultLineWidth / AbstractLineRenderer.DEFAULTWIDTH)
							);
						}
					}
				}
			}
		}

		// draw end points
		for(TourTrackingResult result : forPaint){
			if(result != null && result.getTourTrackingList() != null) {
				for(TourTrackingResult.TourTrackingObject object : result.getTourTrackingList()){
					ImmutableGeoObject go = (object == null ? null : object.getGeoObject());
					if(go == null) continue;

					ImmutablePoint sign = null;
					// A point marks itself and a line string is marked at its end point; other
					// geometry leaves sign null, which isNullPoint is expected to filter.
					if(go instanceof ImmutablePoint) {
						sign = (ImmutablePoint) go;
					}
					else if(go instanceof ImmutableLineString) {
						sign = ((ImmutableLineString) go).getEndPoint();
					}
					if(!GeoUtil.isNullPoint(sign)){
						pointRenderer.drawPin(sign.getCoordinate(), this.margin, Color.BLACK);
					}
				}
			}
		}

		// draw cloud
		for(TourTrackingResult result : forPaint){
			if(result == null) continue;
			List<TourTrackingResult.TourTrackingObject> tourTrackingList = result.getTourTrackingList();
			if(tourTrackingList == null) continue;
			for(TourTrackingResult.TourTrackingObject object : tourTrackingList){
				// Each tuple pairs a tracking with an optional foot point and is drawn by
				// drawGeoTracking.
				for( Tupel<GeoTrackingModel, ImmutablePoint> tupel : object.getGeoTrackings()){
					drawGeoTracking(tupel, pointRenderer, solidLineRenderer, g2d);
				}
			}
		}

		// draw the last
		drawLastPoints(pointRenderer);

		// is any object hovered?
		showInfoBox(pointRenderer);

		// finished
		return NavigatorRenderer.Paint.EMPTY;
	}

	/** draw last geo tracking points */
	private void drawLastPoints(ManagerPointRenderer pointRenderer){
		// Uses the last element of the last object whose tracking list is not empty: for lists
		// [t1,t2], [t3], [] the car is drawn at t3.
		for(TourTrackingResult result : getTrackingsForPaint()){
			GeoTrackingModel lastTracking = null;
			List<TourTrackingResult.TourTrackingObject> tourTrackingList = result.getTourTrackingList();
			if(tourTrackingList == null) continue;
			for(TourTrackingResult.TourTrackingObject object : tourTrackingList){
				if(!object.getGeoTrackings().isEmpty()) {
					lastTracking = object.getGeoTrackings().get(object.getGeoTrackings().size()-1).getElement1();
				}
			}
			if(lastTracking != null) {
				drawAuto(pointRenderer, lastTracking);
			}
		}
	}


	/** create missing tracking lists and return all results */
	private Collection<TourTrackingResult> getTrackingsForPaint(){
		// Results without a tracking list get one built from an empty set with the 300 interval;
		// map must already be set by fireTrackings.
		for(TourScheduleWrapper w : this.map.keySet()){
			TourTrackingResult result = this.map.get(w);
			if(result.getTourTrackingList() == null) {
				result.createTourTrackingList(Collections.emptySet(), this.intervall);
			}
		}
		// Returns the map's values view, so later map changes are visible through it.
		return map.values();
	}



	/** draw geo tracking */
	private void drawGeoTracking(Tupel<GeoTrackingModel, ImmutablePoint> tupel, ManagerPointRenderer pointRenderer, SolidLineRenderer lineRenderer, Graphics2D g2d){
		// The tracking's location is projected with the panel's coordinate factory before drawing,
		// so the circle and foot line share one coordinate system.
		ImmutablePoint transformedPoint = tupel.getElement1().getGeoLocation().getTransformed(getPanel().getCoordinateFactory());
		RendererNode node = new RendererNode("", transformedPoint.getCoordinate(), this.margin);
		Color color = getColorOfTour(tupel.getElement1().getTour());
		node.setBackground(color);
		node.setFontground(node.getBackground());
		pointRenderer.drawCircle(node);
		// draw footing
		if(tupel.getElement2() != null){
			// The foot point is projected the same way and joined to the tracking point with a
			// solid line in the tour colour, drawn only when a line string can be built.
			ImmutablePoint transformedFoot = tupel.getElement2().getTransformed(getPanel().getCoordinateFactory());
			AbstractImmutableGeoObject geoObject = GeoUtil.createLineString(transformedPoint, transformedFoot);
			if(geoObject instanceof ImmutableLineString) {
				lineRenderer.render(
					g2d,
					(ImmutableLineString)geoObject,
					color,
					(float) (this.defaultLineWidth / AbstractLineRenderer.DEFAULTWIDTH)
				);
			}
		}
	}

	/**
	 * Build the track and send to rerender
	 * Parameter is all geo trackings of tour
	 */
	@Override
	public void fireTrackings(Map<TourScheduleWrapper, List<GeoTrackingModel>> map){
		// Each call replaces the whole map, so results from an earlier call are dropped rather
		// than merged.
		this.map = new HashMap<TourScheduleWrapper, TourTrackingResult>();
		for(TourScheduleWrapper w : map.keySet()){
			TourTrackingResult result = this.map.get(w);
			if(result == null) {
				result = new TourTrackingResult(w.getTour(), new ArrayList<GeoTrackingModel>(), this.modelEnviroment);
				this.map.put(w, result);
			}
			// The result's own list receives the wrapper's trackings.
			result.getGeoTrackings().addAll(map.get(w));
		}

		// Inactive renderers skip the repaint; the data is still stored for when painting starts.
		if(isActive()) getPanel().repaint(10);
	}


	@Override
	public boolean isActive() {
		// Both the base activation flag and the init flag set through setInit must be true.
		return super.isActive() && this.init;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	public void clear() {
		// Empties the current map in place, so painting afterwards draws nothing until
		// fireTrackings supplies new data.
		map.clear();
	}

}
