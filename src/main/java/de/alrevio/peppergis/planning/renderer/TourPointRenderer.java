/*
 * Draws tour stops on a map as labelled rectangles and stacks stops that overlap vertically above
 * the first one. It can draw a start or end image under a stack, and it also draws circle and
 * rhombus markers and POI images. The stop-drawing methods return each drawn stop with the
 * rectangle it occupies, built by createStopRectangle, the same rectangle isOverlapped compares.
 * Rectangle size and label font come from static fields that are set once when the class loads,
 * from defaults or from overriding properties.
 */
package de.alrevio.peppergis.planning.renderer;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tripel;

public class TourPointRenderer extends DefaultPointRenderer {

	private static final Image	TOUR_START_IMAGE;

	private static final Image	TOUR_END_IMAGE;

	/**
	 * Width factor, multiplied by margin in createStopRectangle, so a margin of 10 gives a
	 * rectangle 20 wide by default.
	 */
	private static double stopRectangleWidth = 2;

	/**
	 * Height factor, multiplied by margin. It is also the vertical step between stacked
	 * rectangles, so stacked stops touch without overlapping.
	 */
	private static double stopRectangleHeight = 1.5;

	private static int			stopRectangleFontSize = 9;

	static {
		try {
			// Both images are loaded through another class's resource stream. An IOException
			// becomes a RuntimeException, which makes class initialisation fail.
			TOUR_START_IMAGE = ImageIO.read(AllObjectFilterLayerRenderer.class.getResourceAsStream("/images/tour/tour_start.png"));
			TOUR_END_IMAGE = ImageIO.read(AllObjectFilterLayerRenderer.class.getResourceAsStream("/images/tour/tour_end.png"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// optional overrides from the properties; missing or invalid values keep the defaults
		try {
			// A property value of 70 gives 70 / 35 = 2, the default factor.
			stopRectangleWidth = Double.parseDouble(ModelEnviroment.getProperties().getProperty("tour.renderer.stop.width")) / 35;
		}catch(Exception e) {
		}
		try {
			// The height value is also divided by 0.75, so a property of 42 gives 42 / 35 / 0.75 =
			// 1.6.
			stopRectangleHeight = Double.parseDouble(ModelEnviroment.getProperties().getProperty("tour.renderer.stop.height")) / 35 / 0.75;
		}catch(Exception e) {
		}
		try {
			stopRectangleFontSize = Integer.parseInt(ModelEnviroment.getProperties().getProperty("tour.renderer.stop.fontsize"));
		}catch(Exception e) {
		}
	}

	public TourPointRenderer(Graphics2D g2d, double upp, CoordinateFactory coordinateFactory, ModelEnviroment modelEnviroment) {
		super(g2d, upp, coordinateFactory, modelEnviroment);
	}

	/**
	 * Draws every key as a rectangle, sorted by index. All rectangles are placed relative to the
	 * first key's point, and the other keys' points are ignored. The result maps each stop
	 * (element3) to its rectangle, and a repeated stop keeps only its last rectangle.
	 */
	public Map<LogisticStopDto<PointEntityId>, Rectangle2D.Double> drawStopsWithStack(Map<Tripel<String, Color,LogisticStopDto<PointEntityId>>, ImmutablePoint> overlappedPoints, double margin,
																   Map<LogisticStopDto<PointEntityId>, Color> stopColorCache, boolean first, boolean last) {
		Map<LogisticStopDto<PointEntityId>, Rectangle2D.Double> drawedPointOnmMap = new HashMap<>();

		ArrayList<Tripel<String, Color, LogisticStopDto<PointEntityId>>> keyList = new ArrayList<Tripel<String, Color, LogisticStopDto<PointEntityId>>>(overlappedPoints.keySet());
		// Returning early matters because keyList.get(0) below would throw on an empty list.
		if (keyList.isEmpty()) {
			return drawedPointOnmMap;
		}

		Coordinate coordinate = null;
		sortIndexs(keyList);

		double imageHeight = 0;
		// When both first and last are true, the end image wins because it is assigned second.
		if (first || last) {
			Tripel<String, Color, LogisticStopDto<PointEntityId>> indexOfOverlappedPoint = keyList.get(0);
			coordinate = overlappedPoints.get(indexOfOverlappedPoint).getCoordinate();
			Image image = null;
			if (first) {
				image = TOUR_START_IMAGE;
			}
			if (last) {
				image = TOUR_END_IMAGE;
			}
			// Image height is converted to map units: with a 32-pixel image, upp 2 gives 16, and
			// upp 0.5 also gives 16.
			imageHeight = image.getHeight(null);
			if (upp < 1) {
				imageHeight = imageHeight * upp;
			} else {
				imageHeight = imageHeight / upp;
			}
			drawImage(coordinate, image);
		}

		for (Tripel<String, Color, LogisticStopDto<PointEntityId>> indexOfOverlappedPoint : keyList) {
			// If no image was drawn, the first rectangle sits on the first point. Otherwise the
			// coordinate already holds the image position, so even the first rectangle is shifted
			// up.
			if (coordinate == null) {

				coordinate = overlappedPoints.get(indexOfOverlappedPoint).getCoordinate();
			} else {
				coordinate = coordinate
						.getFactory()
						.createCoordinate(coordinate.getX(), coordinate.getY() + stopRectangleHeight * margin+imageHeight);
				imageHeight = 0;
			}

			drawRectangleWithIndex(coordinate, margin, indexOfOverlappedPoint, stopColorCache);
			drawedPointOnmMap.put(indexOfOverlappedPoint.getElement3(), createStopRectangle(coordinate, margin));
		}

		return drawedPointOnmMap;
	}

	/**
	 * Handles the start or end image the same way as drawStopsWithStack, but draws only the
	 * lowest-sorted key. The other keys are neither drawn nor returned, and an empty input returns
	 * an empty map.
	 */
	public Map<LogisticStopDto<PointEntityId>, Rectangle2D.Double> drawStopsWithOutStack(
			Map<Tripel<String, Color,LogisticStopDto<PointEntityId>>, ImmutablePoint> overlappedPoints, double margin,
														  Map<LogisticStopDto<PointEntityId>, Color> stopColorCache, boolean first, boolean last) {
		Map<LogisticStopDto<PointEntityId>, Rectangle2D.Double> drawedPointOnmMap = new HashMap<>();

		ArrayList<Tripel<String, Color, LogisticStopDto<PointEntityId>>> keyList = new ArrayList<Tripel<String, Color, LogisticStopDto<PointEntityId>>>(overlappedPoints.keySet());
		sortIndexs(keyList);

		Coordinate coordinate = null;
		double imageHeight = 0;
		if ((first || last) && !keyList.isEmpty()) {
			Tripel<String, Color, LogisticStopDto<PointEntityId>> indexOfOverlappedPoint = keyList.get(0);
			coordinate = overlappedPoints.get(indexOfOverlappedPoint).getCoordinate();
			Image image = null;
			if (first) {
				image = TOUR_START_IMAGE;
			}
			if (last) {
				image = TOUR_END_IMAGE;
			}
			imageHeight = image.getHeight(null);
			if (upp < 1) {
				imageHeight = imageHeight * upp;
			} else {
				imageHeight = imageHeight / upp;
			}
			drawImage(coordinate, image);
		}

		if (!keyList.isEmpty()) {
			coordinate = coordinate == null ? overlappedPoints.get(keyList.get(0)).getCoordinate() : coordinate
					.getFactory()
					.createCoordinate(coordinate.getX(), coordinate.getY() + stopRectangleHeight * margin+imageHeight);

			drawRectangleWithIndex(coordinate, margin, keyList.get(0), stopColorCache);
			drawedPointOnmMap.put(keyList.get(0).getElement3(), createStopRectangle(coordinate, margin));
		}

		return drawedPointOnmMap;
	}

	/**
	 * Sorts keys in place by the numeric value of element1 when both labels are all digits, so "2"
	 * comes before "10". Any pair with a non-digit or empty label compares as -1. Digit strings
	 * beyond int range make Integer.valueOf throw NumberFormatException.
	 */
	private void sortIndexs(ArrayList<Tripel<String, Color, LogisticStopDto<PointEntityId>>> keyList) {
		Comparator<Tripel<String, Color, LogisticStopDto<PointEntityId>>> comparator = new Comparator<Tripel<String, Color, LogisticStopDto<PointEntityId>>>() {

			@Override
			public int compare(Tripel<String, Color, LogisticStopDto<PointEntityId>> o1, Tripel<String, Color, LogisticStopDto<PointEntityId>> o2) {
				if (NumberUtils.isDigits(o1.getElement1()) && NumberUtils.isDigits(o2.getElement1())) {
					Integer index1 = Integer.valueOf(o1.getElement1());
					Integer index2 = Integer.valueOf(o2.getElement1());

					return index1.compareTo(index2);
				}
				return -1;
			}
		};
		Collections.sort(keyList, comparator);
	}

	private void drawRectangleWithIndex(Coordinate c, double margin, Tripel<String, Color, LogisticStopDto<PointEntityId>> indexWithColor, Map<LogisticStopDto<PointEntityId>, Color> stopColorCache) {
		LogisticStopDto<PointEntityId> stop = indexWithColor.getElement3();
		// The background is SERVICE_NONE_COLOR unless the stop is selected. BooleanUtils.isTrue
		// treats a missing DEFAULT entry as not selected.
		Color color = PeppergisConstants.SERVICE_NONE_COLOR;
		if (BooleanUtils.isTrue(isSelected(stop).get(DefaultPointRenderer.SelectionMode.DEFAULT))) {
			color = PeppergisConstants.SELECTION_COLOR;
		}
		Color foreground = indexWithColor.getElement2();
		RendererNode node = new RendererNode(indexWithColor.getElement1(), c, foreground, color, margin);
		node.setFontSize(stopRectangleFontSize);

		// The outline width is a fifth of the margin. The key's colour (element2) colours the
		// shape, but the label text is then reset to the fixed stop colour before the number is
		// drawn.
		super.drawShape(createStopRectangle(node.getCoordinate(), node.getMargin()), node, node.getMargin() / 5);
		node.setFontground(DefaultPointRenderer.STOPCOLOR.getElement1());

		super.drawNumber(node);
	}

	/**
	 * Draws an unlabelled rectangle with a cross. The two diagonals go from the minimum corner to
	 * the maximum corner and then the other way, using whatever colour and stroke g2d currently
	 * has.
	 */
	private void drawRectangleWithCrossing(Coordinate c, double margin, Tripel<String, Color, Color> crossingWithColor) {
		RendererNode node = new RendererNode(null, c, crossingWithColor.getElement2(), crossingWithColor.getElement3(), margin);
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
	 * Uses the shared stop colour pair, element1 as foreground and element2 as background.
	 */
	public void drawStopWithCircle(ImmutablePoint point, String index, double margin) {
		drawStopWithCircle(point, index, margin, DefaultPointRenderer.STOPCOLOR.getElement1(), DefaultPointRenderer.STOPCOLOR.getElement2());
	}

	public void drawStopWithCircle(ImmutablePoint point, String index, double margin, Color foreground, Color background) {

		RendererNode node = new RendererNode(null, point.getCoordinate(), foreground, background, margin);
		// The circle is drawn first so the number, drawn from a second node without colours, lands
		// on top of it.
		super.drawCircle(node);
		node = new RendererNode(index, point.getCoordinate(), margin);
		super.drawNumber(node);
	}

	public void drawStopWithRhombus(ImmutablePoint point, String index, double margin) {
		drawStopWithRhombus(point, index, margin, DefaultPointRenderer.STOPCOLOR.getElement1(), DefaultPointRenderer.STOPCOLOR.getElement2());
	}

	public void drawStopWithRhombus(ImmutablePoint point, String index, double margin, Color foreground, Color background) {

		RendererNode node = new RendererNode(null, point.getCoordinate(), foreground, background, margin);
		// The rhombus is sized from the node width in a 1.5 to 1 ratio and centred on the point
		// before the number is drawn over it.
		DefaultPointRenderer.Rhombus rhombus = new Rhombus(node.getWidth() * 1.5, node.getWidth());
		Shape shape = rhombus.createShape(point.getCoordinate());
		drawShape(shape, node, node.getMargin() / 5);
		node = new RendererNode(index, point.getCoordinate(), margin);
		super.drawNumber(node);
	}

	/**
	 * Stacks stops in list order, with no sorting. Only the first stop's access point, transformed
	 * into coordinateFactory, sets the base, and each later stop moves one rectangle height up.
	 * Every stop is drawn as a crossed rectangle, white or in the selection colour.
	 */
	public Map<LogisticStopDto<PointEntityId>, Rectangle2D.Double> drawUnsortedStopsWithStack(
			List<LogisticStopDto<PointEntityId>> overlappedStops, double margin, CoordinateFactory coordinateFactory) {
		Map<LogisticStopDto<PointEntityId>, Rectangle2D.Double> drawedPointOnmMap = new HashMap<LogisticStopDto<PointEntityId>, Rectangle2D.Double>();

		Coordinate coordinate = null;
		for (LogisticStopDto<PointEntityId> stop : overlappedStops) {
			// The point is transformed for every stop, but after the first stop its coordinate is
			// not used.
			ImmutablePoint point = stop.getLocation().getAccessGeom().getGeoObject();
			point = point.getTransformed(coordinateFactory);
			if (coordinate == null) {
				coordinate = point.getCoordinate();
			} else {
				coordinate = coordinate
						.getFactory()
						.createCoordinate(coordinate.getX(), coordinate.getY() + stopRectangleHeight * margin);
			}

			Color bgColor = Color.WHITE;
			if (BooleanUtils.isTrue(isSelected(stop).get(DefaultPointRenderer.SelectionMode.DEFAULT))) {
				bgColor = PeppergisConstants.SELECTION_COLOR;
			}
			drawRectangleWithCrossing(coordinate, margin, new Tripel<String, Color, Color>(null, Color.BLACK, bgColor));

			drawedPointOnmMap.put(stop, createStopRectangle(coordinate, margin));
		}

		return drawedPointOnmMap;
	}

	/**
	 * Centred on the coordinate through DrawUtil.getRectangle. With margin 10 and the default
	 * factors it is 20 by 15.
	 */
	public static Rectangle2D.Double createStopRectangle(Coordinate coordinate, double margin) {
		return DrawUtil.getRectangle(coordinate, margin * stopRectangleWidth, margin * stopRectangleHeight);
	}

	/**
	 * Returns false when either point is null. Otherwise it is true when the two stop rectangles
	 * built with the same margin touch or contain each other.
	 */
	public static boolean isOverlapped(double margin, ImmutablePoint point1, ImmutablePoint point2) {
		if (point1 == null || point2 == null) {
			return false;
		}
		Rectangle2D.Double rectangle1 = createStopRectangle(point1.getCoordinate(), margin);
		Rectangle2D.Double rectangle2 = createStopRectangle(point2.getCoordinate(), margin);

		if (rectangle1.contains(rectangle2) || rectangle1.intersects(rectangle2)) {
			return true;
		}

		return false;
	}

	public void drawImage(ImmutablePoint immutablePoint, Image image) {
		drawImage(immutablePoint.getCoordinate(), image);
	}

	public void drawImage(Coordinate coordinate, Image image) {
		// The label is empty and the margin is zero, so only the image is drawn at the coordinate.
		RendererNode rendererNode = new RendererNode("", coordinate, 0.0);
		rendererNode.setImage(image);
		this.drawImage(rendererNode);
	}

	/**
	 * A null list draws nothing. A POI's own image data takes precedence over defaultImage, and
	 * POIs without geometry are skipped.
	 */
	public void drawPoisWithImage(List<PoiModel> pois, double margin, Image defaultImage, Color color, String defaultText) {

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
			// With no image at all, the POI falls back to a rhombus labelled defaultText, 1.5
			// times larger, drawn in the given colour on white.
			if (image == null) {

				drawStopWithRhombus(point, defaultText, margin * 1.5, color, Color.WHITE);
			} else {
				RendererNode node = new RendererNode("", point.getCoordinate(), margin);
				node.setImage(image);
				this.drawImage(node);
			}
		}
	}
}
