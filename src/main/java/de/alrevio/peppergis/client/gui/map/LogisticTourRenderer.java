/*
 * Draws one delivery tour onto a navigator map panel: route lines, a dot at each stop's access
 * point, building labels, start and end rhombi, and start and end images. setLogisticTour loads
 * the tour into two line-string lists and a filtered stop list, and paintOnto then draws lines,
 * dots, labels, rhombi and images in that order, so each later layer covers the earlier ones.
 * Grouped labels are built lazily by initNodeMap and cached in nodeMap until a zoom change clears
 * it. Static state, shared by every instance, holds the legend attributes per travel type, read
 * once from properties, and a color per area.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.filter.LegendeRendererAttribute;
import de.alrevio.peppergis.client.gui.filter.LegendeRendererPosition;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourLegendType;
import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.peppergis.client.util.LogisticTourDtoUtil;
import de.alrevio.peppergis.helper.PointEntityId;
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
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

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

public class LogisticTourRenderer implements NavigatorRenderer{
	
	/**
	 * Loaded once when the class is initialised; an IOException is rethrown unchecked, so a failed
	 * read makes class initialisation fail.
	 */
	private static final Image TOUR_START_IMAGE;
	private static final Image TOUR_END_IMAGE;
	static {
		try {
			TOUR_START_IMAGE = ImageIO.read(LogisticTourRenderer.class.getResourceAsStream("/images/tour/tour_start.png"));
			TOUR_END_IMAGE = ImageIO.read(LogisticTourRenderer.class.getResourceAsStream("/images/tour/tour_end.png"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Position, line width and color per legend type, filled by the second static block only if
	 * still null; getSortOrder, getLineColor and getLineScale read it.
	 */
	public static Map<AreaObjectTourLegendType, LegendeRendererAttribute> LEGENDE_RENDERER_MAP;
	/**
	 * Area id to color, shared by all renderers so every renderer of one area uses the same color;
	 * filled by setArea or on first miss in getAreaColor.
	 */
	public static Map<Long,Color> AREAOBJECT_COLOR_CACHE = new HashMap<>();
	public static int MIN_AREA_SORT_ORDER = 100;

	private NavigatorPanel navigatorPanel;
	private List<LogisticStopDto<PointEntityId>> startPois;
	private List<LogisticStopDto<PointEntityId>> endPois;
	private List<LogisticStopDto<PointEntityId>> startPickPoints;
	private List<LogisticStopDto<PointEntityId>> endPickPoints;
	/**
	 * Stops with a non-null id and point type; null until setLogisticTour, and while null
	 * paintOnto draws nothing.
	 */
	private List<LogisticStopDto<PointEntityId>> stops; 
	/**
	 * Stops the tour marks as ignored; initNodeMap labels them with a separate numbering and the
	 * null-geometry background color.
	 */
	private Collection<LogisticStopDto<PointEntityId>> ignored; 
	
	/**
	 * Route lines adapted to the access points in setSharp, drawn with the arrow flag set; the
	 * list below holds the access links drawn without it.
	 */
	private List<ImmutableLineString> linestringsWithArrow; 
	private List<ImmutableLineString> linestringsWithoutArrow; 
	private boolean withIndex;
	private boolean active;
	private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<NavigatorRendererActiveListener>();
	private int sortOrder = NavigatorRenderer.SORT_ORDER_DEFAULT;

	private AreaObjectTourLegendType legendType;
	private AreaTourType areaTourType;
	private Long area;
	/**
	 * Cache of label nodes to the stops sharing that spot; null means rebuild, and it is reset on
	 * every zoom change because node sizes depend on the margin.
	 */
	private Map<RendererNode,List<LogisticStopDto<PointEntityId>>> nodeMap;
	

	static{
		// Defaults, kept when the properties are missing or invalid.
		LegendeRendererPosition positionHistory = LegendeRendererPosition.TOP;
		LegendeRendererPosition positionMotor = LegendeRendererPosition.MIDDLE_1;
		LegendeRendererPosition positionBike = LegendeRendererPosition.MIDDLE; 
		LegendeRendererPosition positionFoot = LegendeRendererPosition.BOTTOM;
		// valueOf throws on a missing key or unknown name, and the catch is silent; the
		// assignments come only after all four parse, so one bad key keeps all four defaults.
		try{
			LegendeRendererPosition newHistory = LegendeRendererPosition.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.position.history"));
			LegendeRendererPosition newMotor = LegendeRendererPosition.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.position.motor"));
			LegendeRendererPosition newBike = LegendeRendererPosition.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.position.bike"));
			LegendeRendererPosition newFoot = LegendeRendererPosition.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.position.foot"));
			// Motor, bike and foot must lie at pairwise different positions, while history may
			// share one; for example motor and bike both TOP prints the error and keeps the
			// defaults.
			if(newHistory != null && (newMotor != newBike && newMotor != newFoot) && newBike != newFoot){//Motor, Fahrrad und Fuß verschieden
				positionHistory = newHistory;
				positionMotor = newMotor;
				positionBike = newBike;
				positionFoot = newFoot;
			}else{
				System.err.println("Invalid vehicle renderer positions");
			}
		}catch(Exception e){
			
		}
		// Each width is parsed in its own try, so one bad or missing value falls back only for
		// that type; Integer.valueOf on a missing key throws and is caught.
		int lineWidthHistory = 3;
		int lineWidthMotor = 4;
		int lineWidthBike = 5;
		int lineWidthFoot = 6;
		
		try{
			lineWidthHistory = Integer.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.line.width.history"));
		}catch(Exception e){
			
		}
		try{
			lineWidthMotor = Integer.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.line.width.motor"));
		}catch(Exception e){
			
		}
		try{
			lineWidthBike = Integer.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.line.width.bike"));
		}catch(Exception e){
			
		}
		try{
			lineWidthFoot = Integer.valueOf(ModelEnviroment.getProperties().getProperty("areatour.renderer.line.width.foot"));
		}catch(Exception e){
			
		}
		// History gets no color because getLineColor uses the area color, or black, for HISTORY
		// instead.
		if(LogisticTourRenderer.LEGENDE_RENDERER_MAP == null){
			LogisticTourRenderer.LEGENDE_RENDERER_MAP = new HashMap<>();//position, lineWidth, color
			LogisticTourRenderer.LEGENDE_RENDERER_MAP.put(AreaObjectTourLegendType.HISTORY,new LegendeRendererAttribute(positionHistory,lineWidthHistory, null) );
			LogisticTourRenderer.LEGENDE_RENDERER_MAP.put(AreaObjectTourLegendType.MOTORCAR,new LegendeRendererAttribute(positionMotor,lineWidthMotor, PeppergisConstants.MOTOR_SEGMENT_COLOR) );
			LogisticTourRenderer.LEGENDE_RENDERER_MAP.put(AreaObjectTourLegendType.BIKE, new LegendeRendererAttribute( positionBike,lineWidthBike, PeppergisConstants.BIKE_SEGMENT_COLOR) );
			LogisticTourRenderer.LEGENDE_RENDERER_MAP.put(AreaObjectTourLegendType.FOOT, new LegendeRendererAttribute(positionFoot,lineWidthFoot,PeppergisConstants.FOOT_SEGMENT_COLOR) );
		}
	}
	/**
	 * ignored is created here because setLogisticTour clears and refills it; the stop and line
	 * lists stay null until a tour is set.
	 */
	public LogisticTourRenderer(boolean active){
		super();
		this.active = active;
		this.ignored = new HashSet<>();
	}
	@Override
	public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		if(stops == null){
			return Paint.EMPTY;
		}
		ManagerPointRenderer pointRenderer = new ManagerPointRenderer(g2d,upp, navigatorPanel.getCoordinateFactory(), null);
		// margin = 10 * upp^0.8 in map units, so on screen it is 10 * upp^-0.2 pixels: upp 1 gives
		// 10, upp 32 gives 160 map units, that is 5 pixels, so markers shrink slowly when zooming
		// out.
		double margin = 10*Math.pow(upp,-0.2)*upp;
		// One renderer with the flag true for the arrowed list, then a new one with false for the
		// access links; null line strings are skipped in both loops.
		SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp,true, navigatorPanel.getCoordinateFactory());
		for(ImmutableLineString lineString : linestringsWithArrow){
			if(lineString == null){
				continue;
			}
			solidLineRenderer.render(g2d, lineString.getTransformed(navigatorPanel.getCoordinateFactory()),getLineColor(), getLineScale());
		}
		solidLineRenderer = new SolidLineRenderer(upp, false, navigatorPanel.getCoordinateFactory());
		for(ImmutableLineString lineString : linestringsWithoutArrow){
			if(lineString == null){
				continue;
			}
			solidLineRenderer.render(g2d, lineString.getTransformed(navigatorPanel.getCoordinateFactory()),getLineColor(), getLineScale());

		}
		// A small dot of size 1 at each stop's access geometry, in the line color, marks where the
		// route touches the stop.
		stops.forEach(o->{
			Coordinate c = o.getLocation().getAccessGeom().getGeoObject().getCoordinate();
			RendererNode node = new RendererNode(null, c, getLineColor(), getLineColor(), 1d);
			pointRenderer.drawPoint(node);
		});
		// Building labels go after lines and dots so they are painted on top of them.
		drawObjects(pointRenderer,margin);

		// End rhombi carry "Z" and start rhombi "S"; pick points are drawn before POIs, so a POI
		// at the same spot covers its pick point.
		drawPoiParcelsWithImage(endPickPoints, margin,"Z",pointRenderer);
		drawPoiParcelsWithImage(startPickPoints, margin,"S",pointRenderer);
		drawPoiParcelsWithImage(endPois, margin,"Z",pointRenderer);
		drawPoiParcelsWithImage(startPois, margin,"S",pointRenderer);
		
		// Checked only after the rhombi, because the images need a first and a last stop.
		if(stops.isEmpty()){
			return Paint.EMPTY;
		}
		LogisticStopDto<PointEntityId> firstStop = stops.get(0);
		LogisticStopDto<PointEntityId> lastStop = stops.get(stops.size()-1);
		// The end image is drawn before the start image, so with a single stop, or a tour ending
		// where it began, the start image stays visible.
		pointRenderer.drawImage(lastStop.getLocation().getGeom().getGeoObject(), TOUR_END_IMAGE);
		pointRenderer.drawImage(firstStop.getLocation().getGeom().getGeoObject(), TOUR_START_IMAGE);
		return Paint.EMPTY;
	}
	private void drawObjects(ManagerPointRenderer tourPointRenderer, double margin) {
		// Above 2.1 units per pixel labels are drawn without text. Without a tour type every stop
		// is numbered 1..n in list order with no grouping, and this is recomputed on each paint
		// instead of using nodeMap.
		boolean withoutText = tourPointRenderer.getUpp()>2.1;
		if(areaTourType == null){
			//Nur eine Liste ohne kumulation
			AtomicInteger index = new AtomicInteger(0);
			stops.forEach(o->{
				Coordinate c = o.getLocation().getGeom().getGeoObject().getCoordinate();
				String string = String.valueOf(index.addAndGet(1));
				RendererNode node1 = new RendererNode(string, c, Color.BLACK, Color.WHITE, margin);
				tourPointRenderer.drawBuilding(node1,false,withoutText);
			});
			return;
		}
		
		initNodeMap(margin);
		
		Set<RendererNode> nodes = nodeMap.keySet();
		// When text is shown and a node groups more than one stop, the count is drawn in bold at
		// the corner (x+width, y+height) of the label rectangle; for example three parcels in one
		// building get a node label plus "3".
		for(RendererNode node : nodes){
			tourPointRenderer.drawBuilding(node,false,withoutText);
			int size = nodeMap.get(node).size();
			if(!withoutText && size > 1){
				Coordinate coordinate = node.getCoordinate();
				Rectangle2D.Double rectangle = DrawUtil.getRectangle(coordinate, margin, margin*0.75);
				Coordinate sizeCoord = coordinate.getFactory().createCoordinate(rectangle.x + rectangle.width , rectangle.y + rectangle.height);
				RendererNode sizeNode = new RendererNode(String.valueOf(size), sizeCoord, getAreaColor(), Color.WHITE, margin);
				sizeNode.setFontStyle(Font.BOLD);
				tourPointRenderer.drawText(sizeNode);
			}
		}
	}
	/**
	 * Only LETTER stops (letter background) and PARCEL, POI_PARCEL and SUBSCRIPTION stops (white)
	 * are grouped; other types and null points are skipped. A stop within distance 1 of an
	 * existing node joins that node, found by a linear scan over all nodes. The counter i advances
	 * only for non-POI stops and POI nodes read "0": parcel A gives "1", POI B at a new spot gives
	 * "0", parcel C at A's spot joins A's node, and letter D then gives "3".
	 */
	private void initNodeMap(double margin) {
		if(nodeMap != null){
			return;
		}
		nodeMap = new HashMap<>();
		//Liste mit kumulation. Nummern ermittlen zu deren Objekte. 
		int i = 1;
		for(LogisticStopDto<PointEntityId> s : stops){
			LogisticLocationDto<PointEntityId> l = s.getLocation();
			ImmutablePoint point = l.getGeom().getGeoObject();
			Color background = Color.WHITE; 
			//Nur relevante Punkt nehmen
			switch(s.getId().getPointEnityType()){
				case LETTER: 
					background = PeppergisConstants.LETTER_COLOR;
					break;
				case PARCEL:
				case POI_PARCEL:
				case SUBSCRIPTION:
					break;
				default: continue;
			}
			if(GeoUtil.isNullPoint(point)){
				continue;
			}
			Coordinate c =	point.getCoordinate();
			
			List<LogisticStopDto<PointEntityId>> found = null;
			for(RendererNode node :nodeMap.keySet()){
				if(GeoUtil.areSamePoints(c, node.getCoordinate(), 1d)){
					found = nodeMap.get(node);
					break;
				}
			}
			boolean isPoi = startPois.contains(s)  
					|| startPickPoints.contains(s) 
					|| endPois.contains(s) 
					|| endPickPoints.contains(s);
			if(found == null){
				String text = String.valueOf(isPoi?0:i);
				
				if(!isWithIndex()){
					// Without index the label is the house number plus extension of the first stop
					// that created the node, even if later stops join it.
					text = FormUtil.getStringDisplay(l.getHousenumber())+FormUtil.getStringDisplay(l.getExtension());
				}
				
				RendererNode newNode = new RendererNode(text, c, getAreaColor(), background, margin);
				found = new ArrayList<>();
				nodeMap.put(newNode, found);
			}
			found.add(s);
			if(!isPoi){
				i++;
			}
		}
		// Ignored stops are numbered from 1 again; each gets its own node with no type filter, no
		// null-point check and no merging with nearby nodes.
		i = 1;
		for(LogisticStopDto<PointEntityId> o : ignored){
			LogisticLocationDto<PointEntityId> l = o.getLocation();
			String text = String.valueOf(i);
			
			if(!isWithIndex()){
				text = FormUtil.getStringDisplay(l.getHousenumber())+FormUtil.getStringDisplay(l.getExtension());
			}
			RendererNode newNode = new RendererNode(text, l.getGeom().getGeoObject().getCoordinate(), getAreaColor(), PeppergisConstants.NULL_GEOM_COLOR, margin);
			nodeMap.put(newNode, Collections.singletonList(o));
			i++;
		}
	}

	/**
	 * The second element of each point pair is taken as the stop's access point; the route lines
	 * are then adapted to those access points, while the access links are stored as built.
	 */
	private void setSharp(LogisticTourDto<?> logisticTour) {


		List<Tupel<ImmutablePoint, ImmutablePoint>> tupels =  LogisticTourDtoUtil.getPoints(logisticTour);
		List<ImmutableLineString> linestringsWithoutArrow = LogisticTourDtoUtil.getAccessLinestrings(logisticTour,tupels );
		List<ImmutableLineString> linestringsWithArrow = LogisticTourDtoUtil.getLineStrings(logisticTour);
		List<ImmutablePoint> accessPoints = new ArrayList<ImmutablePoint>(tupels.size());

		for (Tupel<ImmutablePoint, ImmutablePoint> tupel : tupels) {
			accessPoints.add(tupel.getElement2());
			
		}

		this.linestringsWithoutArrow = linestringsWithoutArrow;

		this.linestringsWithArrow = GeoUtil.adaptLineStringCollection(linestringsWithArrow, accessPoints);
	}

	/**
	 * Lines are computed before the stops are filtered; the ignored set is replaced in place
	 * rather than swapped for a new one.
	 */
	public void setLogisticTour(LogisticTourDto<PointEntityId> logisticTour) {

		setSharp(logisticTour);
		
		this.stops = LogisticTourDtoUtil.getAllStops(logisticTour ).stream().
						filter(o->o != null && o.getId()!= null && o.getId().getPointEnityType() != null).collect(Collectors.toList());
		this.ignored.clear();
		this.ignored.addAll(logisticTour.getIgnored());
	}

	/**
	 * Rhombi are drawn at 1.5 times the margin, so they are larger than the building labels; a
	 * null list or null point is skipped.
	 */
	private void drawPoiParcelsWithImage(List<LogisticStopDto<PointEntityId>> pois, double margin, String defaulText, ManagerPointRenderer  pointRenderer) {
		if(pois == null){
			return;
		}
		for(LogisticStopDto<PointEntityId> poi : pois){
			ImmutablePoint point = poi.getLocation().getGeom().getGeoObject();
			if(point == null){
				continue;
			}
			
			point.getTransformed(pointRenderer.getCoordinateFactory());
			pointRenderer.drawStopWithRhombus(point, defaulText, margin*1.5, getLineColor(), Color.WHITE);
		}
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		
	}

	@Override
	public boolean  isActive() {
		return this.active ;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		// The listener first runs the interface's default handling, then drops nodeMap so the next
		// paint rebuilds the labels with the new margin.
		this.navigatorPanel = navigatorPanel;
		if(this.navigatorPanel != null){
			this.navigatorPanel.addRendererListener(new NavigatorRendererListener() {
				@Override
				public void navigatorUppChanged(NavigatorRendererUppChangedEvent e) {
					NavigatorRendererListener.super.navigatorUppChanged(e);
					nodeMap = null;//CACHE löschen
				}
			});
		}
	}
	public AreaTourType getAreaTourType() {
		return areaTourType;
	}
	/**
	 * Acts only on a real change: it repaints after 10 ms and notifies listeners, and needs the
	 * navigator panel to be set.
	 */
	public void setActive(boolean active) {
		if(this.active != active){
			this.active = active;
			navigatorPanel.repaint(10);
			fireActiveChanged();
		}
	}
	
	/**
	 * Gathers each stop's geometry and access geometry, plus every vertex of both line lists,
	 * transformed into the panel's coordinates, and passes that set to GeoUtils for the area
	 * rectangle. Null points are skipped; with no stops an empty set is passed.
	 */
	public Set<Coordinate> getAreaRectangles(){
		Set<ImmutablePoint> pointSet = new HashSet<ImmutablePoint>();
		CoordinateFactory coordinateFactory = navigatorPanel.getCoordinateFactory(); 
		if(stops != null){

			stops.forEach(o->{
				ImmutablePoint p = o.getLocation().getGeom().getGeoObject();
				if(!GeoUtil.isNullPoint(p)){
					pointSet.add(p.getTransformed(coordinateFactory));
				}
				p = o.getLocation().getAccessGeom().getGeoObject();
				if(!GeoUtil.isNullPoint(p)){
					pointSet.add(p.getTransformed(coordinateFactory));
				}
			});
			
			if(linestringsWithArrow != null && !linestringsWithArrow.isEmpty()){
				for(int i = 0 ;i < linestringsWithArrow.size(); i++){
					ImmutableLineString line = linestringsWithArrow.get(i);
					if(line == null || line.getCoordinates().isEmpty()){
						continue;
					}else {
						List<ImmutablePoint> ps = line.getCoordinates();
						for (ImmutablePoint point : ps) {
							if(point == null)
								continue;
							ImmutablePoint transformedPoint = point.getTransformed(coordinateFactory);
							pointSet.add(transformedPoint);
						}
					}
				}
			}
			
			if(linestringsWithoutArrow != null && !linestringsWithoutArrow.isEmpty()){
				for(int i = 0 ;i < linestringsWithoutArrow.size(); i++){
					ImmutableLineString line = linestringsWithoutArrow.get(i);
					if(line == null || line.getCoordinates().isEmpty()){
						continue;
					}else {
						List<ImmutablePoint> ps = line.getCoordinates();
						for (ImmutablePoint point : ps) {
							if(point == null)
								continue;
							ImmutablePoint transformedPoint = point.getTransformed(coordinateFactory);
							pointSet.add(transformedPoint);
						}
					}
				}
			}
		}
		
		return GeoUtils.getAreaRectangle(pointSet);
		
	}
	/**
	 * Copies every non-final declared field by reflection, static ones included, by assigning
	 * references, so the clone shares the stop lists, line lists, ignored set, nodeMap and
	 * listener list with this renderer. Only active is then set to the requested value.
	 */
	public LogisticTourRenderer createClone(boolean active){
		
		LogisticTourRenderer clone = new LogisticTourRenderer(active);
		
		for(Field field :LogisticTourRenderer.class.getDeclaredFields()){
			try{
				if(!Modifier.isFinal(field.getModifiers())){
					field.set(clone, field.get(this));
				}
			}catch (IllegalArgumentException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		
		clone.active = active;
		return clone;
		
	}
	public void setWithIndex(boolean withIndex) {
		this.withIndex = withIndex;
	}
	public boolean isWithIndex() {
		return withIndex;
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
	 * The event carries the state after the change, read through isActive.
	 */
	private void fireActiveChanged(){
		NavigatorRendererActivateEvent navigatorPanelActivateEvent = new NavigatorRendererActivateEvent(this, isActive());
		for(NavigatorRendererActiveListener navigatorPanelActiveListener : navigatorPanelActiveListeners){
			navigatorPanelActiveListener.valueChanged(navigatorPanelActivateEvent);
		}
	}
	@Override
	public void close() {
	}
	@Override
	public int getSortOrder() {
		// Without a legend type the renderer sorts last (Integer.MAX_VALUE); otherwise its own
		// sort order is offset by the sort order of the legend type's configured position.
		return legendType == null?Integer.MAX_VALUE:(sortOrder +  LEGENDE_RENDERER_MAP.get(legendType).getPostion().getSortOrder());
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public void setLegendType(AreaObjectTourLegendType legendType) {
		this.legendType = legendType;
	}
	/**
	 * A null color leaves any cached color for the area untouched; a non-null one replaces it for
	 * every renderer of that area.
	 */
	public void setArea(Long area,Color color) {
		this.area = area;
		if(color != null){
			AREAOBJECT_COLOR_CACHE.put(area,color);
		}
	}
	/**
	 * On a cache miss, colors are drawn until one is not white, so area-colored labels stay
	 * visible on white backgrounds; the result is cached under the area, which may be null.
	 */
	private Color getAreaColor(){
		Color color = AREAOBJECT_COLOR_CACHE.get(this.area);
		if(color == null){
			//Kein Weiss
			do{
				color = GeoUtil.getNextColor(null);
			}while(color.equals(Color.WHITE));
			
			AREAOBJECT_COLOR_CACHE.put(this.area,color);
		}
		return color;
	}
	/**
	 * With no legend type or HISTORY, lines take the area's cached color, or black when no area is
	 * set; other types use their fixed legend color.
	 */
	private Color getLineColor(){
		if(legendType == null || legendType == AreaObjectTourLegendType.HISTORY ){
			if(area != null){
				return AREAOBJECT_COLOR_CACHE.get(area);
			}else{
				return Color.BLACK;
			}
		}
		return LEGENDE_RENDERER_MAP.get(legendType).getColor();
	}
	/**
	 * The configured width is capped at WIDTH_MAX and divided by DEFAULTWIDTH to give a scale
	 * factor; without a legend type the scale is always 1, although HISTORY is looked up to avoid
	 * a null entry.
	 */
	private float getLineScale(){
		AreaObjectTourLegendType l = legendType;
		if(l == null){
			l = AreaObjectTourLegendType.HISTORY;
		}
		LegendeRendererAttribute legendeRendererAttribute = LEGENDE_RENDERER_MAP.get(l);
		
		double lineWidth = Math.min(AbstractLineRenderer.WIDTH_MAX.doubleValue(), legendeRendererAttribute.getLineWidth().doubleValue());
		return legendType == null?1:(float)(lineWidth/AbstractLineRenderer.DEFAULTWIDTH.doubleValue());
	}
}
