/*
 * Static helpers for painting geometries and handling colors. They build AWT Areas and paths from
 * polygons and line strings, map integer color codes to fixed color pairs, and convert colors to
 * and from strings with an alpha after "@". Polygon areas are built from ring areas, with holes
 * removed by exclusive-or. The AffineTransform variants drop points that round to the same pixel
 * as the point before them. The color tables are built once in the static initializer as
 * unmodifiable lists, and RANDOM_COLORS feeds an iterator that cycles without end.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.text.html.StyleSheet;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.swing.graphics.Polygon2D;
import org.ralsarix.util.datatypes.Tupel;

public final class PaintUtil {

	/**
	 * Seven single colors followed by 15 two-color combinations, 22 entries in all, indexed by
	 * positive codes in getColorFromCode.
	 */
	public static final List<Tupel<Color, Color>> DEFCOLORS;

	/**
	 * Black, red and white, indexed by negative color codes.
	 */
	public static final List<Tupel<Color, Color>> SYSCOLORS;

	private static final Color BROWN = new Color(139, 69, 19);
	private static final Color DARK_GREEN = new Color(59, 83, 35);
	private static final Color WHALE_BLUE = new Color(66, 100, 127);

	public static final Tupel<Color, Color> ERROR_COLOR = new Tupel<Color, Color>(Color.RED, Color.RED);

	public static final Tupel<Color, Color> DISABLED_COLOR = new Tupel<Color, Color>(Color.GRAY, Color.GRAY);

	static {

		// definition of default colors
		List<Tupel<Color, Color>> defColors = new ArrayList<Tupel<Color, Color>>();

		defColors.add(new Tupel(Color.BLUE, Color.BLUE));
		defColors.add(new Tupel(Color.GREEN, Color.GREEN));
		defColors.add(new Tupel(Color.CYAN, Color.CYAN));
		defColors.add(new Tupel(Color.MAGENTA, Color.MAGENTA));

		defColors.add(new Tupel(BROWN, BROWN));
		defColors.add(new Tupel(WHALE_BLUE, WHALE_BLUE));
		defColors.add(new Tupel(DARK_GREEN, DARK_GREEN));

		// countColors is fixed at 7 before the loop, so combinations are built only from the
		// single colors. Because inner starts at 1, blue at index 0 never appears in a
		// combination; for example, inner 1 and outer 2 give green with cyan.
		int countColors = defColors.size();
		for (int inner = 1; inner < countColors; inner++) {
			for (int outer = inner + 1; outer < countColors; outer++) {
				defColors.add(new Tupel(defColors.get(inner).getElement1(), defColors.get(outer).getElement1()));
			}
		}

		DEFCOLORS = Collections.unmodifiableList(defColors);

		List<Tupel<Color, Color>> asList = Arrays.asList(
			new Tupel<Color, Color>(Color.BLACK, Color.BLACK),
			new Tupel<Color, Color>(Color.RED, Color.RED),
			new Tupel<Color, Color>(Color.WHITE, Color.WHITE));

		SYSCOLORS = Collections.unmodifiableList(asList);


		RANDOM_COLORS = Collections.unmodifiableList(
			Arrays.asList(
				new Color(0, 0, 255),
				new Color(255, 0, 0),
				new Color(0, 94, 0),
				new Color(0, 0, 0),
				new Color(255, 215, 0),
				new Color(100, 149, 237),
				new Color(255, 140, 0),
				new Color(126, 252, 0),
				new Color(128, 128, 128),
				new Color(75, 0, 130),
				new Color(255, 105, 180),
				new Color(0, 139, 139),
				new Color(139, 69, 19),
				new Color(127, 255, 212),
				new Color(153, 50, 204)
			)
		);
	}

	public static Tupel<Color, Color> getColorFromCode(Integer colorCode) {
		// Code 0 and null give DISABLED_COLOR. Positive codes wrap over DEFCOLORS: 1 gives blue,
		// 22 the last pair and 23 blue again. Negative codes wrap over SYSCOLORS: -1 gives black,
		// -2 red, -3 white and -4 black again.
		if (colorCode != null && colorCode.compareTo(0) != 0) {
			if (colorCode < 0) {
				return SYSCOLORS.get((-1 - colorCode) % SYSCOLORS.size());
			} else {
				return DEFCOLORS.get((colorCode - 1) % DEFCOLORS.size());
			}
		} else {
			return DISABLED_COLOR;
		}
	}

	public static Tupel<Color, Color> getColorFromCode(Long colorCode) {
		int c = 0;
		if (colorCode != null) {
			// Shifts the long by one after the modulo before delegating: 0L gives 1 (blue) and 5L
			// gives 6 (whale blue). Negative longs can give zero or negative codes; -1L gives 0,
			// which maps to DISABLED_COLOR.
			c = (int) (colorCode % 2147483646L + 1L);
		}
		return getColorFromCode(c);
	}

	public static Area createPolygonArea(ImmutablePolygon geom) {

		ImmutableLineString shell = geom.getShell();

		// A shell without points yields null, and then the holes are skipped and null is returned.
		Area polyarea = createPolyringArea(shell);

		if (polyarea != null) {
			for (ImmutableLineString lineStringA : geom.getHoles()) {
				Area subpolyarea = createPolyringArea(lineStringA);
				if (subpolyarea != null) {
					// Exclusive-or removes a hole lying inside the shell; a hole that crosses the
					// shell's edge adds its outer part instead.
					polyarea.exclusiveOr(subpolyarea);
				}
			}
		}
		return polyarea;
	}

	public static Area createPolygonArea(ImmutablePolygon geom, AffineTransform at) {
		ImmutableLineString shell = geom.getShell();

		Area polyarea = createPolyringArea(shell, at);

		for (ImmutableLineString lineStringA : geom.getHoles()) {
			Area subpolyarea = createPolyringArea(lineStringA, at);
			polyarea.exclusiveOr(subpolyarea);
		}
		return polyarea;
	}

	public static Area[] createPolygonArea(ImmutablePolygonKind geom) {
		if (geom instanceof ImmutablePolygon) {
			Area area = createPolygonArea((ImmutablePolygon) geom);
			// A polygon with an empty shell becomes an empty array, while in the multi-polygon
			// branch such a part stays as a null entry.
			return area == null ? new Area[]{} : new Area[]{area};
		} else if (geom instanceof ImmutableMultiPolygon) {
			ImmutableMultiPolygon multiPolygon = (ImmutableMultiPolygon) geom;

			List<ImmutablePolygon> parts = multiPolygon.getParts();
			Area[] areas = new Area[parts.size()];
			int count = 0;
			for (ImmutablePolygon polygon : parts) {
				areas[count] = createPolygonArea(polygon);
				count++;
			}
			return areas;
		} else {
			// Only polygons and multi-polygons are handled; any other kind throws.
			throw new IllegalArgumentException();
		}
	}

	public static Area[] createPolygonArea(ImmutablePolygonKind geom, AffineTransform at) {
		if (geom instanceof ImmutablePolygon) {
			return new Area[]{createPolygonArea((ImmutablePolygon) geom, at)};
		} else if (geom instanceof ImmutableMultiPolygon) {
			ImmutableMultiPolygon multiPolygon = (ImmutableMultiPolygon) geom;

			List<ImmutablePolygon> parts = multiPolygon.getParts();
			Area[] areas = new Area[parts.size()];
			int count = 0;
			for (ImmutablePolygon polygon : parts) {
				areas[count] = createPolygonArea(polygon, at);
				count++;
			}
			return areas;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public static Area createPolyringArea(ImmutableLineString lineString) {

		List<ImmutablePoint> coordinates = lineString.getCoordinates();
		// Points are joined in list order, and Area treats the open path as closed, so the ring
		// need not repeat its first point.
		if (coordinates.isEmpty()) {
			return null;
		}
		Polygon2D p2d = new Polygon2D.Double();

		boolean init = false;
		for (ImmutablePoint immutablePoint : coordinates) {
			if (!init) {
				init = true;
				p2d.moveTo(immutablePoint.getX(), immutablePoint.getY());
			} else {
				p2d.lineTo(immutablePoint.getX(), immutablePoint.getY());
			}
		}


		return new Area(p2d);
	}

	public static Area createPolyringArea(ImmutableLineString lineString, AffineTransform at) {
		Polygon2D p2d = new Polygon2D.Double();

		boolean init = false;
		Point2D last = null;

		for (ImmutablePoint immutablePoint : lineString.getCoordinates()) {
			double x = immutablePoint.getX();
			double y = immutablePoint.getY();
			Point2D.Double next = new Point2D.Double(x, y);
			Point2D nextTransformed = at.transform(next, null);

			// skip points that fall onto the same pixel as the previous one
			if (last != null) {
				long nx = Math.round(nextTransformed.getX());
				long ny = Math.round(nextTransformed.getY());
				long lx = Math.round(last.getX());
				long ly = Math.round(last.getY());
				if (nx == lx && ny == ly) {
					// last moves on even when a point is skipped, so each point is compared with
					// its direct predecessor rather than the last kept point: transformed x values
					// 10.4, 10.6 and 10.8 round to 10, 11 and 11, so only the third is dropped.
					last = nextTransformed;
					continue;
				}
			}

			if (!init) {
				init = true;
				// The transform only decides which points are kept; the ring itself is built from
				// the untransformed coordinates.
				p2d.moveTo(next);
			} else {
				p2d.lineTo(next);
			}

			last = nextTransformed;
		}

		return new Area(p2d);
	}

	public static Color extractColor(int pos, String... string) {
		Color result = null;
		// A pos beyond the array yields null, as does a color name that StyleSheet cannot parse.
		if (string.length > pos) {
			StyleSheet myStylesheet = new StyleSheet();

			// The entry takes the form color or color@alpha.
			StringTokenizer st = new StringTokenizer(string[pos], "@");

			String colorString = st.nextToken();
			result = myStylesheet.stringToColor(colorString);
			if (result != null) {
				if (st.hasMoreTokens()) {
					String alphaString = st.nextToken();
					// Alpha is read as hex by default, so "80" gives 128. Decimal values are cut
					// to two digits of percent: ".5" becomes "50", "0.75" becomes "75", and any
					// "1." value becomes "100". These are then scaled by transform100BaseAlpha, so
					// "0.5" gives 128.
					int base = 16;
					if (alphaString.startsWith(".")) {
						alphaString = (alphaString + "00").substring(1, 3);
						base = 10;
					} else if (alphaString.startsWith("0.")) {
						alphaString = (alphaString + "00").substring(2, 4);
						base = 10;
					} else if (alphaString.startsWith("1.")) {
						alphaString = "100";
						base = 10;
					}
					int alpha = Integer.valueOf(alphaString, base);

					if (base == 10) {
						alpha = transform100BaseAlpha(alpha);
					}

					// The mask keeps the RGB bits and, for an opaque parsed color, leaves exactly
					// the new alpha in the top byte.
					result = new Color(result.getRGB() & (0xffffff | (alpha << 24)), true);

				}
			}
		}
		return result;
	}

	public static Double extractDouble(int pos, String... string) {
		Double result = null;
		if (string.length > pos) {
			// Throws NumberFormatException when the entry is not a number.
			result = Double.valueOf(string[pos]);
		}
		return result;
	}

	public static String getColorString(Color color, boolean addAlpha) {
		final StringBuilder sb = new StringBuilder("#");
		sb.append(StringUtils.leftPad(Integer.toHexString(color.getRed()), 2, '0'));
		sb.append(StringUtils.leftPad(Integer.toHexString(color.getGreen()), 2, '0'));
		sb.append(StringUtils.leftPad(Integer.toHexString(color.getBlue()), 2, '0'));

		if (addAlpha) {
			sb.append("@");
			double alpha = color.getAlpha();
			// Alpha is written as a fraction d.dd: alpha 128 gives 50 percent, padded to "050" and
			// written "0.50", while 255 gives "1.00". extractColor reads both back through its
			// "0." and "1." branches.
			String dAlpha = StringUtils.leftPad(Integer.toString((int) Math.round(alpha / 2.55)), 3, '0');

			sb.append(dAlpha.substring(0, 1)).append(".").append(dAlpha.substring(1, 3));
		}
		return sb.toString();
	}

	public static Integer transform100BaseAlpha(Integer alpha) {
		// Scales percent 0–100 to 0–255 with rounding and clamping, treating null as 100: 50 gives
		// 128, and 150 is capped at 255.
		return Math.max(0, Math.min(255, Double.valueOf(Math.round((alpha == null ? 100 : alpha) / 100d * 255d)).intValue()));
	}

	/**
	 * Unlike createPolyringArea, the path stays open, and an empty list gives an empty path rather
	 * than null.
	 */
	public static Path2D createPath2D(ImmutableLineString geom) {
		Path2D p2d = new Path2D.Double();

		boolean init = true;
		for (ImmutablePoint immutablePoint : geom.getCoordinates()) {
			double x = immutablePoint.getX();
			double y = immutablePoint.getY();

			if (init) {
				init = false;
				p2d.moveTo(x, y);
			} else {
				p2d.lineTo(x, y);
			}
		}
		return p2d;
	}

	public static Path2D createPath2D(ImmutableLineString geom, AffineTransform at) {
		Path2D p2d = new Path2D.Double();

		boolean init = false;
		Point2D last = null;

		for (ImmutablePoint immutablePoint : geom.getCoordinates()) {
			double x = immutablePoint.getX();
			double y = immutablePoint.getY();


			Point2D.Double next = new Point2D.Double(x, y);
			// As in createPolyringArea with a transform, points are dropped by their rounded
			// transformed position, while the path is built from the untransformed coordinates.
			Point2D nextTransformed = at.transform(next, null);

			if (last != null) {
				long nx = Math.round(nextTransformed.getX());
				long ny = Math.round(nextTransformed.getY());
				long lx = Math.round(last.getX());
				long ly = Math.round(last.getY());
				if (nx == lx && ny == ly) {
					last = nextTransformed;
					continue;
				}
			}

			if (!init) {
				init = true;
				p2d.moveTo(x, y);
			} else {
				p2d.lineTo(x, y);
			}
			last = nextTransformed;
		}
		return p2d;
	}

	public static Color getComplementColor(Color color) {
		// Each channel is shifted by 128 modulo 255: red 0 becomes 128, and red 200 becomes 73.
		return new Color((color.getRed() + 128) % 255, (color.getGreen() + 128) % 255, (color.getBlue() + 128) % 255);
	}

	public static Integer transform256BaseAlpha(Integer alpha) {
		if (alpha == null) {
			return 255;
		}
		// Inverse scaling of transform100BaseAlpha: 255 gives 100 and 128 gives 50, while null
		// returns 255.
		return Double.valueOf(Math.round(alpha / 255d * 100)).intValue();
	}

	/**
	 * Fifteen fixed colors, filled in the static initializer above.
	 */
	public static final List<Color> RANDOM_COLORS;

	/**
	 * Each iterator keeps its own index, starting at the first color and wrapping after the
	 * fifteenth; hasNext is always true, so a loop over it never ends by itself.
	 */
	public static Iterator<Color> createInfiniteRandomColorIterator() {
		return new Iterator<Color>() {

			private int index = 0;

			@Override
			public boolean hasNext() {
				return true;
			}

			@Override
			public Color next() {
				Color color = RANDOM_COLORS.get(index);

				index += 1;
				if (index >= RANDOM_COLORS.size()) {
					index = 0;
				}
				return color;
			}
		};
	}
}
