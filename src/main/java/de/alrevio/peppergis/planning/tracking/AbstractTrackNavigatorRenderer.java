/*
 * Base for map renderers that draw vehicle tracking points per tour, keeping a map from tour
 * schedules to a per-tour object of type O. The constructor loads a car symbol image and an
 * optional default line colour from the application properties. Subclasses supply the tracking
 * points through getTracks, which findHover tests against the mouse position to fill the hover
 * set. Both getColorOfTour and drawAuto read the map, so a subclass must assign it before
 * painting.
 */
package de.alrevio.peppergis.planning.tracking;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.common.AbstractListenedNavigatorRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import javax.imageio.ImageIO;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class
	AbstractTrackNavigatorRenderer<O>
extends AbstractListenedNavigatorRenderer
implements TrackListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractTrackNavigatorRenderer.class);

	/**
	 * Keyed by schedule wrapper; getColorOfTour scans these keys to pick a tour's colour.
	 */
	protected Map<TourScheduleWrapper, O> map;

	protected ModelEnviroment modelEnviroment;



	/**
	 * Rebuilt on each findHover call and returned directly by getHovered, so callers see the live
	 * set.
	 */
	protected Collection<GeoTrackingModel> hover;
	/**
	 * Radius in real map units used both for hover hit tests and for the size of drawn nodes; a
	 * subclass sets it while painting.
	 */
	protected double margin;

	private Image autoSymbolImage;

	/**
	 * Stays null when the property is missing or names no Color constant, so getColorOfTour can
	 * return null.
	 */
	private Color defaultLineColor = null;



	public AbstractTrackNavigatorRenderer(String name, NavigatorPanel panel, boolean active, ModelEnviroment modelEnviroment) {
		super(name, panel, active);
		this.modelEnviroment = modelEnviroment;
		this.hover = new HashSet<GeoTrackingModel>();

		String autoSymbol = ModelEnviroment.getProperties().getProperty("autoSymbol");
		// A missing property or resource only logs an error, leaving the image null for drawAuto.
		try {autoSymbolImage = ImageIO.read(TourManagerCalendarGui.class.getResourceAsStream(autoSymbol));}
		catch (IOException e) {LOGGER.error("auto symbol not found: " + autoSymbol);}
		
		String defaultLineColorName = ModelEnviroment.getProperties().getProperty("geotracking.renderer.line.color");
		if (!StringUtil.isEmpty(defaultLineColorName)) {
			try {
				// Resolves the property by reflection against Color's public static fields, e.g.
				// "red" yields Color.red; any other name lands in the catch.
				Field field = Color.class.getField(defaultLineColorName);
				defaultLineColor = (Color)field.get(null);
			} catch (Exception e) {
				LOGGER.warn("failed color code: " + defaultLineColorName);
				this.defaultLineColor = null;
			}
		}
	}



	//
	//	Mouse
	//

	/** Listens mouse click requests */
	@Override
	protected void doMouseClicked(Point2D.Double real, double upp, MouseEvent e){
	}

	@Override
	public Collection<? extends Object> getHovered() {
		return this.hover;
	}

	protected abstract Collection<GeoTrackingModel> getTracks();

	/**
	 * The set is cleared first, so points that are no longer under the cursor drop out; each point
	 * counts as hovered when the real position lies inside the circle built from margin around it.
	 */
	protected void findHover(Point2D.Double real){
		this.hover.clear();
		CoordinateFactory factory = getPanel().getCoordinateFactory();

		// point cloud
		for(GeoTrackingModel geoTracking : getTracks()) {
			Coordinate c = factory.createCoordinate(geoTracking.getGeoLocation().getCoordinate());
			Ellipse2D.Double circle = DefaultPointRenderer.getCircle(c, this.margin);
			if(circle.contains(real)) {
				this.hover.add(geoTracking);
			}
		}
	}

	// -------------------------------------------------------------------


	protected void showInfoBox(ManagerPointRenderer pointRenderer){
		// When the renderer is inactive, leftover hover entries are dropped so they do not survive
		// into later calls.
		if(!hover.isEmpty() && !isActive()){
			hover.clear();
		}
	}



	/**
	 * Returns the colour of the first key whose tour equals the given one, otherwise the default
	 * colour; a tour with no matching key gets the default.
	 */
	protected Color getColorOfTour(TourModel tour){
		Color color = this.defaultLineColor;
		for( TourScheduleWrapper t : this.map.keySet()){
			// find tour
			if(t.getTour() != null && t.getTour().equals(tour)){
				color = t.getColor();
				break;
			}
		}
		return color;
	}

	/** draw the current car location */
	protected void drawAuto(ManagerPointRenderer pointRenderer, GeoTrackingModel lastTracking){
		// The node label is empty; the car image is drawn on a background in the tour's colour.
		final RendererNode node = new RendererNode("", lastTracking.getGeoLocation().getCoordinate(), this.margin);

		node.setImage(this.autoSymbolImage);
		node.setBackground(getColorOfTour(lastTracking.getTour()));

		pointRenderer.drawImage(node);
	}


}
