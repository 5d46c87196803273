/*
 * Draws area (polygon) layers on a navigator map and adds selection, marker and label overlays on
 * top of the base rendering. paintOnto calls the inherited bucket painting, then adds animated
 * dashed outlines for the selected areas, an optional dashed selection rectangle and a hover
 * infobox. render adds a marker (icon or circle) at each area's center points and a name label,
 * choosing by the current units per pixel. Selection state in currentAreaObjects is shared with a
 * background AntRunner thread that keeps repainting so the dashed outline appears to move, and
 * with the hover hit test, which uses the same upp thresholds as the markers.
 */
package de.alrevio.peppergis.client.gui.renderer.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.InfoboxHoverOnTopRendering;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.swing.AbstractBucketNavigatorMouseManipulatorRenderer;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAreaLayerRenderer<T extends ValueChangeObservable> extends
		AbstractBucketNavigatorMouseManipulatorRenderer<T, ImmutablePolygonKind, PolygonGeomExtractor<T>> {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractAreaLayerRenderer.class);

	/**
	 * Areas currently selected; setCurrentAreaObject replaces the contents, and paintOnto and
	 * getRenderersForModel read them to outline and emphasize these areas.
	 */
	private List<T> currentAreaObjects = new ArrayList<T>();
	private AntRunner antRunner;
	/**
	 * Upp limits: names are drawn up to maxShortCutUpp, icons up to maxMarkIconUpp, and circles
	 * above that up to maxMarkCircleUpp; above the circle limit no marker is drawn and hovering
	 * finds nothing.
	 */
	private double maxShortCutUpp = 4;
	private double maxMarkIconUpp = 4;
	private double maxMarkCircleUpp = 256;
	private boolean emphasizeSelected = true;
	/**
	 * Shared by all instances and filled on the first getAreaLayerBucketSize call.
	 */
	private static Double bucketSize;
	private Rectangle2D.Double selectedRectangle;
	private AreaLayerRendererPrintTypeDecider<T> areaLayerRendererPrintTypeDecider;
	private Font font;

	private boolean drawAreaHover = true;
	private boolean drawAntLineActive = true;
	/**
	 * Circle radius in screen pixels, also used as the hover hit distance when circles are shown.
	 */
	private double markRadiusInPixel = 5;
	private static Image areaInfoimage;
	static {
		try {
			// A missing or unreadable icon makes class initialization fail, so no instance can be
			// created without it.
			areaInfoimage = ImageIO.read(AbstractAreaLayerRenderer.class.getResource("/images/areainfo.png"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	private boolean islandMode = false;

	protected AbstractAreaLayerRenderer(String name, GeoObjectBucketsModel<T, ImmutablePolygonKind> bucketsModel,
			double minUpp, double maxUpp, AreaRenderer<?, T> areaRenderer, LineRenderer<?, T> lineRenderer,
			Double maxShortCutUpp, PolygonGeomExtractor<T> geomExtractor, NavigatorPanel navigatorPanel) {
		super(name, bucketsModel, minUpp, maxUpp, areaRenderer, lineRenderer, null, geomExtractor, navigatorPanel);
		// A null maxShortCutUpp keeps the default of 4.
		if (maxShortCutUpp != null)
			this.maxShortCutUpp = maxShortCutUpp;
		{
			// Each block below reads one property; an exception leaves the field default in place.
			// A missing numeric property makes Double.parseDouble throw, so the default stays.
			String drawHoverString = ModelEnviroment.getProperties().getProperty("area.renderer.drawHover");
			try {
				// Hover drawing stays on when the property is blank and otherwise follows its
				// truth value.
				drawAreaHover = StringUtil.isBlank(drawHoverString) || StringUtil.isTrue(drawHoverString);
			} catch (Exception e) {
			}
		}
		{
			String drawAntLineString = ModelEnviroment.getProperties().getProperty("area.renderer.drawAntLine");
			try {
				// Unlike the hover flag, there is no blank default here: the flag takes the
				// property's truth value directly.
				drawAntLineActive = StringUtil.isTrue(drawAntLineString);
			} catch (Exception e) {
			}
		}
		{
			String maxMarkIconUppString = ModelEnviroment.getProperties().getProperty("area.renderer.maxInfoIconUpp");
			try {
				maxMarkIconUpp = Double.parseDouble(maxMarkIconUppString);
			} catch (Exception e) {
			}
		}
		{
			String maxMarkCircleUppString = ModelEnviroment.getProperties().getProperty("area.renderer.maxInfoCircleUpp");
			try {
				maxMarkCircleUpp = Double.parseDouble(maxMarkCircleUppString);
			} catch (Exception e) {
			}
		}
	}

	protected boolean isEmphasizeSelected() {
		return emphasizeSelected;
	}

	public <U extends RendererProperties, V extends RendererProperties, W extends RendererProperties> Collection<Tripel<AreaRenderer<U, T>, LineRenderer<V, T>, PointRenderer<W, T>>> getRenderersForModel(
			T model, int cycle, boolean emphazised, boolean ignoreFilter) {
		Collection<Tripel<AreaRenderer<U, T>, LineRenderer<V, T>, PointRenderer<W, T>>> renderers = getRenderersForModel(
				model, cycle, ignoreFilter);
		// The area renderer is swapped in place inside each returned Tripel. The raw type is
		// needed because emphasize returns a wildcard-typed renderer.
		if (emphazised && currentAreaObjects.contains(model)) {
			for (Tripel<AreaRenderer<U, T>, LineRenderer<V, T>, PointRenderer<W, T>> tripel : renderers) {
				if (tripel != null) {
					AreaRenderer<U, T> renderer = tripel.getElement1();
					if (renderer != null) {
						@SuppressWarnings({ "unchecked", "rawtypes" })
						AreaRenderer<? extends RendererProperties, T> emphasize = renderer.emphasize(model);
						@SuppressWarnings({ "unchecked", "rawtypes" })
						Tripel o = tripel;
						o.setElement1(emphasize);
					}
				}
			}
		}
		return renderers;
	}

	protected abstract <W extends RendererProperties, V extends RendererProperties, U extends RendererProperties> Collection<Tripel<AreaRenderer<U, T>, LineRenderer<V, T>, PointRenderer<W, T>>> getRenderersForModel(
			T model, int cycle, boolean ignoreFilter);

	protected abstract ModelEnviroment getModelEnviroment();

	@Override
	public synchronized Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		// Island mode whitens everything outside the areas before the activity and zoom checks, so
		// the white mask is painted even when the layer itself is skipped.
		if (islandMode)
			drawWhiteForMap(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
		if (!isActive() || upp > getMaxUpp() || upp < getMinUpp())
			return Paint.EMPTY;
		Paint onTops = super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
		// Animated outlines only appear at upp 64 or below. The repaint thread only runs at upp 16
		// or below, so between 16 and 64 the dashes move only on other repaints.
		if (emphasizeSelected && upp <= 64) {
			for (T t : currentAreaObjects) {
				ImmutablePolygonKind geom = getGeomToPaint(t, upp);
				if (geom != null) {
					// Multipolygons are split so each part's shell and holes get their own dashed
					// outline.
					ImmutablePolygonKind poly = (ImmutablePolygonKind) geom.getTransformed(getPanel().getCoordinateFactory());
					if (poly instanceof ImmutableMultiPolygon) {
						for (ImmutablePolygon immutablePolygon : ((ImmutableMultiPolygon) poly).getParts()) {
							drawAntLine(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp, immutablePolygon);
						}
					} else {
						drawAntLine(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp, (ImmutablePolygon) poly);
					}
				}
			}
		}
		if (!drawAreaHover)
			return onTops;
		Collection<OnTopRendering> superOnTops = onTops.getOnTops();
		// Sized for the inherited on-tops plus at most the rectangle and the infobox.
		List<OnTopRendering> aOnTops = new ArrayList<OnTopRendering>(superOnTops.size() + 2);
		aOnTops.addAll(superOnTops);

		if (selectedRectangle != null) {
			OnTopRendering shapeOnTopRendering = new OnTopRendering() {

				@Override
				public void paint() {
					AreaPointRenderer areaPointRenderer = null;
					// Margin equals 10 times upp to the power 0.8. For example, upp 32 gives 10 *
					// 0.5 * 32 = 160 real units, and 160 / 10 = 16 is passed to drawShape.
					double margin = 10 * Math.pow(upp, -.2) * upp;
					areaPointRenderer = new AreaPointRenderer(g2d, upp, getCoordinateFactory(), getModelEnviroment());
					RendererNode node = new RendererNode(null, null, Color.BLACK, null, margin);
					node.setType(RendererType.DASH_LINE);
					areaPointRenderer.drawShape(selectedRectangle, node, margin / 10.0);
				}
			};
			aOnTops.add(shapeOnTopRendering);
		}
		// The infobox is built from the hovered objects and the current mouse coordinate; it is
		// null when nothing is hit or drawAreaHover yields no content.
		OnTopRendering infoHover = drawInfoHover(g2d, upp, getHover(), getMouseNow());
		if (infoHover != null)
			aOnTops.add(infoHover);
		return new Paint(aOnTops, onTops.isNeedsRefresh());
	}

	public boolean isHoverToDraw(double upp, Collection<T> hover, Coordinate coord) {
		// The hit radius follows the marker shown at this upp. With the defaults, upp 2 uses half
		// the icon width, upp 100 uses the 5-pixel circle radius, and upp 300 shows no marker, so
		// the method returns false.
		Double distLimit = null;
		if (upp <= maxMarkIconUpp) {
			distLimit = areaInfoimage.getWidth(null) / 2.0;
		} else if (upp <= maxMarkCircleUpp) {
			distLimit = markRadiusInPixel;
		}
		if (distLimit == null)
			return false;

		if (hover != null && coord != null) {
			double minDist = Double.MAX_VALUE;
			@SuppressWarnings("rawtypes")
			NavigatorPanel panel = getPanel();
			Point2D.Double mouseNowPixel = panel.getPixel(coord);
			double mouseNowX = mouseNowPixel.getX();
			double mouseNowY = mouseNowPixel.getY();
			// Distances are measured in screen pixels between the mouse and each center point. The
			// method returns true as soon as any center lies within the limit, so minDist never
			// limits the result.
			for (T model : hover) {
				Collection<ImmutablePoint> mPoints = GeoUtils.findCenterPointInPolygonKind(getGeomExtractor()
						.getGeom(model), true);
				for (ImmutablePoint point : mPoints) {

					Point2D.Double mPixel = panel.getPixel(point.getCoordinate());
					double tx = mPixel.getX() - mouseNowX;
					double ty = mPixel.getY() - mouseNowY;
					double cDist = Math.sqrt(tx * tx + ty * ty);
					if (cDist <= distLimit && cDist < minDist) {
						minDist = cDist;
						return true;
					}

				}
			}
		}
		return false;
	}

	public OnTopRendering drawInfoHover(Graphics2D g2d, double upp, Collection<T> hover, Coordinate coord) {
		if (coord != null) {
			@SuppressWarnings("rawtypes")
			NavigatorPanel panel = getPanel();
			Point2D.Double mouseNowPixel = panel.getPixel(coord);
			double mouseNowX = mouseNowPixel.getX();
			double mouseNowY = mouseNowPixel.getY();
			// Picks the nearest hovered area whose marker is within hit distance of the mouse.
			T area = getNextArea(hover, mouseNowX, mouseNowY);
			if (area != null) {
				Tripel<List<String>, Color, Double> tripel = drawAreaHover(area, upp);
				if (tripel != null) {
					// The Tripel from drawAreaHover supplies the text lines, color and number for
					// the infobox. The infobox is anchored at the mouse coordinate.
					InfoboxHoverOnTopRendering infoboxHoverOnTopRendering = new InfoboxHoverOnTopRendering(tripel.getElement1(), tripel
							.getElement2(), tripel.getElement3(), g2d, getCoordinateFactory(), coord);
					return infoboxHoverOnTopRendering;
				}
			}
		}
		return null;
	}

	public Collection<ImmutablePoint> getCenters(T model) {
		// Uses the model's raw geometry from the extractor, not the upp-dependent geometry that
		// getGeomToPaint returns.
		Collection<ImmutablePoint> mPoints = GeoUtils.findCenterPointInPolygonKind(
				getGeomExtractor().getGeom(model), true);
		return mPoints;
	}

	public T getNextArea(int x, int y) {
		Coordinate c = createCoordinateForPixel(x, y);
		// Bucket lookup radius is 5 * upp real units, which is five screen pixels around the
		// clicked point.
		Collection<T> ts = getBucketsModel().findObjects(c, 5 * getNavigatorPanel().getUpp()).getGeometries();
		return getNextArea(ts, x, y);
	}

	private T getNextArea(Collection<T> ts, double x, double y) {
		double upp = getNavigatorPanel().getUpp();

		Double distLimit = null;
		// Same threshold choice as isHoverToDraw, so clicks match the marker size shown at this
		// zoom.
		if (upp <= maxMarkIconUpp) {
			distLimit = areaInfoimage.getWidth(null) / 2.0;
		} else if (upp <= maxMarkCircleUpp) {
			distLimit = markRadiusInPixel;
		}
		T result = null;
		if (distLimit != null && ts != null) {
			double minDist = Double.MAX_VALUE;
			@SuppressWarnings("rawtypes")
			NavigatorPanel panel = getPanel();
			for (T t : ts) {
				for (ImmutablePoint point : getCenters(t)) {
					Point2D.Double mPixel = panel.getPixel(point.getCoordinate());
					double tx = mPixel.getX() - x;
					double ty = mPixel.getY() - y;
					double cDist = Math.sqrt(tx * tx + ty * ty);
					// Keeps the closest center across all areas. On equal distances the earlier
					// area wins because the comparison is strict.
					if (cDist <= distLimit && cDist < minDist) {
						minDist = cDist;
						result = t;
					}
				}
			}
		}
		return result;
	}

	private void drawWhiteForMap(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		@SuppressWarnings("rawtypes")
		CoordinateFactory factory = getPanel().getCoordinateFactory();
		Coordinate bottomLeft = factory.createCoordinate(realBoundaryBottomLeft.x, realBoundaryBottomLeft.y);
		Coordinate topRight = factory.createCoordinate(realBoundaryTopRight.x, realBoundaryTopRight.y);
		// Starts from the visible rectangle and removes every area from it. What remains is filled
		// white, so only the areas' interiors keep the underlying map.
		ImmutablePolygonKind rectangle;
		try {
			rectangle = ImmutableGeoObjectFactory.createImmutablePolygonRectangle(ImmutableGeoObjectFactory
					.createImmutablePoint(bottomLeft), ImmutableGeoObjectFactory.createImmutablePoint(topRight));
		} catch (IllegalPointCountException e) {
			throw new RuntimeException(e);
		}
		Geometries<T> models = getGeometries(bottomLeft, topRight, upp);
		for (T model : models.getGeometries()) {
			ImmutablePolygonKind geom = getGeomToPaint(model, upp);
			if (geom != null) {
				// Snapping to the upp grid aligns area edges with the pixel grid before the
				// difference is computed.
				geom = (ImmutablePolygonKind) geom.getTransformed(factory).snapToGrid(upp);
				rectangle = (ImmutablePolygonKind) rectangle.difference(geom);
			}
		}
		java.awt.geom.Area[] areas = PaintUtil.createPolygonArea(rectangle);
		// The caller's color is restored after filling.
		Color color = g2d.getColor();
		g2d.setColor(Color.WHITE);
		for (java.awt.geom.Area area : areas)
			g2d.fill(area);
		g2d.setColor(color);
	}

	@Override
	public <U extends RendererProperties, V extends RendererProperties, W extends RendererProperties> void render(
			T model, Graphics2D g2d, AreaRenderer<U, T> areaRenderer, U areaRendererProperties,
			LineRenderer<V, T> lineRenderer, V lineRendererProperties, PointRenderer<W, T> pointRenderer,
			W pointRendererProperties, CoordinateFactory factory, double upp, int cycle) {
		super.render(model, g2d, areaRenderer, areaRendererProperties, lineRenderer, lineRendererProperties,
				pointRenderer, pointRendererProperties, factory, upp, cycle);

		// Labels and markers are only added for areas that have a geometry at this upp and a
		// non-blank name.
		ImmutablePolygonKind poly = getGeomToPaint(model, upp);
		String name = getName(model);
		if (poly != null && !StringUtil.isBlank(name)) {
			poly = (ImmutablePolygonKind) poly.getTransformed(getPanel().getCoordinateFactory());

			AreaLayerRendererPrintTypeDecider<T> decider = getAreaLayerRendererPrintTypeDecider();
			// Without a decider, every area gets both a marker and a name label.
			boolean noDecider = decider == null;
			if (noDecider || decider.drawMarkCircle(model)) {
				// Icon and circle are mutually exclusive: the icon wins at small upp, the circle
				// covers the range up to maxMarkCircleUpp, and above that no marker is drawn.
				if (upp <= maxMarkIconUpp) {
					Collection<ImmutablePoint> centerPoints = getCenterPoints(poly);
					for (ImmutablePoint centerPoint : centerPoints) {
						drawMarkIcon(g2d, upp, centerPoint);
					}
				} else if (upp <= maxMarkCircleUpp) {
					Collection<ImmutablePoint> centerPoints = getCenterPoints(poly);
					for (ImmutablePoint centerPoint : centerPoints) {
						drawMarkCircle(g2d, upp, centerPoint);
					}
				}
			}
			if (upp <= maxShortCutUpp && (noDecider || decider.printName(model)) && !StringUtil.isBlank(name)) {
				// A multipolygon is labeled once, on its largest part by absolute area. Starting
				// at -1 means even a zero-area part is chosen when it is the only one.
				if (poly instanceof ImmutableMultiPolygon) {
					ImmutablePolygon biggestImmutablePolygon = null;
					double biggestArea = -1;
					for (ImmutablePolygon immutablePolygon : ((ImmutableMultiPolygon) poly).getParts()) {
						double area = Math.abs(immutablePolygon.getArea());
						if (area > biggestArea) {
							biggestImmutablePolygon = immutablePolygon;
							biggestArea = area;
						}
					}
					if (biggestImmutablePolygon != null) {
						drawName(g2d, upp, biggestImmutablePolygon, name);
					}
				} else {
					drawName(g2d, upp, (ImmutablePolygon) poly, name);
				}
			}
		}
	}

	public Collection<ImmutablePoint> getCenterPoints(T model, double upp) {
		// Centers come from the geometry returned by getGeomToPaint without transforming it to the
		// panel's coordinate factory, unlike the path in render.
		ImmutablePolygonKind poly = getGeomToPaint(model, upp);
		return getCenterPoints(poly);
	}

	public Collection<ImmutablePoint> getCenterPoints(ImmutablePolygonKind poly) {
		if (poly == null)
			return Collections.emptyList();
		Collection<ImmutablePoint> centerPoints = GeoUtils.findCenterPointInPolygonKind(
				poly, true);
		return centerPoints;
	}

	private void drawMarkCircle(Graphics2D g2d, double upp, ImmutablePoint centerPoint) {
		Color color = Color.BLACK;
		g2d.setColor(color);
		// A stroke of 3 * upp real units is about three pixels wide on screen.
		Stroke stroke = new BasicStroke((float) (3 * upp));
		g2d.setStroke(stroke);
		@SuppressWarnings("rawtypes")
		NavigatorPanel panel = getPanel();
		ImmutablePoint tCenterPoint = centerPoint.getTransformed(panel.getCoordinateFactory());
		double realX = tCenterPoint.getX();
		double realY = tCenterPoint.getY();
		Point2D.Double point = new Point2D.Double(realX, realY);
		// Converts to pixels, moves the point by one radius in x and y, and converts back to real
		// units to get the ellipse origin. The diameter 2 * radius * upp (100 real units at upp
		// 10) is 10 pixels on screen.
		point = panel.getPixel(point);
		point = new Point2D.Double(point.getX() - markRadiusInPixel, point.getY() + markRadiusInPixel);
		point = panel.getReal(point);
		double dm = markRadiusInPixel * upp * 2;
		Ellipse2D.Double ell = new Ellipse2D.Double(point.getX(), point.getY(), dm, dm);
		g2d.draw(ell);
	}

	private void drawMarkIcon(Graphics2D g2d, double upp, ImmutablePoint centerPoint) {
		@SuppressWarnings("rawtypes")
		NavigatorPanel panel = getPanel();
		ImmutablePoint tCenterPoint = centerPoint.getTransformed(panel.getCoordinateFactory());
		double realX = tCenterPoint.getX();
		double realY = tCenterPoint.getY();
		AffineTransform transform = g2d.getTransform();
		double scaleX = transform.getScaleX();
		double scaleY = transform.getScaleY();
		// Undoing the graphics scale draws the icon at its native pixel size. The real position is
		// multiplied by the same scale, and half the icon size is subtracted, so the icon is
		// centered on the point.
		g2d.scale(1 / scaleX, 1 / scaleY);
		int width = areaInfoimage.getWidth(null) / 2;
		int height = areaInfoimage.getHeight(null) / 2;
		double x = realX * scaleX;
		double y = realY * scaleY;
		g2d.drawImage(areaInfoimage, (int) Math.round(x - width), (int) Math.round(y - height), null);
		// Restoring the saved transform keeps later drawing in real units.
		g2d.setTransform(transform);
	}

	protected abstract String getName(T model);

	private void drawName(Graphics2D g2d, double upp, ImmutablePolygon immutablePolygon, String name) {
		AffineTransform affineTransform = g2d.getTransform();
		Color color = Color.BLACK;
		g2d.setColor(color);
		String rName = name.trim();
		// Dividing the scale by 1.5 makes the combined transform a plain 1.5 times scale. The
		// label is drawn 1.5 times the font size and stays upright even if the map's y scale is
		// negative.
		double scaleX = affineTransform.getScaleX() / 1.5;
		double scaleY = affineTransform.getScaleY() / 1.5;
		AffineTransform flip = AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY);
		g2d.transform(flip);
		Font gFont = g2d.getFont();
		// Stores the font on the instance; after the first call the cached or set font is reused
		// and the properties are not read again.
		this.font = getAreaFont(gFont);
		if (this.font != null)
			g2d.setFont(this.font);
		FontMetrics fontMetrics = g2d.getFontMetrics();
		double height = fontMetrics.getHeight();
		double width = fontMetrics.stringWidth(rName);
		ImmutablePoint center = immutablePolygon.getCentroid();
		Point2D.Double dst = new Point2D.Double();
		double realX = center.getX();
		double realY = center.getY();
		// The centroid is mapped into the same scaled space as the text, then shifted left by half
		// the text width and up by half its height plus 20 / upp.
		AffineTransform.getScaleInstance(scaleX, scaleY).transform(new Point2D.Double(realX, realY), dst);
		g2d.drawString(rName, (float) (dst.getX() - width / 2), (float) (dst.getY() - height / 2 - 20 / upp));
		// Transform and font are both restored so later painting is unaffected.
		g2d.setTransform(affineTransform);
		g2d.setFont(gFont);
	}

	public Font getAreaFont() {
		return font;
	}

	private Font getAreaFont(Font font) {
		// Builds the font from properties only once. A value given to setAreaFont beforehand is
		// used as is.
		if (this.font == null) {
			Properties properties = ModelEnviroment.getProperties();
			String name = properties.getProperty("area.font.name");
			String sizeString = properties.getProperty("area.font.size");
			Integer size = null;
			if (!StringUtil.isBlank(sizeString))
				try {
					size = Integer.valueOf(sizeString);
				} catch (NumberFormatException e) {
				}
			String styleString = properties.getProperty("area.font.style");
			// Style matching is case-insensitive substring matching; "bold italic" yields PLAIN |
			// BOLD | ITALIC.
			int style = Font.PLAIN;
			if (!StringUtil.isBlank(styleString)) {
				styleString = styleString.toUpperCase();
				if (styleString.contains("BOLD")) {
					style |= Font.BOLD;
				}
				if (styleString.contains("ITALIC")) {
					style |= Font.ITALIC;
				}
			}
			// Without a font name, the current graphics font is restyled and resized only if a
			// size parses. With a name, a new font is made, falling back to the graphics font's
			// size.
			if (StringUtil.isBlank(name)) {
				this.font = font.deriveFont(style);
				if (size != null)
					this.font = this.font.deriveFont(size.floatValue());
			} else
				this.font = new Font(name, style, (size == null) ? font.getSize() : (int) size);
		}
		return this.font;
	}

	public void setAreaFont(Font font) {
		this.font = font;
	}

	private void drawAntLine(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp, ImmutablePolygon immutablePolygon) {
		if (drawAntLineActive) {
			// Width is 5 * upp real units, about five pixels. The shell and every hole are
			// outlined separately.
			drawAntLine(g2d, realBoundaryBottomLeft, realBoundaryTopRight, immutablePolygon.getShell(), upp * 5);
			for (ImmutableLineString linestring : immutablePolygon.getHoles()) {
				drawAntLine(g2d, realBoundaryBottomLeft, realBoundaryTopRight, linestring, upp * 5);
			}
		}
	}

	protected void drawAntLine(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, ImmutableLineString geom, double margin) {
		// Lines outside the visible rectangle are skipped entirely.
		if (GeoUtils.isGeomInRectangle(realBoundaryBottomLeft.getX(), realBoundaryTopRight.getX(),
				realBoundaryTopRight.getY(), realBoundaryBottomLeft.getY(), geom)) {
			Color color1 = Color.BLACK;
			Color color2 = Color.WHITE;
			float wenh = 1.3f;
			float dashlen = 20f;
			// The dash offset steps through 0 to 19, one step every 250 ms, so successive repaints
			// shift the dashes and the line appears to crawl.
			float dashoff = (System.currentTimeMillis() / 250) % 20;
			// The white stroke is 1.3 times wider and drawn first, with dash length and offset
			// divided by 1.3. The black dashes then go on top, so they show against light and dark
			// backgrounds.
			float dashlen2 = dashlen / wenh;
			float dashoff2 = dashoff / wenh;
			Stroke strokeDash1 = new BasicStroke((float) margin, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f,
					new float[] { dashlen, dashlen }, dashoff);
			Stroke strokeDash2 = new BasicStroke((float) margin * wenh, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
					10f, new float[] { dashlen2, dashlen2 }, dashoff2);
			boolean first = true;
			Path2D line = new GeneralPath();
			for (ImmutablePoint immutablePoint : geom.getCoordinates()) {
				Coordinate c = immutablePoint.getCoordinate();
				if (first) {
					line.moveTo(c.getX(), c.getY());
					first = false;
				} else {
					line.lineTo(c.getX(), c.getY());
				}
			}
			g2d.setStroke(strokeDash2);
			g2d.setColor(color2);
			g2d.draw(line);
			g2d.setStroke(strokeDash1);
			g2d.setColor(color1);
			g2d.draw(line);
		}
	}

	public synchronized void setCurrentAreaObject(Collection<T> areaObject) {
		// Synchronized with paintOnto, which iterates this list while painting.
		currentAreaObjects.clear();
		currentAreaObjects.addAll(areaObject);
		// A non-empty selection starts the repaint thread if none exists; an empty one stops it.
		if (!areaObject.isEmpty())
			startAntRunner();
		else
			killAntRunner();
	}

	public List<T> getCurrentAreaObjects() {
		if (currentAreaObjects == null) {
			currentAreaObjects = new ArrayList<T>();
		}
		return currentAreaObjects;
	}

	protected synchronized void killAntRunner() {
		if (antRunner != null) {
			// The thread notices the flag only at its next loop check, so it may run up to one
			// more 500 ms cycle. Clearing the field lets startAntRunner create a fresh thread.
			antRunner.stopped = true;
			antRunner = null;
		}
	}

	private synchronized void startAntRunner() {
		// A thread whose loop has already ended stays in this field, so no new thread is started
		// until killAntRunner clears it.
		if (antRunner == null) {
			antRunner = new AntRunner();
			antRunner.start();
		}
	}

	private class AntRunner extends Thread {

		private boolean stopped;

		@Override
		public void run() {
			@SuppressWarnings("rawtypes")
			NavigatorPanel panel = getPanel();
			// Repaints every 500 ms to advance the dash offset, but only while the map is zoomed
			// in to upp 16 or less. Zooming out further ends the thread.
			while (!stopped && panel != null && panel.getUpp() <= 16) {
				callRepaint();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setEmphasizeSelected(boolean emphasizeSelected) {
		this.emphasizeSelected = emphasizeSelected;
	}

	public static Double getAreaLayerBucketSize() {
		if (bucketSize == null) {
			String areaLayerBucketSizeString = ModelEnviroment.getProperties().getProperty("arealayer.bucketsize");
			// Default 5,000,000. The property can only raise it: "1000" keeps 5,000,000, while
			// "8000000" gives 8,000,000. An unparsable value keeps the default.
			bucketSize = 5000000d;
			if (!StringUtil.isBlank(areaLayerBucketSizeString)) {
				try {
					bucketSize = Math.max(Double.parseDouble(areaLayerBucketSizeString), bucketSize);
				} catch (Exception e) {
				}
			}
		}
		return bucketSize;
	}

	@Override
	protected Logger getLogger() {
		return LOGGER;
	}

	@Override
	protected void prepare(Coordinate realBoundaryBottomLeft, Coordinate realBoundaryTopRight, double upp) {
	}

	public void setSelectedRectangle(Rectangle2D.Double selectedRectangle) {
		this.selectedRectangle = selectedRectangle;
	}

	public void setAreaLayerRendererPrintTypeDecider(AreaLayerRendererPrintTypeDecider<T> areaLayerRendererPrintTypeDecider) {
		this.areaLayerRendererPrintTypeDecider = areaLayerRendererPrintTypeDecider;
	}

	public AreaLayerRendererPrintTypeDecider<T> getAreaLayerRendererPrintTypeDecider() {
		return areaLayerRendererPrintTypeDecider;
	}

	public void setIslandMode(boolean islandMode) {
		this.islandMode = islandMode;
	}

	protected Tripel<List<String>, Color, Double> drawAreaHover(T area, double upp) {
		// Returning null means no infobox is shown. Subclasses supply the text lines, color and
		// number used by InfoboxHoverOnTopRendering.
		return null;
	}

}
