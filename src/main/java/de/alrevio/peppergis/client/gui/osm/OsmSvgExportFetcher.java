package de.alrevio.peppergis.client.gui.osm;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.communication.HttpResponse;
import de.alrevio.util.communication.HttpUtil;

import java.io.IOException;

import org.apache.http.HttpException;
import org.ralsarix.math.helper.ComputeTrigonometrics;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class OsmSvgExportFetcher.
 */
public class OsmSvgExportFetcher {

	/** The Constant LOGGER. */
	private final static Logger LOGGER = LoggerFactory.getLogger(OsmSvgExportFetcher.class);
	/**
	 * Query parameters are appended directly after this, so it must end with '?'.
	 */
	private String url = "http://parent.tile.openstreetmap.org/cgi-bin/export?";

	/** The Constant ROUNDING_FACTOR. */
	private final static double ROUNDING_FACTOR = 1000.0;

	/** The Constant MAX_SVG_SIZE. */
	// 25 megabyte
	private final static int MAX_SVG_SIZE = 26214400;

	/**
	 * Fetch svg.
	 *
	 * @param topLeft
	 *            the top left
	 * @param bottomRight
	 *            the bottom right
	 * @param widthMM
	 *            the width mm
	 * @param heightMM
	 *            the height mm
	 * @param marginX
	 *            the margin x
	 * @param marginY
	 *            the margin y
	 * @param fillUpSpace
	 *            the fill up space
	 * @return the tripel
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws HttpException
	 *             the http exception
	 * @throws AbstractOsmSvgExportFetcherException
	 *             the abstract osm svg export fetcher exception
	 */
	public Tripel<String, Coordinate, Coordinate> fetchSvg(Coordinate topLeft, Coordinate bottomRight, double widthMM, double heightMM,
			double marginX, double marginY, boolean fillUpSpace) throws IOException, HttpException, AbstractOsmSvgExportFetcherException {
		// MOPPEL eins: Normalisieren

		Coordinate topLeftWgs = this.normalize(Wgs84Factory.INSTANCE.createCoordinate(topLeft), true, false, marginX, marginY);
		// Both corners move outward by the margins and are rounded outward to 0.001 degree. This
		// widens the box only if topLeft is the north-west corner.
		Coordinate bottomRightWgs = this.normalize(Wgs84Factory.INSTANCE.createCoordinate(bottomRight), false, true, marginX, marginY);

		// Moppel zwei: ausfüllen auf das Seitenverhältnis:
		if (fillUpSpace) {
			// Widens one axis so both axes get the same ground distance per millimetre.
			Tupel<Coordinate, Coordinate> tupel = this.fillupSpace(topLeftWgs, bottomRightWgs, widthMM, heightMM);
			topLeftWgs = tupel.getElement1();
			bottomRightWgs = tupel.getElement2();
		}

		// Koordinaten auf wieder auf WGS84 (fillUp ergibt kommatausdehnungen
		Coordinate topRightWgs = Wgs84Factory.INSTANCE.createCoordinate(bottomRightWgs.getX(), topLeftWgs.getY());
		Coordinate bottomLeftWgs = Wgs84Factory.INSTANCE.createCoordinate(topLeftWgs.getX(), bottomRightWgs.getY());

		double distX = ComputeTrigonometrics.getSphericalDistance(topLeftWgs, topRightWgs);
		double distY = ComputeTrigonometrics.getSphericalDistance(topLeftWgs, bottomLeftWgs);

		// uppDifferenzenX/Y - welche Uppskala ist ungefähr
		double rDistX = distX / widthMM;
		double rDistY = distY / heightMM;

		double scale;

		// Takes the axis with more ground per millimetre, then multiplies by 1 + log10(scale) / 2.
		// With distX 2000 and widthMM 200, the base is 10000, log10 is 4, and the result is 30000.
		if (rDistX > rDistY) {
			scale = distX * ROUNDING_FACTOR / widthMM;
		} else {
			scale = distY * ROUNDING_FACTOR / heightMM;
		}
		scale *= 1.0 + (Math.log10(scale) / 2);

		LOGGER.info("Scale: " + scale);

		StringBuilder urlBuilder = new StringBuilder(url);
		// The order is west, south, east, north, each with three decimals.
		urlBuilder.append("bbox=");
		urlBuilder.append(this.formatDouble(topLeftWgs.getX())).append(",");
		urlBuilder.append(this.formatDouble(bottomRightWgs.getY())).append(",");
		urlBuilder.append(this.formatDouble(bottomRightWgs.getX())).append(",");
		urlBuilder.append(this.formatDouble(topLeftWgs.getY()));
		urlBuilder.append("&scale=").append(Math.round(scale));
		urlBuilder.append("&format=svg");

		String request = urlBuilder.toString();

		// Retry:
		int retryCount = 20;
		try {
			retryCount = Integer.parseInt(ModelEnviroment.getProperties().getProperty("print.area.svgRetryCount"));
		} catch (Exception e) {
			/*
			 * nothing
			 */
		}
		long gap = 500L;
		try {
			gap = Long.parseLong(ModelEnviroment.getProperties().getProperty("print.area.svgRetryGap"));
		} catch (Exception e) {
			/*
			 * nothing
			 */
		}

		int tryCount = 1;

		while (true) {

			LOGGER.info("Requesting (" + tryCount + "): " + request);

			// IOException and HttpException from the request propagate at once, with no retry.
			HttpResponse httpResponse = HttpUtil.get(request);

			boolean ok = true;

			try {
				String contentType = (String) httpResponse.getHeaders().get("Content-Type");
				// This is an exact match, so a Content-Type that carries parameters counts as an
				// error reply.
				if (!"image/svg+xml".equals(contentType)) {
					this.throwException(httpResponse.getContentAsString());
				}
			} catch (OsmSvgExportFetcherServerTooBusyException ex) {
				ok = false;
				if (tryCount == retryCount) {
					throw ex;
				}
				try {
					Thread.sleep(gap);
				} catch (InterruptedException e) {
					/*
					 * nothing
					 */
				}
			}

			if (ok) {
				String content = httpResponse.getContentAsString();
				LOGGER.info("Svg - fetched (" + (content.length() / 1024) + "k)");

				// Compares characters, not bytes, against 25 * 1024 * 1024.
				if (content.length() > MAX_SVG_SIZE) {

					throw new OsmSvgExportFetcherMapTooLargeException();
				}

				return new Tripel<String, Coordinate, Coordinate>(content, topLeftWgs, bottomRightWgs);
			} else {
				tryCount++;
			}

		}

	}

	/**
	 * Throw exception.
	 *
	 * @param contentAsString
	 *            the content as string
	 * @throws AbstractOsmSvgExportFetcherException
	 *             the abstract osm svg export fetcher exception
	 */
	private void throwException(String contentAsString) throws AbstractOsmSvgExportFetcherException {
		LOGGER.warn(contentAsString);
		// Any non-SVG reply without this text is treated as busy and retried.
		if (contentAsString.contains("Map too large")) {
			throw new OsmSvgExportFetcherMapTooLargeException();
		} else {
			/*
			 * Quite strange, TODO check another time
			 */
			throw new OsmSvgExportFetcherServerTooBusyException();
		}

	}

	/**
	 * Fillup space.
	 *
	 * @param topLeftWgs
	 *            the top left wgs
	 * @param bottomRightWgs
	 *            the bottom right wgs
	 * @param widthMM
	 *            the width mm
	 * @param heightMM
	 *            the height mm
	 * @return the tupel
	 */
	private Tupel<Coordinate, Coordinate> fillupSpace(Coordinate topLeftWgs, Coordinate bottomRightWgs, double widthMM, double heightMM) {
		// Widens the axis with less ground per millimetre about its centre until both ratios
		// match, then rounds the moved edges outward to 0.001 degree. Example: a 200 by 100 mm
		// page with both edges 1000 gives rWidth 5 and rHeight 10. Half of cDistX is then added on
		// each side, which doubles the longitude span. Equal ratios return the corners unchanged
		// and unrounded.
		double lx;
		double ty;
		double rx;
		double by;
		Coordinate topRightWgs = Wgs84Factory.INSTANCE.createCoordinate(bottomRightWgs.getX(), topLeftWgs.getY());
		Coordinate bottomLeftWgs = Wgs84Factory.INSTANCE.createCoordinate(topLeftWgs.getX(), bottomRightWgs.getY());

		double distX = ComputeTrigonometrics.getSphericalDistance(topLeftWgs, topRightWgs);
		double distY = ComputeTrigonometrics.getSphericalDistance(topLeftWgs, bottomLeftWgs);

		// welches ist welches, um sicherzustellen dass oberer Punkt links + Höhe = unterer Punkt rechts
		lx = topLeftWgs.getX();
		rx = bottomRightWgs.getX();
		double cDistX = rx - lx;
		ty = topLeftWgs.getY();
		by = bottomRightWgs.getY();
		double cDistY = ty - by;

		// uppDifferenzenX/Y - welche Uppskala ist ungefähr
		double rWidth = distX / widthMM;
		double rHeight = distY / heightMM;

		if (rWidth > rHeight) {
			// x fester Wert, y vergrößern
			double growY = (rWidth / rHeight) * distY;
			double dist = growY - distY;
			// Turns the extra ground distance into degrees, assuming distance scales linearly with
			// the degree span.
			dist = (dist / distY) * cDistY;
			dist /= 2.0;

			ty += dist;
			by -= dist;

			ty = (Math.ceil(ty * ROUNDING_FACTOR)) / ROUNDING_FACTOR;
			by = (Math.floor(by * ROUNDING_FACTOR)) / ROUNDING_FACTOR;

		} else if (rHeight > rWidth) {
			// y fester Wert, x vergrößern
			double growX = (rHeight / rWidth) * distX;
			double dist = growX - distX;
			dist = (dist / distX) * cDistX;

			dist /= 2.0;
			lx -= dist;
			rx += dist;

			lx = (Math.floor(lx * ROUNDING_FACTOR)) / ROUNDING_FACTOR;
			rx = (Math.ceil(rx * ROUNDING_FACTOR)) / ROUNDING_FACTOR;

		}
		// nicht ausfüllen ...

		return new Tupel<Coordinate, Coordinate>(Wgs84Factory.INSTANCE.createCoordinate(lx, ty), Wgs84Factory.INSTANCE.createCoordinate(rx, by));
	}

	/**
	 * Normalize.
	 *
	 * @param coordinate
	 *            the coordinate
	 * @param lowerX
	 *            the lower x
	 * @param lowerY
	 *            the lower y
	 * @param marginX
	 *            the margin x
	 * @param marginY
	 *            the margin y
	 * @return the coordinate
	 */
	private Coordinate normalize(Coordinate coordinate, boolean lowerX, boolean lowerY, double marginX, double marginY) {
		// nur das linke nach unten auf ROUNDING_FACTOR abrunden, rechte nach oben auf
		// ROUNDING_FACTOR aufrunden, dann Ungenauigkeiten Erledigt
		double x = coordinate.getX();
		double y = coordinate.getY();
		// Schautwer, wie der Abstand jeweils ist:
		Coordinate refX = Wgs84Factory.INSTANCE.createCoordinate(x + 0.1, y);
		double xDist = ComputeTrigonometrics.getSphericalDistance(coordinate, refX);
		double rMarginX = ((0.1 / xDist) * marginX);

		Coordinate refY = Wgs84Factory.INSTANCE.createCoordinate(x, y + 0.1);
		double yDist = ComputeTrigonometrics.getSphericalDistance(coordinate, refY);
		double rMarginY = ((0.1 / yDist) * marginY);

		// When lowerX or lowerY is true, the coordinate moves toward smaller values and rounds
		// down; when false, it moves toward larger values and rounds up.
		x += lowerX ? -rMarginX : rMarginX;
		y += lowerY ? -rMarginY : rMarginY;

		// Ränder auch gleich mitnehmen
		x *= ROUNDING_FACTOR;
		x = lowerX ? Math.floor(x) : Math.ceil(x);

		y *= ROUNDING_FACTOR;
		y = lowerY ? Math.floor(y) : Math.ceil(y);

		return Wgs84Factory.INSTANCE.createCoordinate(x / ROUNDING_FACTOR, y / ROUNDING_FACTOR);
	}

	/**
	 * Format double.
	 *
	 * @param value
	 *            the value
	 * @return the string
	 */
	private String formatDouble(double value) {
		// Fixed three decimals, independent of locale. -0.0125 rounds to -12, is padded to 0012,
		// and gives -0.012. A nonzero value that rounds to zero gives 0.000 without a sign.
		if (value == 0.0) {
			return "0";
		}

		long newValue = Math.round(value * ROUNDING_FACTOR);
		String sign = newValue < 0 ? "-" : "";
		String string = Long.toString(Math.abs(newValue));

		int digits = (int) Math.log10(ROUNDING_FACTOR);
		// mit führenden Nullen auffüllen, damit mindestens eine Vorkommastelle bleibt
		while (string.length() <= digits) {
			string = "0" + string;
		}
		int length = string.length() - digits;

		return sign + string.substring(0, length) + "." + string.substring(length);
	}
}
