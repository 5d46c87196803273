/*
 * Collects BUTTON1 clicks into a list of marks and turns them into a polygon when BUTTON2 is
 * clicked. While collecting, paintOnto draws the marks as a line string, plus the last position
 * reported by mouseMoved. clickMode and marks are shared state: the first BUTTON1 click sets both,
 * and a BUTTON2 click with marks present clears both.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class ClickedPolygonMarkerNavigatorRenderer {

	/**
	 * Null until the first BUTTON1 click and again after each BUTTON2 close.
	 */
	private List<Coordinate> marks;

	private boolean clickMode = false;

	/**
	 * Updated only while clickMode is set.
	 */
	private Coordinate currentCursor;

	void paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp, float widthFactor) {
		if (clickMode && marks != null && !marks.isEmpty()) {
			// One extra slot leaves room for the cursor point appended after the marks.
			final List<Coordinate> markLine = new ArrayList<>(marks.size() + 1);
			markLine.addAll(marks);
			if (currentCursor != null) {
				markLine.add(currentCursor);
			}
			// If building the line string throws IllegalArgumentException, nothing is painted for
			// this call.
			try {
				final ImmutableLineString markLineString = ImmutableGeoObjectFactory.createImmutableLineString(markLine);
				drawMarkLine(g2d, markLineString, upp, widthFactor);
			} catch (IllegalArgumentException e) {
				// don't paint
				return;
			}
		}
	}

	private void drawMarkLine(Graphics2D g2d, final ImmutableLineString markLineString, double upp, float widthFactor) {
		final Path2D path = PaintUtil.createPath2D(markLineString);
		final Stroke stroke = new BasicStroke((float) (upp * widthFactor));
		g2d.setStroke(stroke);
		g2d.draw(path);
	}

	Collection<ImmutablePolygonKind> mouseClicked(Coordinate coord, int clickCount, int modifiers, MouseButton mouseButton, NavigatorPanel navigatorPanel) {
		if (mouseButton == MouseButton.BUTTON1) {
			if (!clickMode) {
				clickMode = true;
				marks = new LinkedList<Coordinate>();
			}
			marks.add(coord);
		} else if (mouseButton == MouseButton.BUTTON2) {
			if (marks != null) {
				ImmutablePolygonKind poly = null;
				// With two marks or fewer, no polygon is built and an empty list is returned, but
				// the marks are still discarded. For example, two clicks followed by BUTTON2 start
				// collection again from scratch.
				if (marks.size() > 2) {
					// The first and last marks become the start and end points, and the whole list
					// (subList over the full size) becomes the trace.
					final GeoUtils.SearchPolygon searchPolygon = GeoUtils.createSearchPolygon(marks.get(0), marks.get(marks.size() - 1), MarkerMode.FREEHAND_HALF, marks.subList(0, marks.size()),
							navigatorPanel.getCoordinateFactory(), true);
					poly = searchPolygon.getPolygon();
				}
				clickMode = false;
				marks = null;
				return poly == null ? Collections.<ImmutablePolygonKind> emptyList() : Collections.singleton(poly);
			}
		}
		// Reached after each BUTTON1 click, for BUTTON2 when no marks are collected, and for any
		// other button.
		return Collections.emptyList();
	}

	void mouseMoved(Coordinate coordinate) {
		if (clickMode) {
			currentCursor = coordinate;
		}
	}
}
