/*
 * Draws strings of the digits 0 to 9 as stroked line paths on a Graphics2D, so no font is needed.
 * A static table maps each digit to one or more strokes, each a flat array of x,y pairs in units
 * of the glyph size. render(String) walks the characters and calls render(char) for each one,
 * moving right by a fixed advance. render(char) turns each stroke into moveTo/lineTo segments,
 * scales them by size, optionally flips y, and draws them all with one call.
 */
package org.ralsarix.swing.graphics;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Sehr nützliche Klasse für Leute, die keine Schriftarten laden wollen...
 *
 */
public class TurtleString {

	/**
	 * Glyph x values lie between 0.1 and 0.6 and y values between 0.0 and 0.9, both multiplied by
	 * the requested size.
	 */
	private static Map<Character, Double[][]> charways;

	static {
		initWays();
	};

	private static void initWays() {
		// Replaces the whole table on every call; it runs from the static initializer and before
		// each character lookup.
		charways = new HashMap<Character, Double[][]>();
		charways.put('0', new Double[][] {{0.2, 0.9, .5, 0.9, .6, 0.8, .6, 0.1, .5, 0.0, .2, 0.0, .1, 0.1, .1, 0.8, .2, 0.9}});
	    charways.put('1', new Double[][] {{0.35, 0.9, 0.35, 0.0, .2, .15}});
		charways.put('2', new Double[][] {{0.1, 0.1, .2, 0.0, .5, 0.0, .6, 0.1, .6, 0.3, .2, 0.6, .1, 0.9, .6, 0.9}});
		charways.put('3', new Double[][] {{0.1, 0.1, .2, 0.0, .5, 0.0, .6, 0.1, .6, 0.3, .5, 0.4, .3, 0.4}, {.5, 0.4, .6, 0.5, .6, 0.8, .5, 0.9, .2, 0.9, .1, 0.8}});
		charways.put('4', new Double[][] {{0.5, 0.9, .5, 0.0, .1, 0.7, .6, 0.7}});
		charways.put('5', new Double[][] {{0.1, 0.8, .2, 0.9, .5, 0.9, .6, 0.8, .6, 0.5, .5, 0.4, .1, 0.4, .1, 0.0, .6, 0.0}});
		charways.put('6', new Double[][] {{0.1, 0.1, .2, 0.0, .5, 0.0, .6, 0.1}, {.5, 0.4, .1, 0.4}, {.5, 0.4, .6, 0.5, .6, 0.8, .5, 0.9, .2, 0.9, .1, 0.8, .1, 0.2}});
		charways.put('7', new Double[][] {{0.1, 0.1, .1, 0.0, .6, 0.0, .6, 0.3, .4, 0.5, .3, 0.7, .3, 0.9}});
		charways.put('8', new Double[][] {{0.1, 0.1, .2, 0.0, .5, 0.0, .6, 0.1, .6, 0.3, .5, 0.4, .2, 0.4}, {.5, 0.4, .6, 0.5, .6, 0.8, .5, 0.9, .2, 0.9, .1, 0.8, .1, 0.5, .2, 0.4, .1, 0.3, .1, 0.2}});
		charways.put('9', new Double[][] {{0.1, 0.1, .2, 0.0, .5, 0.0, .6, 0.1, .6, 0.4, .2, 0.4}, {.6, 0.4, .6, 0.8, .5, 0.9, .2, 0.9, .1, 0.8}, {.2, 0.4, .1, 0.3, .1, 0.2}});
	}

	public double width(char c) {
		// The advance is the same for every character: with size 20 each glyph moves the pen 14
		// pixels right.
		return 0.7d;
	}

	public void render(Graphics2D g2d, String string, double size, Point2D basePoint, boolean inverseY) {
		double x = basePoint.getX();
		double y = basePoint.getY();
		// With -1 the glyph is mirrored vertically, so y coordinates from the table grow upward
		// from the base point.
		double iy = inverseY ? -1 : +1;
		for (char c : string.toCharArray()) {
			render(g2d, c, size, x, y, iy);
			// The pen also advances for characters without strokes, so a space or letter leaves a
			// blank gap, e.g. "1 2" at x=100, size 20 draws at 100 and 128.
			x += width(c) * size;
		}
	}

	public void render(Graphics2D g2d, char c, double size, double x, double y, double iy) {
		initWays();
		// Null for any character other than the ten digits, which then draws nothing.
		Double[][] ways = charways.get(c);
		if (ways != null) {
			Path2D p = new GeneralPath();
			for (Double[] doubles : ways) {
				// Example: '1' starts at (0.35, 0.9); with x=100, y=50, size 20, iy=-1 this is
				// (107, 32).
				p.moveTo(x+(doubles[0]*size), y+(doubles[1]*size*iy));
				for (int i=2; i<doubles.length; i+=2) {
					p.lineTo(x+(doubles[i]*size), y+(doubles[i+1]*size*iy));
				}
			}
			g2d.draw(p);
		}
	}

}
