/*
 * Draws a map layer of letters and lets the user pick them on the map. For each letter supplied
 * through setLetters, paintOnto groups the motor-car, foot and bike route geometries by the
 * letter's geo location and draws them. It then has a DefaultPointRenderer draw the letter points
 * and stores each letter's drawn rectangle in drawedLettersOnMap. Those rectangles drive both hit
 * tests: showInfobox chooses a selectedLetter whose box appears on the next paint, and a double
 * click opens a LetterDialog listing every letter under the cursor.
 */
package de.alrevio.peppergis.client.gui.letter;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.AbstractLayerRenderer;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class LetterLayerRenderer extends AbstractLayerRenderer {

	/**
	 * Each tuple pairs a letter with an integer that is passed unchanged to drawLetters; a null or
	 * empty list makes paintOnto draw nothing.
	 */
	private List<Tupel<LetterModel, Integer>> letters;

	private LetterModel selectedLetter;

	/**
	 * Passed to drawLetters on every paint and read by getColorOfAreaObject for the infobox text
	 * colour.
	 */
	private Map<AreaObjectModel, Color> areaObjectColorCache = new HashMap<AreaObjectModel, Color>();

	/**
	 * Replaced as a whole by the result of drawLetters on each non-empty paint, so hit tests only
	 * see rectangles, in map units, from the latest such paint.
	 */
	private Map<LetterModel, Rectangle2D.Double> drawedLettersOnMap = new HashMap<LetterModel, Rectangle2D.Double>();

	private DateProvider dateProvider;

	public LetterLayerRenderer(Component parent, ModelEnviroment modelEnviroment, boolean active, DateProvider dateProvider) {
		this(parent, modelEnviroment, active, false, dateProvider);
	}

	public LetterLayerRenderer(Component parent, ModelEnviroment modelEnviroment, boolean active, boolean withIndex, DateProvider dateProvider) {
		super(active, withIndex, parent, modelEnviroment);

		this.dateProvider = dateProvider;
	}

	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

		// This return skips drawLetters, so rectangles from the previous paint stay in
		// drawedLettersOnMap and can still be hit.
		if (letters == null || letters.isEmpty()) {
			return NavigatorRenderer.Paint.EMPTY;
		}

		// Letters at the same geo location add their route triples to one shared set, so
		// drawSegments receives routes grouped per location.
		Map<ImmutablePoint, Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>>> map = new HashMap<ImmutablePoint, Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>>>();

		LocationWrapper wrapper;

		ImmutableLineString motorLineString;
		ImmutableLineString footLineString;
		ImmutableLineString bikeLineString;

		Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>> set;

		SegmentModel motorSegment;
		SegmentModel footSegment;
		SegmentModel bikeSegment;

		for (Tupel<LetterModel, Integer> letter : letters) {
			LetterModel l = letter.getElement1();

			// Null letters are skipped only here; the full list, nulls included, still goes to
			// drawLetters below.
			if (l == null) {
				continue;
			}

			wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(l, null, false, false);

			motorSegment = LocationModelUtil.getRouteSegment(l, RouteVehicleType.MOTORCAR, null, false, false);

			// A vehicle type with no route segment leaves its slot in the triple as null.
			motorLineString = motorSegment == null ? null : motorSegment.getGeom();

			footSegment = LocationModelUtil.getRouteSegment(l, RouteVehicleType.FOOT, null, false, false);

			footLineString = footSegment == null ? null : footSegment.getGeom();

			bikeSegment = LocationModelUtil.getRouteSegment(l, RouteVehicleType.BIKE, null, false, false);

			bikeLineString = bikeSegment == null ? null : bikeSegment.getGeom();

			set = map.get(wrapper.getGeoLocation());

			if (set == null) {
				set = new HashSet<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>>();
				map.put(wrapper.getGeoLocation(), set);
			}

			set.add(new Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>(motorLineString, footLineString, bikeLineString));
		}

		drawSegments(map, g2d, upp);

		DefaultPointRenderer pointRenderer = new DefaultPointRenderer(g2d, upp, navigatorPanel.getCoordinateFactory(), getModelEnviroment());

		// The margin equals 10 * upp^0.8 map units, which is 10 * upp^-0.2 pixels, so symbols
		// shrink slowly on screen as the map zooms out. For example, upp = 1 gives 10 units (10
		// px), and upp = 32 gives 160 units (5 px).
		double margin = 10.0 * Math.pow(upp, -0.2) * upp;

		drawedLettersOnMap = pointRenderer.drawLetters(letters, margin, areaObjectColorCache, withIndex, Color.WHITE);

		// The infobox is drawn after the points so it lies on top of them.
		if (selectedLetter != null) {
			createInfobox(pointRenderer, selectedLetter, margin);
		}

		return NavigatorRenderer.Paint.EMPTY;
	}

	@Override
	public void mouseClickFinished(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		// Single clicks are ignored; only a click count of two or more opens the dialog.
		if (modelEnviroment == null || letters == null || clickCount <= 1) {
			return;
		}

		// The pixel position is converted to map coordinates because the stored rectangles are in
		// map units.
		Point2D real = navigatorPanel.getReal(x, y);
		
		Rectangle2D.Double rectangle;
		
		// This local list shadows the field and collects every letter whose rectangle contains the
		// click, so overlapping letters all appear in the dialog.
		List<LetterModel> letters = new ArrayList<LetterModel>();
		
		for(LetterModel letter: drawedLettersOnMap.keySet()) {
		
			rectangle = drawedLettersOnMap.get(letter);

			if (rectangle.contains(real)) {
				letters.add(letter);
			}
		}
		
		if(!letters.isEmpty()) {
			LetterDialog dialog = new LetterDialog(super.getParentWindow(), letters, this.modelEnviroment, this.dateProvider, false);

			dialog.setVisible(true);
		}

	}

	/**
	 * @param letters the letters to set
	 */
	public void setLetters(List<Tupel<LetterModel, Integer>> letters) {
		this.letters = letters;
	}

	/**
	 * Area objects with no cached colour fall back to black.
	 */
	private Color getColorOfAreaObject(AreaObjectModel areaObject) {
		Color colorOfAreaObject = areaObjectColorCache.get(areaObject);
		
		if (colorOfAreaObject == null) {
			colorOfAreaObject = Color.BLACK;
		}
		
		return colorOfAreaObject;
	}

	/**
	 * The selection is cleared first, so a miss deselects. When rectangles overlap, the letter
	 * kept is the first one met in HashMap iteration order. The infobox itself is only drawn on
	 * the next paintOnto.
	 */
	public boolean showInfobox(Point2D.Double real) {

		selectedLetter = null;

		Rectangle2D.Double rectangle;
		
		Set<LetterModel> letters = drawedLettersOnMap.keySet();

		for (LetterModel letter : letters) {

			rectangle = drawedLettersOnMap.get(letter);

			if (rectangle.contains(real)) {
				selectedLetter = letter;
				return true;
			}
		}

		return false;
	}

	private void createInfobox(DefaultPointRenderer pointRenderer, LetterModel letter, double margin) {
		Rectangle2D.Double rectangle = drawedLettersOnMap.get(letter);

		// The selected letter may be missing from the latest paint's rectangles, and then no box
		// is drawn.
		if (rectangle == null) {
			return;
		}

		/**
		 * Erstelle Infofenster
		 */
		List<String> infoBox = LetterModelUtil.getInfoBoxString(letter);

		double left = rectangle.getCenterX();
		double top = rectangle.getCenterY();

		Rectangle2D.Double rectangleOfBox = new Rectangle2D.Double();
		// The height is two margins per info line and the width is one margin per unit of
		// getMaxWordCount. For example, 3 lines with margin 10 give a height of 60.
		rectangleOfBox.height = infoBox.size() * margin * 2.0;
		rectangleOfBox.width = FormUtil.getMaxWordCount(infoBox) * margin;
		rectangleOfBox.x = left;
		// The box spans y from centre minus height up to the letter's centre, and x from the
		// centre to the right.
		rectangleOfBox.y = top - rectangleOfBox.height;

		Color color = getColorOfAreaObject(letter.getAreaObject());

		RendererNode node = new RendererNode(null, null, Color.BLACK, Color.WHITE, margin);

		pointRenderer.drawShape(rectangleOfBox, node, margin / 10.0);

		RendererNode n;
		Coordinate c;

		double marginTop = 0;

		for (String info : infoBox) {
			// Line i is placed at centre y - 1.5*margin - 2*margin*i. For example, with margin 10
			// and 3 lines, the offsets are -15, -35 and -55, which all fall inside the box's
			// 60-unit height.
			c = navigatorPanel.getCoordinateFactory().createCoordinate(left + margin / 2.0, top - margin * 1.5 - marginTop);

			n = new RendererNode(info, c, margin * 0.75);
			n.setFontground(color);

			pointRenderer.drawText(n);

			marginTop += margin * 2.0;
		}
	}

	@Override
	public String getName() {
		return "LetterLayerRenderer";
	}
}
