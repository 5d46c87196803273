/*
 * Draws a map scale bar: a horizontal line with end ticks, labelled with a rounded ground length
 * such as "500 m" or "5 km". On each paintOnto call it measures the ground distance across the
 * view's horizontal middle and works out the distance that preferredPixelSize pixels would cover.
 * It rounds that distance to a nearby candidate length and converts it back to map units. It then
 * places the bar at the configured orientation, inset by pixel margins, and draws the bar and its
 * label. The configuration comes either from the application properties or from the explicit
 * constructor.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Properties;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapScaleRenderer extends AbstractNavigatorRenderer {

	private static final Logger LOGGER = LoggerFactory.getLogger(MapScaleRenderer.class);

	public enum MeasureType {
		METRIC, MILE
	}

	public enum Orientation {
		NORTH_WEST, NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, CENTER
	}

	private MeasureType measureType;
	/**
	 * Target on-screen width of the bar in pixels; the drawn bar ends up near this width after
	 * rounding.
	 */
	private int preferredPixelSize;
	private Orientation orientation;
	/**
	 * Margins are in pixels and are converted to map units by multiplying with upp at paint time.
	 */
	private int yMargin;
	private int xMargin;
	/**
	 * Candidate bar lengths in meters, expected in ascending order, from which
	 * findRoundedLengthMetric picks the nearest.
	 */
	private int nextSizesRow[];

	/**
	 * Bar stroke width in pixels, halved when scaleDown is set.
	 */
	private double thickness = 3;
	private float fontFactor = 1f;
	private boolean drawWhiteBackGround = false;

	/**
	 * Set by the private drawMapScale on every paint and read by the protected drawMapScale, so it
	 * must be assigned before the bar is drawn.
	 */
	private boolean scaleDown = false;

	public MapScaleRenderer(String name) {
		super(name);

		Properties p = ModelEnviroment.getProperties();

		// A missing key yields null and makes valueOf or parseInt throw, so each setting falls
		// back to its default on its own.
		try {
			measureType = MeasureType.valueOf(p.getProperty("navigator.mapScale.measureTyp"));
		} catch (Exception ex) {
			measureType = MeasureType.METRIC;
		}

		try {
			preferredPixelSize = Integer.parseInt(p.getProperty("navigator.mapScale.preferredPixelSize"));
		} catch (Exception ex) {
			preferredPixelSize = 200;
		}

		try {
			orientation = Orientation.valueOf(p.getProperty("navigator.mapScale.orientation"));
		} catch (Exception ex) {
			orientation = Orientation.SOUTH_EAST;
		}

		try {
			yMargin = Integer.parseInt(p.getProperty("navigator.mapScale.yMargin"));
		} catch (Exception ex) {
			yMargin = 50;
		}

		try {
			xMargin = Integer.parseInt(p.getProperty("navigator.mapScale.xMargin"));
		} catch (Exception ex) {
			xMargin = 50;
		}

		try {
			// A single unparsable entry discards the whole configured row and uses the default row
			// instead.
			String sizeRowStrings[] = p.getProperty("navigator.mapScale.sizeRow").split(",");
			nextSizesRow = new int[sizeRowStrings.length];
			for (int i = 0; i < sizeRowStrings.length; i++) {
				nextSizesRow[i] = Integer.parseInt(sizeRowStrings[i]);
			}
		} catch (Exception ex) {
			nextSizesRow = new int[] { 1, 10, 50, 100, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000,
					5000000 };
		}
	}

	public MapScaleRenderer(String name, MeasureType measureType, int preferredPixelSize, Orientation orientation, int yMargin,
			int xMargin, int[] nextSizesRow) {
		super(name);

		this.measureType = measureType;
		this.preferredPixelSize = preferredPixelSize;
		this.orientation = orientation;
		this.yMargin = yMargin;
		this.xMargin = xMargin;
		this.nextSizesRow = nextSizesRow;
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
	}

	@Override
	public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
			double upp) {

		NavigatorPanel panel = getPanel();

		//Draw ScaleLength
		double realMiddleY = (realBoundaryTopRight.getY() + realBoundaryBottomLeft.getY()) / 2;
		CoordinateFactory coordinateFactory = getCoordinateFactory();
		Coordinate leftMiddle = coordinateFactory.createCoordinate(realBoundaryBottomLeft.getX(), realMiddleY);
		Coordinate rightMiddle = coordinateFactory.createCoordinate(realBoundaryTopRight.getX(), realMiddleY);

		// Ground length in meters along the middle line of the visible area.
		double realLength = getMiddleLength(leftMiddle,rightMiddle);

		Point2D.Double pixelBottomLeft = panel.getPixel(realBoundaryBottomLeft);
		Point2D.Double pixelTopRight = panel.getPixel(realBoundaryTopRight);	

		double pixelLength = pixelTopRight.getX() - pixelBottomLeft.getX();
		// Example: a view 1000 px wide spanning 5000 m with preferredPixelSize 200 gives rel 5 and
		// a preferred length of 1000 m, which the default row keeps as 1000.
		double rel = pixelLength / preferredPixelSize;
		double prefferedRealLength = realLength / rel;
		double roundedLength = findRoundedLength(prefferedRealLength);

		double coordLength = realBoundaryTopRight.getX() - realBoundaryBottomLeft.getX();
		// Converts the rounded meters back into map units by the ratio of map width to ground
		// width, e.g. 0.1 units per 5000 m turns 1000 m into 0.02 units.
		double lengthToDraw = coordLength / realLength * roundedLength;

		drawMapScale(g2d, lengthToDraw, realBoundaryBottomLeft, realBoundaryTopRight, upp, roundedLength);
		return NavigatorRenderer.Paint.EMPTY;
	}

	//Coordinates are guaranteed to have same y. 
	private double getMiddleLength(Coordinate leftM, Coordinate rightM) {
		// Converts to WGS84 only to read the longitude span; the distance itself is computed from
		// the original coordinates.
		Coordinate leftWgs84 = Wgs84Factory.INSTANCE.createCoordinate(leftM);
		Coordinate rightWgs84 = Wgs84Factory.INSTANCE.createCoordinate(rightM);

		double rawDistance = (rightWgs84.getX() - leftWgs84.getX());

		//Wider than half the globe: use roughly the earth's circumference.
		if ( rawDistance > 180) {
			return 40000000d;
		}else {
			return GeoUtils.getDistanceInMeter(leftM, rightM);
		}
		
		
	}

	private void drawMapScale(Graphics2D g2d, double coordLength, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp, double lengthInUnit) {

		NavigatorPanel panel = getPanel();

		final Point2D.Double center;

		// Pixel margins in map units: 50 px at upp 2 gives 100 units.
		double xMarginTmp = xMargin * upp;
		double yMarginTmp = yMargin * upp;

		//Check if map is too small to draw margin...
		double lengthX = realBoundaryTopRight.getX() - realBoundaryBottomLeft.getX();
		double lengthY = realBoundaryTopRight.getY() - realBoundaryBottomLeft.getY();

		// With those 100 units, a view less than 800 units wide or a vertical margin too large for
		// the height switches to the compact mode, which halves the margins and the stroke.
		boolean isXDown = lengthX < 8 * xMarginTmp;
		boolean isYDown = lengthY < 4 * yMarginTmp;
		scaleDown = isXDown || isYDown;

		double xMarginReal = scaleDown ? xMarginTmp / 2 : xMarginTmp;
		double yMarginReal = scaleDown ? yMarginTmp / 2 : yMarginTmp;

		switch (orientation) {
		case CENTER:
			center = panel.getReal(panel.getCenterPixel());
			break;
		case EAST:
			center = new Point2D.Double(realBoundaryTopRight.getX() - xMarginReal - coordLength / 2,
					panel.getReal(panel.getCenterPixel()).getY());
			break;
		case NORTH:
			center = new Point2D.Double(panel.getReal(panel.getCenterPixel()).getX(),
					realBoundaryTopRight.getY() - yMarginReal);
			break;
		case SOUTH:
			center = new Point2D.Double(panel.getReal(panel.getCenterPixel()).getX(),
					realBoundaryBottomLeft.getY() + yMarginReal);
			break;
		case WEST:
			// Offsetting x by half the bar length puts the bar's near end exactly at the margin;
			// the east variants subtract it so the far end sits at the right margin.
			center = new Point2D.Double(realBoundaryBottomLeft.getX() + xMarginReal + coordLength / 2,
					panel.getReal(panel.getCenterPixel()).getY());
			break;
		case NORTH_EAST:
			center = new Point2D.Double(realBoundaryTopRight.getX() - xMarginReal - coordLength / 2,
					realBoundaryTopRight.getY() - yMarginReal);
			break;
		case NORTH_WEST:
			center = new Point2D.Double(realBoundaryBottomLeft.getX() + xMarginReal + coordLength / 2,
					realBoundaryTopRight.getY() - yMarginReal);
			break;
		case SOUTH_EAST:
			center = new Point2D.Double(realBoundaryTopRight.getX() - xMarginReal - coordLength / 2,
					realBoundaryBottomLeft.getY() + yMarginReal);
			break;
		case SOUTH_WEST:
			center = new Point2D.Double(realBoundaryBottomLeft.getX() + xMarginReal + coordLength / 2,
					realBoundaryBottomLeft.getY() + yMarginReal);
			break;
		default:
			center = null;
			break;
		}

		drawMapScale(g2d, coordLength, upp, center, lengthInUnit);
	}

	protected void drawMapScale(Graphics2D g2d, double coordLength, double upp, Point2D.Double center,
			double lengthInUnit) {

		double cY = center.getY();
		double cX = center.getX();

		double thic = scaleDown ? thickness / 2 : thickness;

		// upp converts the pixel thickness into map units so the stroke keeps the same screen
		// width at any zoom.
		final Stroke stroke = new BasicStroke((float) (upp * thic));
		g2d.setStroke(stroke);

		g2d.setColor(Color.BLACK);

		Path2D.Double path = new Path2D.Double();

		double half = coordLength / 2;

		double left = cX - half;
		double right = cX + half;

		// The tick tips lie 10 pixels, in map units, from the bar line toward larger y, the side
		// of realBoundaryTopRight.
		final double uGap = 10 * upp + cY;
		path.moveTo(left, uGap);
		path.lineTo(left, cY);
		path.lineTo(right, cY);
		path.lineTo(right, uGap);

		//WhiteBackGround if necessary
		Path2D rect = null;
		// The background reaches 6 pixels beyond the bar ends and below the bar line, and 30
		// pixels times fontFactor beyond the tick tips to leave room for the label.
		if (drawWhiteBackGround) {
			rect = new Path2D.Double();
			double gap = 6;
			double fHeight = 30d * fontFactor;

			rect.moveTo(left - gap * upp, uGap + fHeight * upp);
			rect.lineTo(left - gap * upp, cY - gap * upp);
			rect.lineTo(right + gap * upp, cY - gap * upp);
			rect.lineTo(right + gap * upp, uGap + fHeight * upp);
		}

		try {
			//Draw Base
			if (rect != null) {
				g2d.setColor(Color.WHITE);
				g2d.fill(rect);
				g2d.setColor(Color.BLACK);
			}
			g2d.draw(path);

			//Prepare Font
			AffineTransform affineTransform = g2d.getTransform();

			Font font = g2d.getFont();
			Font drawFont = font.deriveFont(font.getSize() * fontFactor);
			g2d.setFont(drawFont);

			String rName = createName(lengthInUnit);

			// Dividing by 1.5 and then applying the reciprocal scale leaves a net scale of 1.5 on
			// each axis whatever the map zoom, so the label keeps a fixed size and, with a
			// negative y scale, is not drawn mirrored.
			double scaleX = affineTransform.getScaleX() / 1.5d;
			double scaleY = affineTransform.getScaleY() / 1.5d;

			AffineTransform flip = AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY);
			g2d.transform(flip);
			FontMetrics fontMetrics = g2d.getFontMetrics();
			double height = fontMetrics.getHeight();
			double width = fontMetrics.stringWidth(rName);
			Point2D.Double dst = new Point2D.Double();

			// Maps the bar centre into the rescaled space so the text lands at the same spot; the
			// label is centred horizontally and shifted by half the font height.
			AffineTransform.getScaleInstance(scaleX, scaleY).transform(new Point2D.Double(cX, cY), dst);

			g2d.drawString(rName, (float) (dst.getX() - width / 2d), (float) (dst.getY() - height / 2d));

			// Restores the caller's font and transform so later renderers are not affected by the
			// rescaling.
			g2d.setFont(font);
			g2d.setTransform(affineTransform);

		} catch (Throwable ex) {
			LOGGER.warn(ex.getMessage(), ex);
		}
	}

	private String createName(double roundedLength) {
		switch (measureType) {
		case METRIC: {
			// Example: 5000 has three or more places and becomes "5 km" through integer division,
			// while 500 becomes "500 m".
			int places = (int) Math.floor(Math.log10(roundedLength));
			if (places >= 3) {
				return (int) (roundedLength / 1000) + " km";
			} else {
				return (int) roundedLength + " m";
			}
		}
		case MILE: {
			throw new RuntimeException();

		}
		}
		return null;
	}

	private double findRoundedLength(double preferredRealLength) {
		switch (measureType) {
		case METRIC:
			return findRoundedLengthMetric(preferredRealLength);
		case MILE:
			throw new RuntimeException();
		}
		return 0;
	}

	private double findRoundedLengthMetric(double preferredRealLength) {
		double low, high;

		// Without a size row the bounds are the powers of ten around the value, with low at least
		// 1; e.g. 3400 gives 1000 and 10000 and returns 1000.
		if (nextSizesRow == null || nextSizesRow.length == 0) {
			int places = (int) Math.floor(Math.log10(preferredRealLength));
			low = Math.pow(10, places);
			high = Math.pow(10, (places + 1));

			if (low < 1) {
				low = 1;
			}

		} else {
			low = nextSizesRow[0];
			high = low;

			// Trace with the default row and 730: low climbs 10, 50, 100, 500 until high 1000
			// exceeds 730; then 230 against 270 picks 500. A value at or below the first entry, or
			// above the last, leaves low equal to high.
			if (preferredRealLength > low) {

				for (int i = 1; i < nextSizesRow.length; i++) {
					high = nextSizesRow[i];
					if (preferredRealLength < high) {
						break;
					} else {
						low = high;
					}
				}
			}

		}
		double distLow = Math.abs(preferredRealLength - low);
		double distHigh = Math.abs(preferredRealLength - high);

		// On a tie the higher candidate wins.
		return distLow < distHigh ? low : high;
	}

	public void setThickness(double thickness) {
		this.thickness = thickness;
	}

	public double getThickness() {
		return thickness;
	}

	public void setFontFactor(float fontFactor) {
		this.fontFactor = fontFactor;
	}

	public float getFontFactor() {
		return fontFactor;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// The copy gets the constructor values and shares the same nextSizesRow array; thickness,
		// fontFactor and the background flag start at their field defaults.
		MapScaleRenderer mapScaleRenderer = new MapScaleRenderer(getName(), measureType, preferredPixelSize, orientation, yMargin,
				xMargin, nextSizesRow);
		return mapScaleRenderer;
	}

	public void setDrawWhiteBackGround(boolean drawWhiteBackGround) {
		this.drawWhiteBackGround = drawWhiteBackGround;
	}
}
