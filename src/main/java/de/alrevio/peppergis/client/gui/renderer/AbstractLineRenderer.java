/*
 * Draws a line string as straight segments in the coordinate factory's space, with optional
 * arrowheads spaced along it, and gives subclasses a stroke width scaled by upp. Subclasses
 * implement render by setting colour and stroke on the Graphics2D and then calling drawLineString.
 * drawLineString transforms the points, draws each segment and passes a segment to drawArrowOfLine
 * whenever enough length has built up. upp is fixed per instance, so the interval, arrow size and
 * width all follow it.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.Iterator;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractLineRenderer implements Cloneable {
	public static Double WIDTH_MAX = 20d;
	public static Double DEFAULTWIDTH;
	private CoordinateFactory factory;

	static {
		try {
			// Read once at class load; any exception, such as a missing property or an unparseable
			// number, leaves the fallback width of 6.
			DEFAULTWIDTH = ClientFormUtil.getNumber(ModelEnviroment.getProperties().getProperty("tour.line.width"))
					.doubleValue();
		} catch (Exception e) {
			DEFAULTWIDTH = 6d;
		}
	}

	public static enum LineType {
		DASH, SOLID, DASH_COLOR
	}

	protected double upp;

	private boolean isWithArrow;

	public AbstractLineRenderer(double upp, boolean isWithArrow, CoordinateFactory factory) {
		super();
		this.upp = upp;
		this.isWithArrow = isWithArrow;
		this.factory = factory;
	}

	public abstract void render(Graphics2D g2d, ImmutableLineString lineString, Tupel<Color, Color> colorTupel,
			float scale);

	public void drawLineString(Graphics2D g2d, ImmutableLineString lineString) {
		ImmutableLineString reformed = lineString.getTransformed(factory);
		// Arrow spacing grows with log2(upp) and is at least 750: upp 8 gives 2250, and upp 1
		// gives 0, which is raised to 750. A shorter line gets 50 plus half its length, so a line
		// of 400 gets 250 and can still show an arrow.
		double interval = 750d * Math.log10(upp) / Math.log10(2);
		if (interval < 750d) {
			interval = 750d;
		}
		if (reformed.getLength() < interval) {
			interval = 50d + reformed.getLength() / 2;
		}
		double length = 0d;
		Line2D.Double line = null;
		Iterator<ImmutablePoint> it = reformed.getCoordinates().iterator();
		while (it.hasNext()) {
			ImmutablePoint immutablePoint = it.next();
			// The first point only seeds the segment end, so a single-point line draws nothing.
			if (line == null) {
				line = new Line2D.Double();
				line.x2 = immutablePoint.getCoordinate().getX();
				line.y2 = immutablePoint.getCoordinate().getY();
			} else {
				line.x1 = line.x2;
				line.y1 = line.y2;
				line.x2 = immutablePoint.getCoordinate().getX();
				line.y2 = immutablePoint.getCoordinate().getY();
				g2d.draw(line);
				if (isWithArrow) {
					length += Math.sqrt(Math.pow(line.x2 - line.x1, 2) + Math.pow(line.y2 - line.y1, 2));
					// Length is summed per whole segment, so the arrow lands on the segment that
					// crosses the interval. The counter resets even when that segment is too short
					// to hold an arrow.
					if (length >= interval) {
						drawArrowOfLine(g2d, line);
						length = 0;
					}
				}
			}

		}
	}

	private void drawArrowOfLine(Graphics2D g2d, Line2D.Double line) {
		Path2D.Double path = new Path2D.Double();

		// Strichlaenge
		double x = 0d;
		double y = 0d;
		// Equals 25 * upp^0.6, so upp 1 gives 25.
		double arrowLength = 25d * Math.pow(upp, -0.4) * upp;
		double dx = line.x2 - line.x1, dy = line.y2 - line.y1;
		double lineLength = Math.sqrt(dx * dx + dy * dy);
		if (arrowLength > lineLength) {
			return;
		}
		double angle = Math.atan2(dy, dx);
		double middleX = (line.x2 + line.x1) / 2;
		double middleY = (line.y2 + line.y1) / 2;

		// The barbs lie 0.5 radians either side of the segment direction and run back from its
		// midpoint, forming an open V that points along the line.
		x = arrowLength * Math.cos(angle + 0.5);
		y = arrowLength * Math.sin(angle + 0.5);

		path.moveTo(middleX - x, middleY - y);
		path.lineTo(middleX, middleY);

		x = arrowLength * Math.cos(angle - 0.5);
		y = arrowLength * Math.sin(angle - 0.5);

		path.lineTo(middleX - x, middleY - y);

		g2d.draw(path);
	}

	protected float getLineWidth() {
		// Equals DEFAULTWIDTH * upp^0.9, so the fallback 6 at upp 1 gives 6.
		return (float) (DEFAULTWIDTH * Math.pow(upp, -0.1) * upp);
	}
}
