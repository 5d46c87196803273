/*
 * Draws the manager map's tour stops, geo nodes, area-POI relations and POIs onto a Graphics2D,
 * using the shape, number and image primitives of the default point renderer. A static initializer
 * loads the marker images and reads the stop rectangle size, font size and reordered-stop colour
 * from the properties, keeping the defaults when a value cannot be read. Stops that overlap are
 * drawn as a vertical stack of rectangles, each one rectangle height times margin away from the
 * last. Most drawing methods return the rectangle each stop or node occupies so callers can match
 * clicks against them. The static createStopRectangle and isOverlapped use the same size fields,
 * so layout and overlap tests agree.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.NodeColor;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.peppergis.client.manager.legend.AbstractGeoNode;
import de.alrevio.peppergis.client.manager.legend.AreaPoiRelationNode;
import de.alrevio.peppergis.client.manager.legend.StopNode;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tripel;

public class ManagerPointRenderer extends DefaultPointRenderer {

	/**
	 * Loaded once at class initialisation; an IOException while reading aborts class loading with
	 * a RuntimeException.
	 */
	private static final Image TOUR_START_IMAGE;
	private static final Image TOUR_END_IMAGE;
	private static final Image STOP_SELECTION_IMAGE;
	private static final Image MULTI_TOUR_IMAGE;
	public static final Color COLOR_STOP_REORDERED;

	private ModelEnviroment modelEnviroment;
	/**
	 * Width and height are multipliers of the caller's margin, and the font size is in points; the
	 * static initializer may overwrite all three.
	 */
	private static double stopRectangleWidth = 2;
	public static double stopRectangleHeight = 1.5;
	private static int stopRectangleFontSize = 9;

	static {
		try {
			// The resources are looked up through AllObjectFilterLayerRenderer's class, and the
			// absolute paths make them relative to the classpath root.
			TOUR_START_IMAGE = ImageIO.read(AllObjectFilterLayerRenderer.class
					.getResourceAsStream("/images/tour/tour_start.png"));
			TOUR_END_IMAGE = ImageIO.read(AllObjectFilterLayerRenderer.class
					.getResourceAsStream("/images/tour/tour_end.png"));
			STOP_SELECTION_IMAGE = ImageIO.read(AllObjectFilterLayerRenderer.class
					.getResourceAsStream("/images/tour/stop_selection.png"));
			MULTI_TOUR_IMAGE = ImageIO.read(AllObjectFilterLayerRenderer.class
					.getResourceAsStream("/images/m-blue.png"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// A missing or malformed colour property throws inside the try, so orange is kept.
		Color c = Color.ORANGE;
		try {
			c = Color.decode(ModelEnviroment.getProperties().getProperty("stop.reordered.color"));
		} catch (Exception e) {
			// ignore - default value will be used
		}
		COLOR_STOP_REORDERED = c;
		try {
			// The configured value is divided by 35, so a setting of 70 gives the default
			// multiplier of 2.
			stopRectangleWidth = Double.parseDouble(ModelEnviroment.getProperties().getProperty(
					"tour.renderer.stop.width")) / 35;
		} catch (Exception e) {
			// ignore - default value will be used
		}
		try {
			// The configured value is divided by 35 and then by 0.75, so 39.375 gives 39.375 / 35
			// = 1.125 and 1.125 / 0.75 = 1.5, the default.
			stopRectangleHeight = Double.parseDouble(ModelEnviroment.getProperties().getProperty(
					"tour.renderer.stop.height"))
					/ 35
					/ 0.75;
		} catch (Exception e) {
			// ignore - default value will be used
		}
		try {
			stopRectangleFontSize = Integer.parseInt(ModelEnviroment.getProperties().getProperty(
					"tour.renderer.stop.fontsize"));
		} catch (Exception e) {
			// ignore - default value will be used
		}
	}

	/**
	 * Passes a null model environment, which also becomes the environment used for stop status
	 * colours.
	 */
	public ManagerPointRenderer(Graphics2D g2d, double upp, CoordinateFactory coordinateFactory) {
		this(g2d, upp, coordinateFactory, null);
	}

	public ManagerPointRenderer(Graphics2D g2d, double upp, CoordinateFactory coordinateFactory,
			ModelEnviroment modelEnviroment) {
		super(g2d, upp, coordinateFactory, modelEnviroment);
		// Kept here as well because drawRectangleWithIndex passes it to StopModelUtil to resolve
		// stop status colours.
		this.modelEnviroment = modelEnviroment;
	}

	/**
	 * Draws all stops that share one location as a stack anchored at the point of the first key
	 * after sorting; the points of the other keys are not used for placement. If first or last is
	 * set, the tour start or end image is drawn at that anchor, and the first rectangle is pushed
	 * down by the image height. Returns each stop's rectangle; if two keys hold the same stop, the
	 * later rectangle replaces the earlier one.
	 */
	public Map<StopModel, Rectangle2D.Double> drawStopsWithStack(
			final Map<Tripel<String, Color, StopModel>, ImmutablePoint> overlappedPoints,
			final double margin, final Map<StopModel, Color> stopColorCache, boolean first, boolean last) {
		Map<StopModel, Rectangle2D.Double> drawedPointOnmMap = new HashMap<>();
		ArrayList<Tripel<String, Color, StopModel>> keyList = new ArrayList<>(
				overlappedPoints.keySet());
		if (keyList.isEmpty())
			return drawedPointOnmMap;
		ImmutablePoint point;
		Coordinate coordinate = null;
		sortIndexs(keyList);
		double imageHeight = 0;
		// If both flags are set, the end image wins because it is assigned last.
		if (first || last) {
			Tripel<String, Color, StopModel> indexOfOverlappedPoint = keyList.get(0);
			point = overlappedPoints.get(indexOfOverlappedPoint);
			coordinate = point.getCoordinate();
			Image image = null;
			if (first)
				image = TOUR_START_IMAGE;
			if (last)
				image = TOUR_END_IMAGE;
			// Converts the image's pixel height with units per pixel: multiplied when upp is below
			// 1, divided otherwise, so a 32-pixel image gives 16 for both upp 0.5 and upp 2.
			imageHeight = image.getHeight(null);
			if (upp < 1)
				imageHeight *= upp;
			else
				imageHeight /= upp;
			drawImage(coordinate, image);
		}
		for (Tripel<String, Color, StopModel> indexOfOverlappedPoint : keyList) {
			point = overlappedPoints.get(indexOfOverlappedPoint);
			// Without a start or end image the first rectangle sits exactly on its point; when an
			// image was drawn, the first iteration takes the offset branch, which adds the image
			// height once and then resets it.
			if (coordinate == null)
				coordinate = point.getCoordinate();
			else {
				// Each later rectangle keeps x and adds stopRectangleHeight * margin to y; with
				// the default 1.5 and margin 10, rectangles are 15 units apart.
				coordinate = coordinate.getFactory().createCoordinate(coordinate.getX(),
						coordinate.getY() + stopRectangleHeight * margin + imageHeight);
				imageHeight = 0;
			}
			drawRectangleWithIndex(coordinate, margin, indexOfOverlappedPoint, stopColorCache);
			drawedPointOnmMap
					.put(indexOfOverlappedPoint.getElement3(),
							createStopRectangle(coordinate, margin));

		}
		return drawedPointOnmMap;
	}

	/**
	 * Like drawStopsWithStack, but only the first key after sorting is drawn and returned, so the
	 * returned map holds at most one entry. When first or last is set, the map must not be empty,
	 * because keyList.get(0) is read before the emptiness check.
	 */
	public Map<StopModel, Rectangle2D.Double> drawStopsWithOutStack(
			final Map<Tripel<String, Color, StopModel>, ImmutablePoint> overlappedPoints,
			final double margin, final Map<StopModel, Color> stopColorCache, boolean first, boolean last) {
		Map<StopModel, Rectangle2D.Double> drawedPointOnmMap = new HashMap<>();
		ArrayList<Tripel<String, Color, StopModel>> keyList = new ArrayList<>(
				overlappedPoints.keySet());

		sortIndexs(keyList);
		ImmutablePoint point;
		Coordinate coordinate = null;
		
		double imageHeight = 0;
		if (first || last) {
			Tripel<String, Color, StopModel> indexOfOverlappedPoint = keyList.get(0);
			point = overlappedPoints.get(indexOfOverlappedPoint);
			coordinate = point.getCoordinate();
			Image image = null;
			if (first)
				image = TOUR_START_IMAGE;
			if (last)
				image = TOUR_END_IMAGE;
			imageHeight = image.getHeight(null);
			if (upp < 1)
				imageHeight *= upp;
			else
				imageHeight /= upp;
			drawImage(coordinate, image);
		}

		if (!keyList.isEmpty()) {
			// Uses the same placement rule as the first pass of the stacking loop: the point
			// itself, or the point shifted past the start or end image.
			coordinate = coordinate == null ? overlappedPoints.get(keyList.get(0)).getCoordinate()
					: coordinate.getFactory().createCoordinate(coordinate.getX(),
							coordinate.getY() + stopRectangleHeight * margin + imageHeight);
			drawRectangleWithIndex(coordinate, margin, keyList.get(0), stopColorCache);
			drawedPointOnmMap
				.put(keyList.get(0).getElement3(), createStopRectangle(coordinate, margin));
		}
		return drawedPointOnmMap;
	}

	/** Sorts the keys by their numeric index; non-numeric indexes are moved to the front. */
	private void sortIndexs(ArrayList<Tripel<String, Color, StopModel>> keyList) {
		Comparator<Tripel<String, Color, StopModel>> comparator = new Comparator<Tripel<String, Color, StopModel>>() {
			@Override
			public int compare(Tripel<String, Color, StopModel> o1,
					Tripel<String, Color, StopModel> o2) {
				// Numeric indexes compare as numbers, so "2" sorts before "10"; a digit string
				// beyond the int range makes Integer.valueOf throw NumberFormatException.
				if (NumberUtils.isDigits(o1.getElement1()) && NumberUtils.isDigits(o2.getElement1())) {
					Integer index1 = Integer.valueOf(o1.getElement1());
					Integer index2 = Integer.valueOf(o2.getElement1());

					return index1.compareTo(index2);
				} else {
					return -1;
				}
			}
		};
		Collections.sort(keyList, comparator);
	}

	/**
	 * Draws one numbered stop rectangle. The background comes from the stop's status colour
	 * through the colour cache, the foreground from the key's colour, and the label from the key's
	 * index string.
	 */
	private void drawRectangleWithIndex(Coordinate c, double margin,
			Tripel<String, Color, StopModel> indexWithColor, Map<StopModel, Color> stopColorCache) {
		StopModel stop = indexWithColor.getElement3();
		Color color = StopModelUtil.getColorOfStatus(stop, stopColorCache, modelEnviroment);
		Color foreground = indexWithColor.getElement2();
		RendererNode node = new RendererNode(indexWithColor.getElement1(), c, foreground, color,
				margin);
		node.setFontSize(stopRectangleFontSize);
		
		Set<MobileGpsStatus> gpsStatuses = StopModelUtil.getGpsStatuses(stop);
		// A stop with GPS status OK is redrawn with the service-not-done background and a hatched
		// fill instead of its status colour.
		if (gpsStatuses.contains(MobileGpsStatus.OK)) {
			node.setBackground(PeppergisConstants.SERVICE_NOT_DONE_COLOR);
			node.setType(RendererType.HATCH_LINE);
		}

		// The border width passed is one fifth of the margin.
		super.drawShape(createStopRectangle(node.getCoordinate(), node.getMargin()), node,
				node.getMargin() / 5);
		// The number colour is set only after drawShape has run, so it affects only the digits
		// drawn next.
		node.setFontground(DefaultPointRenderer.STOPCOLOR.getElement1());
		super.drawNumber(node);
		Rectangle2D.Double rt = createStopRectangle(node.getCoordinate(), margin);
		drawSelectionImage(rt, margin, isSelected(stop));
	}

	/**
	 * Draws an unlabelled rectangle crossed by both diagonals, with the lines drawn using the
	 * graphics context's current settings.
	 */
	private void drawRectangleWithCrossing(Coordinate c, double margin, NodeColor color) {
		RendererNode node = new RendererNode(null, c, color.getForeground(), color.getBackground(),
				margin);
		Rectangle2D.Double rectangle = createStopRectangle(node.getCoordinate(), node.getMargin());
		super.drawShape(rectangle, node, node.getMargin() / 5);
		Line2D.Double line = new Line2D.Double();
		line.x1 = rectangle.getMinX();
		line.y1 = rectangle.getMinY();
		line.x2 = rectangle.getMaxX();
		line.y2 = rectangle.getMaxY();
		g2d.draw(line);
		line.x1 = rectangle.getMinX();
		line.y1 = rectangle.getMaxY();
		line.x2 = rectangle.getMaxX();
		line.y2 = rectangle.getMinY();
		g2d.draw(line);

	}

	/**
	 * Uses the first STOPCOLOR element as the foreground and the second as the background.
	 */
	public void drawStopWithCircle(ImmutablePoint point, String index, double margin) {
		drawStopWithCircle(point, index, margin, DefaultPointRenderer.STOPCOLOR.getElement1(),
				DefaultPointRenderer.STOPCOLOR.getElement2());
	}

	public void drawStopWithCircle(ImmutablePoint point, String index, double margin,
			Color foreground, Color background) {
		RendererNode node = new RendererNode(null, point.getCoordinate(), foreground, background,
				margin);
		super.drawCircle(node);
		// A second node carrying only the index is used to draw the number on top of the circle.
		node = new RendererNode(index, point.getCoordinate(), margin);
		super.drawNumber(node);
	}

	public void drawStopWithRhombus(ImmutablePoint point, String index, double margin) {
		drawStopWithRhombus(point, index, margin, DefaultPointRenderer.STOPCOLOR.getElement1(),
				DefaultPointRenderer.STOPCOLOR.getElement2());
	}

	public void drawStopWithRhombus(ImmutablePoint point, String index, double margin,
			Color foreground, Color background) {
		RendererNode node = new RendererNode(null, point.getCoordinate(), foreground, background,
				margin);
		// The rhombus is built from 1.5 times the node's width and the node's width, and is
		// centred on the stop's coordinate through createShape.
		DefaultPointRenderer.Rhombus rhombus = new DefaultPointRenderer.Rhombus(
				node.getWidth() * 1.5, node.getWidth());
		Shape shape = rhombus.createShape(point.getCoordinate());
		drawShape(shape, node, node.getMargin() / 5);
		node = new RendererNode(index, point.getCoordinate(), margin);
		super.drawNumber(node);
	}

	/**
	 * Stacks stops in list order, without sorting, as crossed black rectangles anchored at the
	 * first stop's location transformed into the given factory. Each later rectangle is one
	 * rectangle height times margin further along y, and the locations of the later stops are not
	 * used for placement.
	 */
	public Map<StopModel, Rectangle2D.Double> drawUnsortedStopsWithStack(List<StopModel> overlappedStops, double margin, CoordinateFactory coordinateFactory) {
		Map<StopModel, Rectangle2D.Double> drawedPointOnmMap = new HashMap<>();
		Coordinate coordinate = null;
		for (StopModel stop : overlappedStops) {
			ImmutablePoint point = LocationWrapperFactory.INSTANCE.createLocationWrapper(
					stop, null, false, false).getGeoLocation();
			point = point.getTransformed(coordinateFactory);
			if (coordinate == null)
				coordinate = point.getCoordinate();
			else {
				coordinate = coordinate.getFactory().createCoordinate(coordinate.getX(),
						coordinate.getY() + stopRectangleHeight * margin);
			}
			NodeColor nc = NodeColor.createDefault();
			nc.setForeground(Color.BLACK);
			drawRectangleWithCrossing(coordinate, margin , nc);
			Rectangle2D.Double rt = createStopRectangle(coordinate, margin);
			drawSelectionImage(rt, margin, isSelected(stop));
			drawedPointOnmMap.put(stop, rt);
		}
		return drawedPointOnmMap;
	}

	/**
	 * Passing a null coordinate makes drawGeoNode place the node at its own geometry.
	 */
	public Rectangle2D.Double drawStopNode(StopNode stopNode, double margin) {
		return drawGeoNode(stopNode, margin, null);
	}
	
	/**
	 * Draws a geo node at the given coordinate, or at its geometry transformed into the renderer's
	 * factory when the coordinate is null. Returns null without drawing when neither is available.
	 * An order of Integer.MAX_VALUE is shown as an empty label instead of a number.
	 */
	public Rectangle2D.Double drawGeoNode(AbstractGeoNode<?> geoNode, double margin, Coordinate coordinate) {
		if (coordinate == null) {
			ImmutablePoint point = geoNode.getGeom();
			if (point == null)
				return null;
			coordinate = point.getTransformed(getCoordinateFactory()).getCoordinate();
		}
		NodeColor nc = geoNode.getColor();
		RendererNode node = new RendererNode(geoNode.getOrder() == Integer.MAX_VALUE ? "" : String.valueOf(geoNode.getOrder()), coordinate,
				nc.getForeground(), nc.getBackground(), margin);
		node.setBoundColor(nc.getBound());
		node.setFontSize(stopRectangleFontSize);
		Rectangle2D.Double rt = createStopRectangle(node.getCoordinate(), node.getMargin());
		super.drawShape(rt, node, node.getMargin() / 5);
		super.drawNumber(node);
		drawSelectionImage(rt, margin, isSelected(geoNode));
		return rt;
	}

	/**
	 * BooleanUtils.isTrue treats a missing or null entry as false, so only modes explicitly mapped
	 * to true get a marker. The default-selection marker goes at corner (x + width, y + height)
	 * and the multi-tour marker at (x + width, y).
	 */
	private void drawSelectionImage(Rectangle2D.Double rectangle, double margin, 
			Map<SelectionMode, Boolean> selMap) {
		if (BooleanUtils.isTrue(selMap.get(SelectionMode.DEFAULT))) {
			Coordinate c = getCoordinateFactory().createCoordinate(rectangle.x + rectangle.width,
					rectangle.y + rectangle.height);
			RendererNode rendererNode = new RendererNode("", c, margin);
			rendererNode.setImage(STOP_SELECTION_IMAGE);
			drawImage(rendererNode);
		}
		if (BooleanUtils.isTrue(selMap.get(SelectionMode.MULTI_TOUR))) {
			Coordinate c = getCoordinateFactory().createCoordinate(rectangle.x + rectangle.width, rectangle.y);
			RendererNode rendererNode = new RendererNode("", c, margin);
			rendererNode.setImage(MULTI_TOUR_IMAGE);
			drawImage(rendererNode);
		}
	}

	/**
	 * Stacks area-POI relations in the collection's iteration order, starting at the first
	 * non-null relation's location; null entries are skipped without leaving a gap. Each user
	 * object must be an AreaPoiRelationModel, otherwise the cast fails. Each relation is drawn as
	 * a crossed rectangle in its node colour.
	 */
	public Map<AreaPoiRelationNode, Rectangle2D.Double> drawAreaPoiRelationsWithStack(Collection<AreaPoiRelationNode> aprs, double margin,
			CoordinateFactory coordinateFactory) {
		Map<AreaPoiRelationNode, Rectangle2D.Double> map = new HashMap<>();
		Coordinate coordinate = null;
		for (AreaPoiRelationNode apr : aprs) {
			if (apr == null)
				continue;
			ImmutablePoint point = LocationWrapperFactory.INSTANCE.createLocationWrapper(
					(AreaPoiRelationModel) apr.getUserObject(), null, false, false).getGeoLocation();
			point = point.getTransformed(coordinateFactory);
			if (coordinate == null)
				coordinate = point.getCoordinate();
			else {
				coordinate = coordinate.getFactory().createCoordinate(coordinate.getX(),
						coordinate.getY() + stopRectangleHeight * margin);
			}
			Rectangle2D.Double rt = createStopRectangle(coordinate, margin);
			drawRectangleWithCrossing(coordinate, margin , apr.getColor());
			drawSelectionImage(rt, margin, isSelected(apr));
			map.put(apr, rt);
		}
		return map;
	}

	/**
	 * The size is margin * width by margin * height, so margin 10 with the defaults gives a 20 by
	 * 15 rectangle; its position relative to the coordinate is decided by DrawUtil.getRectangle.
	 */
	public static Rectangle2D.Double createStopRectangle(Coordinate coordinate, double margin) {
		return DrawUtil.getRectangle(coordinate, margin * stopRectangleWidth, margin
				* stopRectangleHeight);
	}

	/** Returns true if the stop rectangles around both points overlap. */
	public static boolean isOverlapped(double margin, ImmutablePoint point1, ImmutablePoint point2) {
		// A missing point never counts as overlapping.
		if (point1 == null || point2 == null)
			return false;
		Rectangle2D.Double rectangle1 = createStopRectangle(point1.getCoordinate(), margin);
		Rectangle2D.Double rectangle2 = createStopRectangle(point2.getCoordinate(), margin);
		// Rectangle2D.intersects needs a shared interior, so rectangles that only touch along an
		// edge do not count as overlapping.
		if (rectangle1.contains(rectangle2) || rectangle1.intersects(rectangle2))
			return true;
		return false;
	}

	public void drawImage(ImmutablePoint immutablePoint, Image image) {
		drawImage(immutablePoint.getCoordinate(), image);
	}

	public void drawImage(Coordinate coordinate, Image image) {
		// The image node has margin 0 and an empty label, so only the image is drawn.
		RendererNode rendererNode = new RendererNode("", coordinate, 0);
		rendererNode.setImage(image);
		drawImage(rendererNode);
	}

	/**
	 * Draws each POI with its stored image, or with the default image when it has none. If neither
	 * exists, the POI is drawn as a rhombus with the default text, the given colour, a white
	 * background and 1.5 times the margin. POIs without a geometry are skipped, and a null list
	 * draws nothing.
	 */
	public void drawPoisWithImage(List<PoiModel> pois, double margin, Image defaultImage,
			Color color, String defaultText) {
		if (pois == null) {
			return;
		}

		for (PoiModel poi : pois) {
			Image image = defaultImage;
			ImageModel imageModel = poi.getImage();
			if (imageModel != null) {
				ImageIcon imageIcon = new ImageIcon(imageModel.getData());
				image = imageIcon.getImage();
			}
			ImmutablePoint point = LocationModelUtil.getGeom(poi, null, false, false);
			if (point == null) {
				continue;
			}
			point = point.getTransformed(getCoordinateFactory());
			if (image == null) {
				drawStopWithRhombus(point, defaultText, margin * 1.5, color, Color.WHITE);
			} else {
				RendererNode node = new RendererNode("", point.getCoordinate(), margin);
				node.setImage(image);
				drawImage(node);
			}
		}
	}

	/**
	 * Works like drawPoisWithImage, except that parcels carry no image of their own, so every
	 * parcel uses the default image, or the rhombus when that image is null.
	 */
	public void drawPoiParcelsWithImage(List<ParcelModel> pois, double margin, Image defaultImage,
			Color color, String defaultText) {
		if (pois == null) {
			return;
		}

		for (ParcelModel poi : pois) {
			Image image = defaultImage;
			ImmutablePoint point = LocationModelUtil.getGeom(poi, null, false, false);
			if (point == null) {
				continue;
			}
			point = point.getTransformed(getCoordinateFactory());
			if (image == null) {
				drawStopWithRhombus(point, defaultText, margin * 1.5, color, Color.WHITE);
			} else {
				RendererNode node = new RendererNode("", point.getCoordinate(), margin);
				node.setImage(image);
				drawImage(node);
			}
		}
	}

}
