/*
 * Draws map symbols for points, stops, points of interest, parcels, subscriptions and letters onto
 * the Graphics2D held by the instance, converting each model coordinate through the
 * CoordinateFactory into drawing coordinates. The list methods loop over models and skip entries
 * without usable geometry. For each remaining entry they build a RendererNode and hand it to
 * primitives such as drawBuilding, drawCircle and drawNumber. These primitives change the shared
 * Graphics2D color and stroke without restoring them, while drawNumber and drawImage change the
 * transform temporarily and put it back. Color caches passed in by callers are filled as new tours
 * or area objects appear, so colors stay stable across calls that share a cache.
 */
package de.alrevio.peppergis.client.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.StreetNameComparator;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.graphics.Polygon2D;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultPointRenderer implements Cloneable {
	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultPointRenderer.class);

	/**
	 * Filled lazily by getPointDensity from the "tour.point.density" property, with 9 as the
	 * fallback. It is static, so the first value read is shared by every instance and is not read
	 * again while it stays non-null.
	 */
	public static Double DEFAULTDENSITY;

	/**
	 * Used only as the key type of the map returned by isSelected.
	 */
	public static enum SelectionMode {
		DEFAULT,MULTI_TOUR;
	}

	/**
	 * Only the first element is read, as the fill color of drawPoint when the node has no
	 * foreground color.
	 */
	protected static Tupel<Color,Color> POINTCOLOR = new Tupel<Color, Color>(Color.BLACK, Color.BLACK);
	protected static Tupel<Color,Color> STOPCOLOR = new Tupel<Color, Color>(Color.BLACK, Color.WHITE);

	/**
	 * Shared drawing target; color and stroke set by one draw call remain in effect for the next.
	 */
	protected Graphics2D g2d;
	/**
	 * Divides the font size in drawNumber and scales the point radius in getPointDensity, so it
	 * must not be zero.
	 */
	protected double upp;
	protected CoordinateFactory coordinateFactory;
	private Date date;
	private boolean ignoreBreakTimes;
	private boolean ignoreWeekdays;


	/**
	 * Uses the current time as the date and turns both ignore flags off.
	 */
	public DefaultPointRenderer(Graphics2D g2d, double upp, CoordinateFactory coordinateFactory) {
		this(g2d, upp, coordinateFactory, new Date(), false, false);
	}

	public DefaultPointRenderer(Graphics2D g2d, double upp, CoordinateFactory coordinateFactory, ModelEnviroment modelEnviroment) {
		this(g2d, upp, coordinateFactory, new Date(), false, false);
	}

	/**
	 * The date and both flags are passed on to the subscription location and area lookups in
	 * drawSubscriptions.
	 */
	public DefaultPointRenderer(Graphics2D g2d, double upp, CoordinateFactory coordinateFactory, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) {
		super();
		this.g2d = g2d;
		this.upp = upp;
		this.coordinateFactory = coordinateFactory;
		this.date = date;
		this.ignoreBreakTimes = ignoreBreakTimes;
		this.ignoreWeekdays = ignoreWeekdays;
	}

	/**
	 * Einen Punkt zeichnen.
	 * Es werden die Node-Eigenschaften Fontground-Color, Coordinate und Margin ausgewertet
	 * @param node
	 */
	public void drawPoint(RendererNode node) {
		// A null foreground falls back to black from POINTCOLOR.
		if(node.getFontground() == null) {
			g2d.setColor(POINTCOLOR.getElement1());
		} else {
			g2d.setColor(node.getFontground());
		}
		Coordinate c = coordinateFactory.createCoordinate(node.getCoordinate());
		// The radius is margin times the point density. For example, margin 1 with upp 1 and
		// density 9 gives radius 9, so the circle is 18 across.
		Ellipse2D.Double center = getCircle(c, node.getMargin() * getPointDensity());
		g2d.fill(center);
	}

	/**
	 * Uses margin directly as the radius, without the density factor. It fills with the background
	 * color, then outlines with the foreground color and returns the circle in drawing
	 * coordinates.
	 */
	public Ellipse2D.Double drawCircle(RendererNode node) {
		g2d.setColor(node.getBackground());
		Coordinate c = coordinateFactory.createCoordinate(node.getCoordinate());
		Ellipse2D.Double circle = getCircle(c, node.getMargin());
		g2d.fill(circle);

		g2d.setColor(node.getFontground());
		// The outline is 10% of the margin wide; this stroke stays set on g2d after the call.
		Stroke stroke = new BasicStroke((float) (node.getMargin()*0.1));
		g2d.setStroke(stroke);
		g2d.draw(circle);

		return circle;

	}

	public void drawRectangle(RendererNode node) {
		DrawUtil.drawRectangle(g2d, node, coordinateFactory);
	}

	public void drawShape(Shape shape, RendererNode node, double widthOfLine) {
		DrawUtil.drawShape(g2d, shape, node, widthOfLine);

	}

	/**
	 * The triangle's base is the rectangle's edge at y + height, and its apex lies margin further
	 * along y at the horizontal center.
	 */
	private void drawRoof(RendererNode node) {
		Rectangle2D.Double rectangle = DrawUtil.getRectangle(coordinateFactory.createCoordinate(node.getCoordinate()), node.getWidth(), node.getHeight());
		Point2D.Double p1 = new Point2D.Double(rectangle.x, rectangle.y + rectangle.height);
		Point2D.Double p2 = new Point2D.Double(rectangle.x + rectangle.width, rectangle.y+ rectangle.height);
		Point2D.Double p3 = new Point2D.Double(rectangle.getCenterX(), rectangle.y + rectangle.height + node.getMargin());
		drawTriangle(new Tripel<Point2D.Double, Point2D.Double, Point2D.Double>(p1, p2, p3), node);
	}

	/**
	 * Fills with the background color first, then outlines with the foreground color so the edge
	 * stays visible on top.
	 */
	public void drawTriangle(Tripel<Point2D.Double, Point2D.Double, Point2D.Double> triangle, RendererNode node) {
		g2d.setColor(node.getBackground());
		Polygon2D.Double polygon = new Polygon2D.Double();
		polygon.moveTo(triangle.getElement1());
		polygon.lineTo(triangle.getElement2());
		polygon.lineTo(triangle.getElement3());
		polygon.closePath();
		g2d.fill(polygon);
		g2d.setColor(node.getFontground());
		Stroke stroke = new BasicStroke((float) (node.getMargin()*0.1));
		g2d.setStroke(stroke);
		g2d.draw(polygon);
	}

	/**
	 * Einen Text zeichnen.
	 * Es werden die Eigenschaften Fontcolor, Margin, Fontstyle, Fontname, Coordinate und Text des Nodes ausgewertet.
	 * @param node
	 */
	public void drawNumber(RendererNode node) {
		// A null font color falls back to black.
		g2d.setColor(node.getFontground()==null?Color.BLACK:node.getFontground());
		Coordinate c = coordinateFactory.createCoordinate(node.getCoordinate());
		//hole das transform des graphics objekts und setze dessen Skalierung vorübergehend auf 1.5.
		AffineTransform affineTransform = g2d.getTransform();
		// Dividing the scale by 1.5 and then applying its inverse leaves a combined scale of
		// exactly 1.5 for a pure scaling transform. For example, a scale of 0.01 becomes 0.00667,
		// and its inverse of 150 multiplied by 0.01 gives 1.5. Text size therefore does not follow
		// the map zoom.
		double scaleX = affineTransform.getScaleX()/1.5;
		double scaleY = affineTransform.getScaleY() /1.5;
		AffineTransform tranform = AffineTransform.getScaleInstance(1/scaleX, 1/scaleY);
		g2d.transform(tranform);
		//Text auf eine Breite von node.getMargin() verteilen.
		if(node.getMargin() >= 1)  {
			double fontbase =  node.getMargin();
			// The node text must be non-null because length() is called on it. One or two
			// characters scale by 0.75, three by 0.6, four by 0.5 and longer texts by 0.4. An
			// empty text gives -1 and also takes the default.
			switch(node.getText().length()-1) {
				case 0 : {
					fontbase*=.75;
					break;
				}
				case 1 : {
					fontbase*=.75;
					break;
				}
				case 2 : {
					fontbase*=.6d;
					break;
				}
				case 3 : {
					fontbase*=.5d;
					break;
				}
				default : {
					fontbase*=.4d;
				}
			}

			Point2D.Double dst = new Point2D.Double();
			// The center is scaled forward by the same factors that were just inverted, so it
			// lands on its original position under the temporary transform.
			AffineTransform.getScaleInstance(scaleX, scaleY).transform(new Point2D.Double(c.getX(), c.getY()), dst);
			// Font size is fontbase divided by upp and rounded. For example, margin 10 and text
			// "12" give fontbase 7.5, and with upp 0.5 the size is 15.
			Font font = new Font(node.getFontName(), node.getFontStyle(), (int)Math.round(fontbase/upp));
			String value = String.valueOf(node.getText());
			// An empty string becomes a space because TextLayout rejects zero-length text.
			TextLayout textLayout = new TextLayout((value==null||value.equals(""))?" ":value, font, g2d.getFontRenderContext());
			Rectangle2D bounds = textLayout.getBounds();
			// Subtracting the center of the text bounds puts the visual center of the glyphs on
			// the point, not the baseline start.
			textLayout.draw(g2d, (float)(dst.getX() - bounds.getCenterX()), (float)(dst.getY() - bounds.getCenterY()));
		}

		//das ursprüngliche Transform wiederherstellen.
		g2d.setTransform(affineTransform);
	}

	/**
	 * Einen Text zeichnen.
	 * Es werden die Eigenschaften Fontcolor, Fontsize, Fontname, Coordinate und Text des Nodes ausgewertet.
	 * @param node
	 */
	public void drawText(RendererNode node) {
		DrawUtil.drawText(g2d, coordinateFactory, node);
	}

	/**
	 * Einen Text zeichnen. Mit der Möglichkeit ihn zu zentrieren und mit Hintergrund-Rechteck zu versehen
	 * @param node
	 * @param midpoint soll der Text am Mittelpunkt zentriert sein
	 * @param shadow soll hinter dem Text ein Rechteck gezeichnet werden
	 */
	public void drawText(RendererNode node, boolean midpoint, boolean shadow) {
		DrawUtil.drawText(g2d, coordinateFactory, node, midpoint, shadow);
	}

	/**
	 * Ein Bild zeichnen, zentriert an der Koordinate des Knotens.
	 * @param node
	 * @return Die grenzen des Bildes
	 */
	public java.awt.geom.Rectangle2D.Double drawImage(RendererNode node) {
		// Cancels the scaling entirely so the image is drawn at its own pixel size, whatever the
		// zoom.
		AffineTransform affineTransform = g2d.getTransform();
		double scaleX = affineTransform.getScaleX();
		double scaleY = affineTransform.getScaleY();
		AffineTransform tranformed = AffineTransform.getScaleInstance(1/scaleX, 1/scaleY);
		g2d.transform(tranformed);

		Image image = node.getImage();
		Point2D.Double dst = new Point2D.Double();
		Point2D.Double point = new Point2D.Double(coordinateFactory.createCoordinate(node.getCoordinate()).getX(), coordinateFactory.createCoordinate(node.getCoordinate()).getY());
		// The node position is scaled into the unscaled space so the image still lands on the map
		// point.
		AffineTransform.getScaleInstance(scaleX, scaleY).transform(point, dst);

		// Shifting by half the width and height centers the image on the point.
		g2d.drawImage(image, (int)dst.getX() - image.getWidth(null)/2, (int)dst.getY() - image.getHeight(null)/2, null);
		g2d.setTransform(affineTransform);

		// The returned rectangle uses the image's pixel width and height as its size, passed
		// unchanged to getRectangle.
		return DrawUtil.getRectangle(coordinateFactory.createCoordinate(node.getCoordinate()), image.getWidth(null), image.getHeight(null));
	}

	/**
	 * Zeichnet ein Gebäude. Besteht aus Rechteck mit Nummer und wenn isWithRoof
	 * zusätzlich aus einem Dreieck als Dach.
	 * @param node
	 * @param isWithRoof ob das Gebäude ein Dach containen soll
	 */
	public void drawBuilding(RendererNode node, boolean isWithRoof) {
		// Keeps the label, if the node has text.
		drawBuilding(node, isWithRoof, false);
	}

	/**
	 * Zeichnet ein Gebäude. Besteht aus Rechteck mit Nummer und wenn isWithRoof
	 * zusätzlich aus einem Dreieck als Dach.
	 * @param node
	 * @param isWithRoof ob das Gebäude ein Dach containen soll
	 * @param withoutText ob die Beschriftung weggelassen werden soll
	 */
	public void drawBuilding(RendererNode node, boolean isWithRoof, boolean withoutText) {
		// The order is rectangle, then optional roof, then label, so the label is painted on top.
		drawRectangle(node);
		if(isWithRoof) {
			drawRoof(node);
		}
		if(!withoutText && node.getText()!=null) {
			Color color = node.getFontground();
			// The label color is switched to contrast with the background and then restored, so
			// the caller's node keeps its original foreground color.
			node.setFontground(this.getNumberColor(node.getBackground()));
			drawNumber(node);
			node.setFontground(color);
		}
	}

	/**
	 * Zeichnet das Gebäude der Parzellen reduziert.
	 * @param parcels
	 * @param margin
	 * @param coordinateFactory
	 * @param colorOfParcel hintergrundfarbe des Gebäudes
	 * @param withIndex soll mit indexnr oder mit hausnummer beschriftet werden
	 * @param indexMap Map für indexfelder
	 */
	public void drawBuildings(Collection<ParcelModel> parcels, double margin,
			CoordinateFactory coordinateFactory, Color colorOfParcel, boolean withIndex, Map<Model, Integer> indexMap) {
		// Draws with a black outline and no subscriptions for the parcel color.
		drawBuildingsWithSubscription(parcels, null, margin, coordinateFactory, Color.BLACK, colorOfParcel, withIndex, indexMap);
	}

	/**
	 * Zeichnet das Gebäude der Parzellen reduziert.
	 * @param parcels
	 * @param subscriptions Abobestandteile die dazugehören. Kann null sein
	 * @param margin
	 * @param coordinateFactory
	 * @param lineColor Farbe der umrandung
	 * @param colorOfParcel hintergrundfarbe des Gebäudes
	 * @param withIndex soll mit indexnr oder mit hausnummer beschriftet werden
	 * @param indexMap Map für indexfelder
	 */
	public void drawBuildingsWithSubscription(Collection<ParcelModel> parcels, Collection<SubscriptionModel> subscriptions, double margin,
			CoordinateFactory coordinateFactory, Color lineColor, Color colorOfParcel, boolean withIndex, Map<Model, Integer> indexMap) {
		// The running number advances before the geometry checks, so skipped parcels still use up
		// a number. For example, if the second of three parcels is skipped, the labels are 1 and
		// 3.
		int index = 1;
		for(ParcelModel parcel : parcels) {
			int indexToDraw = index++;
			// An entry in indexMap overrides the running number for that parcel.
			if(indexMap!=null) {
				Integer mIndex = indexMap.get(parcel);
				if(mIndex!=null) {
					indexToDraw = mIndex;
				}
			}
			String string = String.valueOf(indexToDraw);
			if(!ParcelModelUtil.checkGeomOfParcel(parcel)) continue;
			ImmutablePoint point = parcel.getGeom();
			if(point==null) {
				LOGGER.error("a parcel with null point: " + parcel);
				continue;
			}
			// The point is replaced by its converted copy before the node is built.
			point = point.getTransformed(coordinateFactory);
			Color color = ParcelModelUtil.getColorOfParcel(parcel, subscriptions, null, colorOfParcel, getDate());
			// Without an index, the label is the house number followed by its extension.
			if(!withIndex) {
				string=FormUtil.getStringDisplay(parcel.getHouseNumber())
						+ FormUtil.getStringDisplay(parcel.getHouseNumberExtension());
			}
			RendererNode node = new RendererNode(string, point.getCoordinate(), lineColor, color, margin);
			drawBuilding(node, false);
		}
	}

	protected Date getDate() {
		return this.date;
	}

	/**
	 * Only an exact white (red, green and blue all 255, alpha ignored) gets black text; every
	 * other background, including light gray (200,200,200), gets white text.
	 */
	private Color getNumberColor(Color bgColor) {
		if(bgColor.getRed() == Color.WHITE.getRed() &&
				bgColor.getGreen() == Color.WHITE.getGreen()
				&& bgColor.getBlue() == Color.WHITE.getBlue()) {
			return Color.BLACK;
		}
		return Color.WHITE;
	}

	public void drawStops(List<StopModel> stops, double margin, Map<TourModel, Color> tourColorCache, boolean withIndex) {
		// Sorts the caller's list in place by street name, and the numbers follow that sorted
		// order.
		Collections.sort(stops, new StreetNameComparator(null, false, false));
		Color lastColor = null;
		int index = 1;
		for(StopModel stop : stops) {
			String string = String.valueOf(index++);
			ImmutablePoint point = LocationModelUtil.getGeom(stop, null, false, false);
			if(point==null) continue;
			point.getTransformed(getCoordinateFactory());
			// Without a cache every stop is black. With a cache, a tour that is missing or mapped
			// to the Color.BLACK constant gets a new color.
			Color fontground = tourColorCache==null?Color.BLACK:tourColorCache.get(stop.getTourPart().getTour());
			if((fontground == null || fontground == Color.BLACK) && tourColorCache != null) {
				// The new color is the one after lastColor, and lastColor advances, so each newly
				// seen tour takes the next color in the sequence.
				fontground = GeoUtil.getNextColor(lastColor);
				tourColorCache.put(stop.getTourPart().getTour(), fontground);
				lastColor = GeoUtil.getNextColor(lastColor);
			}
			// The circle is drawn before any text is set, then the label is added and drawn over
			// it.
			RendererNode node = new RendererNode("", point.getCoordinate(), fontground, Color.WHITE, margin);
			drawCircle(node);
			if(withIndex) {
				node.setText(string);
			} else {
				// Without an index every stop shows the same letter.
				node.setText("A");
			}
			drawNumber(node);
		}
	}

	public void drawPois(List<PoiModel> pois, double margin, boolean withIndex) {
		// Sorts the caller's list in place, like drawStops. The markers are always black on white,
		// labelled "F" plus the running number, or "F" alone.
		Collections.sort(pois, new StreetNameComparator(null, false, false));
		int index = 1;
		for(PoiModel poi : pois) {
			String string = String.valueOf(index++);
			ImmutablePoint point = LocationModelUtil.getGeom(poi, null, false, false);
			if(point==null) continue;
			point.getTransformed(getCoordinateFactory());
			RendererNode node = new RendererNode("", point.getCoordinate(), Color.BLACK, Color.WHITE, margin);
			drawCircle(node);
			if(withIndex) {
				node.setText("F"+string);
			} else {
				node.setText("F");
			}
			drawNumber(node);
		}
	}

	public Map<SubscriptionModel, java.awt.geom.Rectangle2D.Double> drawSubscriptions(
			List<Tupel<SubscriptionModel, Integer>> subscriptions, double margin,
			Map<AreaObjectModel, Color> areaObjectColorCache, boolean isWithIndex, Color background,
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		// Maps each drawn subscription to a margin by 0.75·margin rectangle at its converted
		// point, for the overlap count below and for the caller.
		Map<SubscriptionModel, java.awt.geom.Rectangle2D.Double> drawedSubscriptionsOnMap = new HashMap<SubscriptionModel, Rectangle2D.Double>();

		// The list is reversed and the count runs down from its size, so with three entries and no
		// explicit numbers the drawing order is 3, 2, 1 and the original first entry is labelled
		// 1. Because the first entries are drawn last, they end up on top.
		int index = subscriptions.size();
		Color lastColor = null;
		boolean showHouseNumber = false;
		// House numbers are shown only when indexing is off and this property is true; otherwise
		// the label stays null and drawBuilding draws no text.
		if(StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("subscription.renderer.houseNumber.show"))) {
			showHouseNumber = true;
		}
		Collections.reverse(subscriptions);
		for(Tupel<SubscriptionModel, Integer> subscriptionTupel : subscriptions) {
			// An explicit number in the tuple resets the count, and the following entries continue
			// downward from it.
			index = subscriptionTupel.getElement2()==null?index:subscriptionTupel.getElement2();
			SubscriptionModel subscription = subscriptionTupel.getElement1();

			LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(subscription, this.date, ignoreBreakTimes, ignoreWeekdays);

			String string = null;

			if(isWithIndex) {
				string=String.valueOf(index--);
			} else if(showHouseNumber) {
				string=FormUtil.getStringDisplay(locationWrapper.getHousenumber()==null?null:String.valueOf(locationWrapper.getHousenumber()))
						+ FormUtil.getStringDisplay(locationWrapper.getHousenumberExtension());
			}
			// The number has already been taken by this point, so a subscription skipped here
			// still uses one up.
			if(!SubscriptionModelUtil.checkGeomOfSubscription(subscription, date, ignoreBreakTimes, ignoreWeekdays)) continue;
			ImmutablePoint point = locationWrapper.getGeoLocation();
			if(GeoUtil.isNullPoint(point)) {
				LOGGER.error("a subscription with null point: " + subscription);
				continue;
			}
			point = point.getTransformed(coordinateFactory);

			AreaObjectModel area = SubscriptionModelUtil.getAreaObject(subscription, getDate(), temporaryAreaObjectParcelRelationManager, ignoreBreakTimes, ignoreWeekdays);
			Color colorOfAreaObject = areaObjectColorCache.get(area);
			if(colorOfAreaObject==null) {
				// A color missing from the cache is taken from the sequence after lastColor, with
				// white rejected. It is cached per area object, so all subscriptions of one area
				// share it.
				do {
					colorOfAreaObject = GeoUtil.getNextColor(lastColor);
				} while (colorOfAreaObject.equals(Color.WHITE));

				areaObjectColorCache.put(area, colorOfAreaObject);
				lastColor = GeoUtil.getNextColor(lastColor);
			}
			RendererNode node = new RendererNode(string,point.getCoordinate(), colorOfAreaObject, background, margin);
			drawBuilding(node, false);
			drawedSubscriptionsOnMap.put(subscription, DrawUtil.getRectangle(point.getCoordinate(), margin, margin * 0.75));
		}

		// Counts the drawn rectangles that contain this one, itself included. Since all rectangles
		// are the same size, this counts subscriptions at the same position. Three at one point
		// each get a bold "3" at the far corner in their area color.
		for(SubscriptionModel subscription : drawedSubscriptionsOnMap.keySet()) {
			int count = 0;
			java.awt.geom.Rectangle2D.Double rectangle = drawedSubscriptionsOnMap.get(subscription);

			AreaObjectModel area = SubscriptionModelUtil.getAreaObject(subscription, getDate(), temporaryAreaObjectParcelRelationManager, ignoreBreakTimes, ignoreWeekdays);
			Color colorOfAreaObject = areaObjectColorCache.get(area);

			for(java.awt.geom.Rectangle2D.Double r : drawedSubscriptionsOnMap.values()) {
				if(r.contains(rectangle)) count++;
			}
			if(count > 1) {
				Coordinate c = coordinateFactory.createCoordinate(rectangle.x+rectangle.width, rectangle.y+rectangle.height);
				RendererNode node = new RendererNode(String.valueOf(count), c, margin);
				node.setFontground(colorOfAreaObject);
				node.setFontStyle(Font.BOLD);
				drawText(node);
			}
		}

		// Reversing again restores the caller's list order before returning.
		Collections.reverse(subscriptions);
		return drawedSubscriptionsOnMap;
	}

	/**
	 * Returns null for a null coordinate. The triangle's tip sits at the coordinate and its base
	 * lies 2·margin away, 2·margin wide, with a circle of radius margin centered on the base. With
	 * margin 2 at (0,0), the corners are (2,4) and (-2,4) and the circle center is (0,4).
	 */
	public Polygon2D.Double drawPin(Coordinate c, double margin, Color colorOfPin) {
		if(GeoUtil.isNullCoordinate(c)) return null;
		Coordinate reformed = coordinateFactory.createCoordinate(c);
		Point2D.Double p1 = new Point2D.Double(reformed.getX(), reformed.getY());
		Point2D.Double p2 = new Point2D.Double(reformed.getX() + margin, reformed.getY() + margin * 2);
		Point2D.Double p3 = new Point2D.Double(reformed.getX() - margin, reformed.getY() + margin * 2);
		// This node has no coordinate; drawTriangle reads only its colors and margin.
		RendererNode node = new RendererNode(null, null, colorOfPin, colorOfPin, margin);
		drawTriangle(new Tripel<Point2D.Double, Point2D.Double, Point2D.Double>(p1, p2, p3), node);
		Coordinate cOfCircle = reformed.getFactory().createCoordinate(reformed.getX(), reformed.getY()+margin*2);
		node = new RendererNode(null, cOfCircle, colorOfPin, colorOfPin, margin);
		drawCircle(node);
		// The returned outline runs from the tip to both base corners and to the circle's far edge
		// at 3·margin, for example (0,6) with margin 2.
		Polygon2D.Double polygon = new Polygon2D.Double();
		polygon.moveTo(p1);
		polygon.lineTo(p2);
		polygon.lineTo(new Point2D.Double(reformed.getX(), reformed.getY()+margin*3));
		polygon.lineTo(p3);
		polygon.closePath();
		return polygon;
	}

	public void drawInfoBox(List<String> infoBox, Coordinate c, Color colorOfText, double margin) {
		DrawUtil.drawInfoBox(g2d, coordinateFactory, infoBox, c, colorOfText, margin);
	}

	/**
	 * Builds the bounding box of a circle of radius r centered on c. For example, c = (10,10) and
	 * r = 3 give x = 7, y = 7, width and height 6.
	 */
	public static java.awt.geom.Ellipse2D.Double getCircle(Coordinate c, double r) {
		java.awt.geom.Ellipse2D.Double circle = new Ellipse2D.Double();
		circle.x = (c.getX()-r);
		circle.y = (c.getY()-r);
		circle.width = r*2;
		circle.height = r*2;
		return circle;
	}

	/**
	 * Affects all later draw calls and Rhombus.createShape, which all convert through this
	 * factory.
	 */
	public void setCoordinateFactory(CoordinateFactory coordinateFactory) {
		this.coordinateFactory = coordinateFactory;
	}
	public CoordinateFactory getCoordinateFactory() {
		return coordinateFactory;
	}

	/**
	 * Soll der Punkt inverted gezeichnet weden.
	 * @param o
	 * @return
	 */
	protected Map<SelectionMode, Boolean> isSelected(Object o) {
		// Builds a new map on each call with only DEFAULT set to false, whatever the object;
		// subclasses can override this protected method.
		return new HashMap<SelectionMode, Boolean>() {
			private static final long serialVersionUID = 3143543784557285803L;
			{put(SelectionMode.DEFAULT, false);}
		};
	}

	public double getUpp() {
		return upp;
	}
	/**
	 * A missing property raises an exception on trim, and that case, like a parse failure, falls
	 * back to 9.
	 */
	public float getPointDensity() {
		if(DEFAULTDENSITY==null) {
			try {
				String newAttribute = ModelEnviroment.getProperties().getProperty("tour.point.density");
				DEFAULTDENSITY=ClientFormUtil.getNumber(newAttribute.trim()).doubleValue();
			} catch (Exception e) {
				DEFAULTDENSITY=9D;
			}
		}
		// The result is density times upp to the power 0.9. For example, density 9 and upp 4 give
		// about 9 × 3.48 ≈ 31.3.
		return (float) (DEFAULTDENSITY*Math.pow(upp, -0.1d)*upp);
	}

	/**
	 * Helper um eine Raute zu zeichnen.
	 */
	public class Rhombus extends Path2D.Double {
		private static final long serialVersionUID = -208643850002240924L;
		private double width, height;

		public Rhombus(double width, double height) {
			this.width = width;
			this.height = height;
			// The corners are the midpoints of the sides of a width by height box anchored at the
			// origin.
			moveTo(0d, height/2d);
			lineTo(width/2d, 0);
			lineTo(width, height/2d);
			lineTo(width/2d, height);
			closePath();
		}

		public Shape createShape(Coordinate c) {
			c = coordinateFactory.createCoordinate(c);
			double x = c.getX();
			double y = c.getY();
			// Moving the box's top-left corner back by half the size centers the diamond on the
			// point. For example, width 4 and height 2 at (10,10) give a translation of (8,9).
			x -= width/2;
			y -= height/2;
			AffineTransform at = java.awt.geom.AffineTransform.getTranslateInstance(x, y);
			return at.createTransformedShape(this);
		}
	}

	/**
	 * Zeichnet alle zustellungsobjekte.
	 * @param subscriptions
	 * @param margin
	 * @param areaObjectColorCache
	 * @param isWithIndex
	 * @param background
	 * @return
	 */
	public Map<LetterModel, java.awt.geom.Rectangle2D.Double> drawLetters(
			List<Tupel<LetterModel, Integer>> subscriptions, double margin,
			Map<AreaObjectModel, Color> areaObjectColorCache, boolean isWithIndex, Color background) {
		// Works the same way as drawSubscriptions, but letters use a location wrapper with no date
		// and both ignore flags off. The area object is read straight from the letter.
		Map<LetterModel, java.awt.geom.Rectangle2D.Double> drawedlettersOnMap = new HashMap<LetterModel, Rectangle2D.Double>();

		int index = subscriptions.size();
		Color lastColor = null;
		boolean showHouseNumber = false;
		if(StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("subscription.renderer.houseNumber.show"))) {
			showHouseNumber = true;
		}
		Collections.reverse(subscriptions);
		for(Tupel<LetterModel, Integer> letterTupel : subscriptions) {
			index = letterTupel.getElement2()==null?index:letterTupel.getElement2();
			LetterModel letter = letterTupel.getElement1();

			LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(letter, null, false, false);

			String string = null;

			if(isWithIndex) {
				string=String.valueOf(index--);
			} else if(showHouseNumber) {
				string=FormUtil.getStringDisplay(locationWrapper.getHousenumber()==null?null:String.valueOf(locationWrapper.getHousenumber()))
						+ FormUtil.getStringDisplay(locationWrapper.getHousenumberExtension());
			}
			// The index has already been taken here, so a skipped letter still uses up a number.
			if(!LetterModelUtil.checkGeomOfLetter(letter)) continue;
			ImmutablePoint point = locationWrapper.getGeoLocation();
			if(GeoUtil.isNullPoint(point)) {
				LOGGER.error("a subscription with null point: " + letter);
				continue;
			}
			point = point.getTransformed(coordinateFactory);

			// Letters share the area color cache with subscriptions when the caller passes the
			// same map.
			Color colorOfAreaObject = areaObjectColorCache.get(letter.getAreaObject());
			if(colorOfAreaObject==null) {
				do {
					colorOfAreaObject = GeoUtil.getNextColor(lastColor);
				} while (colorOfAreaObject.equals(Color.WHITE));

				areaObjectColorCache.put(letter.getAreaObject(), colorOfAreaObject);
				lastColor = GeoUtil.getNextColor(lastColor);
			}
			RendererNode node = new RendererNode(string,point.getCoordinate(), colorOfAreaObject, background, margin);
			drawBuilding(node, false);
			drawedlettersOnMap.put(letter, DrawUtil.getRectangle(point.getCoordinate(), margin, margin * 0.75));
		}

		// Counts letters drawn at the same position, including the letter itself, and labels
		// stacks of two or more with their size.
		for(LetterModel letter : drawedlettersOnMap.keySet()) {
			int count = 0;
			java.awt.geom.Rectangle2D.Double rectangle = drawedlettersOnMap.get(letter);

			Color colorOfAreaObject = areaObjectColorCache.get(letter.getAreaObject());

			for(java.awt.geom.Rectangle2D.Double r : drawedlettersOnMap.values()) {
				if(r.contains(rectangle)) count++;
			}
			if(count > 1) {
				Coordinate c = coordinateFactory.createCoordinate(rectangle.x+rectangle.width, rectangle.y+rectangle.height);
				RendererNode node = new RendererNode(String.valueOf(count), c, margin);
				node.setFontground(colorOfAreaObject);
				node.setFontStyle(Font.BOLD);
				drawText(node);
			}
		}

		// Reversing again restores the caller's list order.
		Collections.reverse(subscriptions);
		return drawedlettersOnMap;
	}
}
