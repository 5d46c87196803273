/*
 * Draws one tour layer on a navigator map panel: route lines with and without direction arrows,
 * access points, numbered building markers for the tour's parcels, subscriptions and letters, pick
 * points, POIs and start and end icons. Callers first hand over the models with setObjects and
 * then the route geometry with one of the setSharp methods, because setObjects clears any geometry
 * set before it. paintOnto runs on every repaint. It builds a map from marker node to the models
 * sharing that location lazily and keeps it until setSharp or a zoom change on the panel resets
 * it. Line colour and width come from a static legend table filled from properties at class load,
 * and area colours live in a static cache shared by all instances.
 */
package de.alrevio.peppergis.client.manager.filter;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.filter.LegendeRendererAttribute;
import de.alrevio.peppergis.client.gui.filter.LegendeRendererPosition;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourLegendType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.LogisticTourDtoUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;
import org.ralsarix.swing.navigator.listener.NavigatorRendererListener;
import org.ralsarix.swing.navigator.listener.NavigatorRendererUppChangedEvent;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllObjectFilterLayerRenderer implements NavigatorRenderer {

	private static final Logger LOGGER = LoggerFactory.getLogger(AllObjectFilterLayerRenderer.class);

	/**
	 * Start and end icons, loaded once in the static block; each is drawn only when the matching
	 * start or end POI list is empty.
	 */
	private	static final Image TOUR_START_IMAGE;
	private	static final Image TOUR_END_IMAGE;

	/**
	 * Legend table keyed by vehicle type and shared by all instances; getSortOrder, getLineColor
	 * and getLineScale look up entries in it and expect HISTORY, MOTORCAR, BIKE and FOOT to be
	 * present.
	 */
	public static Map<AreaObjectTourLegendType, LegendeRendererAttribute> LEGENDE_RENDERER_MAP;
	/**
	 * Colour per area, shared across instances and filled by setArea or lazily by getAreaColor, so
	 * one area keeps the same colour in every layer.
	 */
	public static Map<AreaObjectModel, Color> AREAOBJECT_COLOR_CACHE = new HashMap<>();
	public static int MIN_AREA_SORT_ORDER = 100;


	static {
		try {
			// An unreadable image turns the IOException into a RuntimeException, which makes class
			// initialisation fail.
			TOUR_START_IMAGE = ImageIO.read(AllObjectFilterLayerRenderer.class.getResourceAsStream("/images/tour/tour_start.png"));
			TOUR_END_IMAGE = ImageIO.read(AllObjectFilterLayerRenderer.class.getResourceAsStream("/images/tour/tour_end.png"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		//Default-LiniendickenWerte lesen
		LegendeRendererPosition positionHistory = LegendeRendererPosition.TOP;
		LegendeRendererPosition positionMotor 	= LegendeRendererPosition.MIDDLE_1;
		LegendeRendererPosition positionBike 	= LegendeRendererPosition.MIDDLE;
		LegendeRendererPosition positionFoot 	= LegendeRendererPosition.BOTTOM;
		try{
			// Enum.valueOf throws on a missing property (null name) or an unknown name; the empty
			// catch then keeps all four defaults, so one bad entry also discards the other three.
			LegendeRendererPosition newHistory = LegendeRendererPosition.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.position.history"));
			LegendeRendererPosition newMotor = LegendeRendererPosition.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.position.motor"));
			LegendeRendererPosition newBike = LegendeRendererPosition.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.position.bike"));
			LegendeRendererPosition newFoot = LegendeRendererPosition.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.position.foot"));
			// The three vehicle positions must be pairwise different; the history position is not
			// compared with them. Example: motor=MIDDLE and bike=MIDDLE logs the warning and keeps
			// the defaults.
			if(newHistory != null && newMotor != newBike && newMotor != newFoot && newBike != newFoot){
				positionHistory = newHistory;
				positionMotor = newMotor;
				positionBike = newBike;
				positionFoot = newFoot;
			}else{
				LOGGER.warn("Invalid vehicle renderer positions");
			}
		}catch(Exception e){
		}
		// Each width is parsed in its own try block, so a missing or non-numeric entry falls back
		// only for that width: width.bike=abc leaves bike at 5 while valid motor and foot values
		// are still used.
		int lineWidthHistory = 3;
		int lineWidthMotor = 4;
		int lineWidthBike = 5;
		int lineWidthFoot = 6;
		try{
			lineWidthHistory = Integer.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.line.width.history")).intValue();		}catch(Exception e){
		}
		try{
			lineWidthMotor = Integer.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.line.width.motor")).intValue();		}catch(Exception e){
		}
		try{
			lineWidthBike = Integer.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.line.width.bike")).intValue();		}catch(Exception e){
		}
		try{
			lineWidthFoot = Integer.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.line.width.foot")).intValue();		}catch(Exception e){
		}

		// The field has no initializer, so it is null here and the table is built once per class
		// load; HISTORY gets no colour because getLineColor uses the area colour for it.
		if(LEGENDE_RENDERER_MAP == null){
			LEGENDE_RENDERER_MAP =  new HashMap<>();
			LEGENDE_RENDERER_MAP.put(AreaObjectTourLegendType.HISTORY, 	new LegendeRendererAttribute(positionHistory, 	lineWidthHistory, null));
			LEGENDE_RENDERER_MAP.put(AreaObjectTourLegendType.MOTORCAR, 	new LegendeRendererAttribute(positionMotor, 	lineWidthMotor, PeppergisConstants.MOTOR_SEGMENT_COLOR));
			LEGENDE_RENDERER_MAP.put(AreaObjectTourLegendType.BIKE, 		new LegendeRendererAttribute(positionBike, 	lineWidthBike, PeppergisConstants.BIKE_SEGMENT_COLOR));
			LEGENDE_RENDERER_MAP.put(AreaObjectTourLegendType.FOOT, 		new LegendeRendererAttribute(positionFoot, 	lineWidthFoot, PeppergisConstants.FOOT_SEGMENT_COLOR));
		}

	}

	/**
	 * Only the active flag is set; every list stays null until setObjects or setSharp supplies it.
	 */
	public AllObjectFilterLayerRenderer(boolean active) {
		super();
		this.active = active;
	}

	/**
	 * Supplies the coordinate factory for drawing and is required by paintOnto, setActive and
	 * getAreaRectangles; it is set through setNavigatorPanel.
	 */
	private NavigatorPanel navigatorPanel;


	/**
	 * Start and end POIs and pick points are drawn with an S or Z label, and initRendererNodeMap
	 * gives models found in them the label 0, so these lists must be non-null whenever a node map
	 * is built.
	 */
	private List<ParcelModel> startPois;
	private List<ParcelModel> endPois;
	private List<ParcelModel> startPickPoints;
	private List<ParcelModel> endPickPoints;
	/**
	 * points and accessPoints are parallel lists filled from the same tuples in setSharp, so index
	 * i in both belongs to the same stop; getPoints relies on their sizes being equal.
	 */
	private List<ImmutablePoint> points;
	private List<ImmutablePoint> accessPoints;
	/**
	 * Route segments drawn with and without direction arrows; setSharp adapts the arrowed ones to
	 * the access points.
	 */
	private List<ImmutableLineString> linestringsWithArrow;
	private List<ImmutableLineString> linestringsWithoutArrow;
	/**
	 * When false, node labels show house number plus extension instead of the running index.
	 */
	private boolean withIndex;
	private boolean active;

	/**
	 * Listeners told by fireActiveChanged when the active flag changes.
	 */
	private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<NavigatorRendererActiveListener>();

	//Für die Sortierung
	private int sortOrder = NavigatorRenderer.SORT_ORDER_DEFAULT;

	/**
	 * Selects the legend entry for colour, width and sort order; null means history-like drawing
	 * at scale 1 and last place in the sort order.
	 */
	private AreaObjectTourLegendType legendType;
	private AreaTourType areaTourType;
	private AreaObjectModel area;
	private List<Model> orderedObjects;
	private List<Model> nullGeomModels;
	/**
	 * Marker nodes mapped to the models drawn at that spot, in insertion order; null means it must
	 * be rebuilt on the next paint.
	 */
	private Map<RendererNode, List<Model>> rendererNodeMap;
	/**
	 * Reference date and flags handed to SubscriptionModelUtil and LocationWrapperFactory to
	 * choose a subscription's location.
	 */
	private Date 				date;
	private boolean 			ignoreBreakTimes;
	private boolean 			ignoreWeekdays;

	/**
	 * Paints in a fixed order so later items lie on top: lines, access points, building markers,
	 * pick points, POIs, then start and end icons. The marker margin is 10·upp^0.8 map units, so
	 * it grows slower than the zoom: upp 1 gives 10, upp 32 gives 160, which is 5 pixels on screen
	 * instead of 10.
	 */
	@Override
	public Paint paintOnto(Graphics2D g2d,Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
						   double upp) {
		ManagerPointRenderer tourPointRenderer = new ManagerPointRenderer(g2d, upp, this.navigatorPanel.getCoordinateFactory(), null);
		double margin = 10d * Math.pow(upp, -0.2) * upp;

		//Linien zeichnen
		if (linestringsWithArrow != null && !linestringsWithArrow.isEmpty()) {
			// A new line renderer per call carries the current upp; each line is transformed with
			// the panel's coordinate factory before drawing.
			SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp, true, this.navigatorPanel.getCoordinateFactory());
			for (ImmutableLineString lineString : linestringsWithArrow) {
				if (lineString != null) {
					solidLineRenderer.render(g2d, lineString.getTransformed(this.navigatorPanel.getCoordinateFactory()) ,getLineColor(), getLineScale());
				}
			}
		}
		if (linestringsWithoutArrow != null && !linestringsWithoutArrow.isEmpty()) {
			SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp, false, this.navigatorPanel.getCoordinateFactory());
			for (ImmutableLineString lineString : linestringsWithoutArrow) {
				if (lineString != null) {
					solidLineRenderer.render(g2d, lineString.getTransformed(this.navigatorPanel.getCoordinateFactory()),getLineColor(), getLineScale());
				}
			}
		}

		//Access-Punkte zeichnen
		if (accessPoints != null && !accessPoints.isEmpty()) {
			// Each access point becomes a node of size 1 with the line colour passed for both
			// colours, so it matches the lines around it.
			for (ImmutablePoint p : accessPoints) {
				RendererNode node = new RendererNode(null, p.getCoordinate(), getLineColor(), getLineColor(), 1d);
				tourPointRenderer.drawPoint(node);
			}
		}

		// Uses the date and flags stored by setObjects, not values from the paint call.
		drawObjects(tourPointRenderer, margin, date, ignoreBreakTimes, ignoreWeekdays);


		//Pickpoints
		tourPointRenderer.drawPoiParcelsWithImage(this.endPickPoints, margin, null, getLineColor(), "Z");
		// End labels are drawn first, so start labels are painted after them.
		tourPointRenderer.drawPoiParcelsWithImage(this.startPickPoints, margin, null, getLineColor(), "S");

		//POIs
		tourPointRenderer.drawPoiParcelsWithImage(this.endPois, margin, null, getLineColor(), "Z");
		tourPointRenderer.drawPoiParcelsWithImage(this.startPois, margin, null, getLineColor(), "S");

		//Start und Ende zeichnen
		if (points != null && !points.isEmpty()) {
			// The fallback icons mark the first and last entry of points and are skipped when the
			// matching POI list supplies its own markers.
			if (endPois == null || endPois.size() == 0) {
				tourPointRenderer.drawImage(points.get(points.size() - 1), TOUR_END_IMAGE);
			}
			if (startPois == null || startPois.size() == 0) {
				tourPointRenderer.drawImage(points.get(0), TOUR_START_IMAGE);
			}
		}

		return Paint.EMPTY;
	}

	/**
	 * Above 2.1 units per pixel labels are left out. Without a tour type each stop in points
	 * becomes a marker numbered from 1 in route order. With one, markers come from the cached node
	 * map, and a node holding several models gets its count in bold at x+width, y+height of the
	 * rectangle DrawUtil builds around it.
	 */
	private void drawObjects(ManagerPointRenderer tourPointRenderer, double margin, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays){
		boolean withoutText = tourPointRenderer.getUpp() > 2.1;
		//Gebaeude
		if(areaTourType == null){
			int index = 1;
			for(ImmutablePoint p : points){
				String string=String.valueOf(index++);
				RendererNode node = new RendererNode(string, p.getCoordinate(), Color.BLACK, Color.WHITE, margin);
				tourPointRenderer.drawBuilding(node, false, withoutText);
			}
		}else{
			// Builds the map only if it was reset; otherwise the existing nodes and their margin
			// are reused.
			initRendererNodeMap(margin, date, ignoreBreakTimes, ignoreWeekdays);
			Set<RendererNode> nodes = this.rendererNodeMap.keySet();
			for(RendererNode node : nodes){
				tourPointRenderer.drawBuilding(node, false, withoutText);
				int size = rendererNodeMap.get(node).size();
				if(!withoutText && size > 1){
					Coordinate coordinate = node.getCoordinate();
					Rectangle2D.Double rectangle = DrawUtil.getRectangle(coordinate, margin, margin * 0.75);
					Coordinate sizeCoord = coordinate.getFactory().createCoordinate(rectangle.x + rectangle.width, rectangle.y + rectangle.height);
					RendererNode sizeNode = new RendererNode(String.valueOf(size), sizeCoord, getAreaColor(), Color.WHITE, margin);
					sizeNode.setFontStyle(Font.BOLD);
					tourPointRenderer.drawText(sizeNode);
				}
			}
		}
	}

	/**
	 * Models whose location lies within tolerance 1 of an existing node join that node instead of
	 * getting a new one, found by a linear scan over all nodes. The counter advances for every
	 * non-POI model, merged ones included, so labels follow model order: A gets 1, B at A's spot
	 * joins it, C gets 3. POIs get label 0 and do not advance the counter.
	 */
	private void initRendererNodeMap(double margin, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays){
		if(this.rendererNodeMap == null){
			this.rendererNodeMap = new LinkedHashMap<>();
			int index = 1;
			for(Model m : getOrderedObjects()){
				ImmutablePoint point = null;
				LocationWrapper wrapper = null;
				Color background = Color.WHITE;
				// Letters get the LETTER_COLOR background while parcels and subscriptions keep
				// white; other model types leave point and wrapper null and go to the isNullPoint
				// check.
				if(m instanceof ParcelModel){
					ParcelModel parcel = (ParcelModel) m;
					point = parcel.getGeom();
					wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
				}else if(m instanceof SubscriptionModel){
					SubscriptionModel subscription = (SubscriptionModel) m;
					point = SubscriptionModelUtil.getGeom(subscription, date, ignoreBreakTimes, ignoreWeekdays);
					wrapper =  LocationWrapperFactory.INSTANCE.createLocationWrapper(subscription, date, ignoreBreakTimes, ignoreWeekdays);
				}else if(m instanceof LetterModel){
					LetterModel letter = (LetterModel) m;
					point = LetterModelUtil.getGeom(letter);
					wrapper =  LocationWrapperFactory.INSTANCE.createLocationWrapper(letter, date, ignoreBreakTimes, ignoreWeekdays);
					background = PeppergisConstants.LETTER_COLOR;
				}
				// Models without a usable point are logged and skipped, so they get neither a node
				// nor a number.
				if(GeoUtil.isNullPoint(point)){
					LOGGER.error("a model with null point: " + m);
					continue;
				}
				Coordinate coordinate = point.getCoordinate();
				List<Model> found = null;
				for(RendererNode node : this.rendererNodeMap.keySet()){
					if(GeoUtil.areSamePoints(coordinate, node.getCoordinate(), 1d)){
						found = this.rendererNodeMap.get(node);
						break;
					}
				}
				boolean isPoi = this.startPois.contains(m) ||
						this.startPickPoints.contains(m) ||
						this.endPois.contains(m) ||
						this.endPickPoints.contains(m);

				if(found == null){
					String text = String.valueOf(isPoi ? 0 : index);
					// House numbers replace the label entirely, including the 0 of a POI.
					if(!isWithIndex()){ //Hausnummer anzeigen
						text = FormUtil.getStringDisplay(wrapper.getHousenumber())+ FormUtil.getStringDisplay(wrapper.getHousenumberExtension());
					}
					RendererNode newNode = new RendererNode(text, coordinate, getAreaColor(), background, margin);
					found = new ArrayList<>();
					this.rendererNodeMap.put(newNode, found);
				}
				found.add(m);

				if(!isPoi){
					index ++;
				}
			}

			// Models from the null-geometry list are numbered separately from 1, never merged, and
			// each gets its own node with the NULL_GEOM_COLOR background; the singleton list is
			// immutable, so nothing can be added to it later.
			index = 1;
			for(Model nullGeom : getAllNullGeoms()){
				ImmutablePoint point = null;
				LocationWrapper wrapper = null;
				if(nullGeom instanceof ParcelModel){
					ParcelModel parcel = (ParcelModel) nullGeom;
					point = parcel.getGeom();
					wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
				}else if(nullGeom instanceof SubscriptionModel){
					SubscriptionModel subscription = (SubscriptionModel) nullGeom;
					point = SubscriptionModelUtil.getGeom(subscription, date, ignoreBreakTimes, ignoreWeekdays);
					wrapper =  LocationWrapperFactory.INSTANCE.createLocationWrapper(subscription, date, ignoreBreakTimes, ignoreWeekdays);
				}else if(nullGeom instanceof LetterModel){
					LetterModel letter = (LetterModel) nullGeom;
					point = LetterModelUtil.getGeom(letter);
					wrapper =  LocationWrapperFactory.INSTANCE.createLocationWrapper(letter, date, ignoreBreakTimes, ignoreWeekdays);
				}
				if(GeoUtil.isNullPoint(point)){
					LOGGER.error("a model with null point: " + nullGeom);
					continue;
				}
				String text = String.valueOf(index);
				if(!isWithIndex()){ //Hausnummer anzeigen
					text = FormUtil.getStringDisplay(wrapper.getHousenumber())+ FormUtil.getStringDisplay(wrapper.getHousenumberExtension());
				}
				RendererNode newNode = new RendererNode(text, point.getCoordinate(), getAreaColor(), PeppergisConstants.NULL_GEOM_COLOR, margin);

				this.rendererNodeMap.put(newNode, Collections.singletonList(nullGeom));
				index ++;
			}
		}
	}

	/**
	 * Nothing is prepared ahead; all work happens in paintOnto.
	 */
	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
			double upp) {
	}

	@Override
	public boolean isActive() {
		return active;
	}

	/**
	 * Delegates to Object.clone, a shallow copy; createClone is the reflective alternative.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}


	/**
	 * Each call registers a new upp listener on the given panel. It clears the node map because
	 * node margins depend on upp, so the next paint rebuilds them at the new scale.
	 */
	@Override
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
		if(this.navigatorPanel != null){
			this.navigatorPanel.addRendererListener(new NavigatorRendererListener() {

				@Override
				public void navigatorUppChanged(NavigatorRendererUppChangedEvent e) {
					NavigatorRendererListener.super.navigatorUppChanged(e);
					//Zurücksetzen, damit die Knoten neu erstellt werden
					rendererNodeMap = null;
				}

			});
		}
	}

	/**
	 * Replaces a null list with an immutable empty list, so loops over it need no null check.
	 */
	public List<Model> getOrderedObjects() {
		return this.orderedObjects != null ? this.orderedObjects : (this.orderedObjects = Collections.emptyList());
	}

	public List<Model> getAllNullGeoms() {
		return this.nullGeomModels != null ? this.nullGeomModels : (this.nullGeomModels = Collections.emptyList());
	}
	/**
	 * Stores the models and location settings, then clears route points, lines and the node map
	 * through setSharp with empty lists, so route geometry must be set afterwards.
	 */
	public void setObjects(
			List<ParcelModel> startPois,
			List<ParcelModel> endPois,
			List<ParcelModel> startPickPoints,
			List<ParcelModel> endPickPoints,
			List<Model> orderedObjects,
			List<Model> nullGeomModels,
			AreaTourType areaTourType,
			Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) {
		this.startPois = startPois;
		this.startPickPoints = startPickPoints;
		this.endPois = endPois;
		this.endPickPoints = endPickPoints;
		this.orderedObjects = orderedObjects;
		this.nullGeomModels = nullGeomModels;
		this.areaTourType = areaTourType;
		this.date = date;
		this.ignoreBreakTimes = ignoreBreakTimes;
		this.ignoreWeekdays = ignoreWeekdays;
		setSharp(Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
	}

	public AreaTourType getAreaTourType() {
		return areaTourType;
	}

	/**
	 * Repaints and notifies listeners only on an actual change, and needs the navigator panel to
	 * be set.
	 */
	public void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;
			this.navigatorPanel.repaint(10);
			fireActiveChanged();
		}
	}

	/**
	 * Gibt ein Rechtecke für alle Gebiete der Gewerke zurück.
	 * @return Set mit Koordinaten
	 */
	public Set<Coordinate> getAreaRectangles() {
		// Collects transformed model locations, the access points and every non-null line vertex,
		// and lets GeoUtils compute the rectangle from them. Line vertices are only read when
		// accessPoints is non-null, which holds after any setSharp call.
		Set<ImmutablePoint> pointSet = new HashSet<>();
		CoordinateFactory coordinateFactory = this.navigatorPanel.getCoordinateFactory();
		for(Model m : getOrderedObjects()){
			ImmutablePoint point = null;
			if(m instanceof ParcelModel){
				point = ((ParcelModel) m).getGeom();
			}else if(m instanceof SubscriptionModel){
				point =  SubscriptionModelUtil.getGeom((SubscriptionModel) m, this.date, this.ignoreBreakTimes, this.ignoreWeekdays);
			}else if(m instanceof LetterModel){
				point =  LetterModelUtil.getGeom((LetterModel) m);
			}
			if(!GeoUtil.isNullPoint(point)){
				pointSet.add(point.getTransformed(coordinateFactory));
			}
		}
		if(accessPoints != null){
			pointSet.addAll(accessPoints);
			if (linestringsWithArrow != null && !linestringsWithArrow.isEmpty()) {
				for (int i=0; i<linestringsWithArrow.size(); i++) {
					ImmutableLineString line = linestringsWithArrow.get(i);
					if (line != null && !line.getCoordinates().isEmpty()) {
						List<ImmutablePoint> ps = line.getCoordinates();
						for (ImmutablePoint point : ps) {
							if(point != null){
								ImmutablePoint transformedPoint = point.getTransformed(coordinateFactory);
								pointSet.add(transformedPoint);
							}
						}
					}
				}
			}

			if (linestringsWithoutArrow != null && !linestringsWithoutArrow.isEmpty()) {
				for (int i=0; i<linestringsWithoutArrow.size(); i++) {
					ImmutableLineString line = linestringsWithoutArrow.get(i);
					if (line != null && !line.getCoordinates().isEmpty()) {
						List<ImmutablePoint> ps = line.getCoordinates();
						for (ImmutablePoint point : ps) {
							if(point != null){
								ImmutablePoint transformedPoint = point.getTransformed(coordinateFactory);
								pointSet.add(transformedPoint);
							}
						}
					}
				}
			}
		}
		return GeoUtils.getAreaRectangle(pointSet);
	}

	/**
	 * Derives the stop/access pairs from the tour and from them the access line strings, stored
	 * without arrows, while the tour's line strings get arrows.
	 */
	public void setSharp(LogisticTourDto<?> logisticTourDto) {
		List<Tupel<ImmutablePoint, ImmutablePoint>> tupels = LogisticTourDtoUtil.getPoints(logisticTourDto);
		List<ImmutableLineString> linestringsWithoutArrow = LogisticTourDtoUtil.getAccessLinestrings(logisticTourDto, tupels);
		List<ImmutableLineString> linestringsWithArrow = LogisticTourDtoUtil.getLineStrings(logisticTourDto);
		setSharp(tupels, linestringsWithoutArrow, linestringsWithArrow);
	}

	public void setSharp(List<Tupel<ImmutablePoint, ImmutablePoint>> tupels, List<ImmutableLineString> linestringsWithoutArrow,
						 List<ImmutableLineString> linestringsWithArrow) {
		// tupels must not be null. Element 1 of each pair goes to points and element 2 to
		// accessPoints at the same index. The arrowed lines are adjusted to the access points
		// through GeoUtil, and the node map is reset so the markers follow the new data.
		this.points = new ArrayList<>(tupels.size());
		this.accessPoints = new ArrayList<>(tupels.size());
		for (Tupel<ImmutablePoint, ImmutablePoint> tupel : tupels) {
			this.points.add(tupel.getElement1());
			this.accessPoints.add(tupel.getElement2());
		}
		this.linestringsWithoutArrow = linestringsWithoutArrow;
		this.linestringsWithArrow = GeoUtil.adaptLineStringCollection(linestringsWithArrow, this.accessPoints);
		this.rendererNodeMap = null;
	}

	public List<Tupel<ImmutablePoint, ImmutablePoint>> getPoints() {
		// Rebuilds the pairs from the parallel lists, and returns an immutable empty list when
		// there are no access points.
		if (this.accessPoints == null || this.accessPoints.isEmpty()) {
			return Collections.EMPTY_LIST;
		}
		List<Tupel<ImmutablePoint, ImmutablePoint>> tupels = new ArrayList<>(this.accessPoints.size());
		for (int i=0; i<this.accessPoints.size(); i++) {
			tupels.add(new Tupel(this.points.get(i), this.accessPoints.get(i)));
		}
		return tupels;
	}

	/**
	 * Copies every non-final field declared here into a new instance by reflection, including the
	 * non-final static ones, which just get their own values back. Lists, maps and the listener
	 * list are shared references, not copies, so clone and source notify the same listeners.
	 */
	public AllObjectFilterLayerRenderer createClone(boolean active) {
		AllObjectFilterLayerRenderer clone = new AllObjectFilterLayerRenderer(active);
		for (Field field : AllObjectFilterLayerRenderer.class.getDeclaredFields()) {
			try {
				if (!Modifier.isFinal(field.getModifiers())) {
					field.set(clone, field.get(this));
				}
			} catch (IllegalArgumentException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return clone;
	}

	public void setWithIndex(boolean withIndex) {
		this.withIndex = withIndex;
	}

	public boolean isWithIndex() {
		return this.withIndex;
	}

	@Override
	public String getName() {
		return "ParcelFilterLayerRenderer";
	}

	@Override
	public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		this.navigatorPanelActiveListeners.add(navigatorPanelActiveListener);
	}

	@Override
	public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
		this.navigatorPanelActiveListeners.remove(navigatorPanelActiveListener);
	}

	/**
	 * Sends the current active state to each registered listener in registration order.
	 */
	protected void fireActiveChanged() {
		NavigatorRendererActivateEvent navigatorPanelActivateEvent = new NavigatorRendererActivateEvent(this, isActive());
		for (NavigatorRendererActiveListener navigatorPanelActiveListener : this.navigatorPanelActiveListeners) {
			navigatorPanelActiveListener.valueChanged(navigatorPanelActivateEvent);
		}
	}

	@Override
	public void close() {
	}

	/**
	 * Without a legend type the layer sorts last. Otherwise the base sortOrder plus the position
	 * offset from the legend table orders a tour's layers by vehicle position.
	 */
	@Override
	public int getSortOrder() {
		return legendType == null ? Integer.MAX_VALUE : this.sortOrder + LEGENDE_RENDERER_MAP.get(legendType).getPostion().getSortOrder();
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setLegendType(AreaObjectTourLegendType legendType) {
		this.legendType = legendType;
	}

	/**
	 * The colour goes into the shared cache for this area and so also affects other instances
	 * showing it; a null colour keeps whatever the cache holds.
	 */
	public void setArea(AreaObjectModel area, Color color) {
		this.area = area;
		if(color != null){
			AREAOBJECT_COLOR_CACHE.put(area, color);
		}
	}

	/**
	 * Takes colours from GeoUtil's sequence until one is not white, since white is the default
	 * node background, then caches it; a null area is a valid HashMap key and gets one shared
	 * colour.
	 */
	private Color getAreaColor(){
		Color color = AREAOBJECT_COLOR_CACHE.get(this.area);
		if(color == null){
			do{
				color = GeoUtil.getNextColor(null);
			}while(color.equals(Color.WHITE));

			AREAOBJECT_COLOR_CACHE.put(this.area, color);
		}
		return color;
	}

	/**
	 * Null and HISTORY use the area colour, or black when no area is set; vehicle types use their
	 * fixed colour from the legend table.
	 */
	private Color getLineColor(){
		if(legendType == null || legendType == AreaObjectTourLegendType.HISTORY){
			return this.area != null ? getAreaColor() : Color.BLACK;
		}
		return LEGENDE_RENDERER_MAP.get(legendType).getColor();
	}

	/**
	 * The width from the legend table is capped at WIDTH_MAX and expressed as a multiple of
	 * DEFAULTWIDTH; with no legend type the HISTORY width is read but the scale is 1.
	 */
	private float getLineScale(){
		AreaObjectTourLegendType l = legendType;
		if(l == null){
			l = AreaObjectTourLegendType.HISTORY;
		}
		LegendeRendererAttribute legendeRendererAttribute = LEGENDE_RENDERER_MAP.get(l);
		double lineWidth = Math.min(AbstractLineRenderer.WIDTH_MAX.doubleValue(), legendeRendererAttribute.getLineWidth().doubleValue());

		return legendType == null ? 1 : (float) (lineWidth / AbstractLineRenderer.DEFAULTWIDTH.doubleValue());
	}

}
