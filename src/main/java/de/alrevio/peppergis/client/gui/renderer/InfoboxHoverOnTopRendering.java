/*
 * Holds one or more info boxes to be drawn at a single coordinate. Three parallel lists keep each
 * box's lines, colour and margin. paint passes all of them to DrawUtil using this instance's
 * graphics, factory and coordinate.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.peppergis.client.util.DrawUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.OnTopRendering;

public class InfoboxHoverOnTopRendering implements OnTopRendering {

	private Coordinate coord;
	private Graphics2D g2d;
	private List<List<String>> infoBoxes = new LinkedList<>();
	private List<Color> colors = new LinkedList<>();
	private List<Double> margins = new LinkedList<>();
	private CoordinateFactory coordinateFactory;

	public InfoboxHoverOnTopRendering(List<String> infoBox, Color color, double margin, Graphics2D g2d,
			CoordinateFactory coordinateFactory, Coordinate coord) {
		super();
		infoBoxes.add(infoBox);
		colors.add(color);
		margins.add(margin);
		this.g2d = g2d;
		this.coordinateFactory = coordinateFactory;
		this.coord = coord;
	}

	@Override
	public void paint() {
		DrawUtil.drawInfoBoxes(g2d, coordinateFactory, infoBoxes, coord, colors, margins);

	}

	@Override
	public boolean merge(OnTopRendering onTopRendering) {
		if (onTopRendering instanceof InfoboxHoverOnTopRendering) {
			InfoboxHoverOnTopRendering o = (InfoboxHoverOnTopRendering) onTopRendering;

			// The three lists are appended together, so index i of each still refers to the same
			// box. The other instance's coordinate and graphics are dropped, and other types fall
			// back to the interface default.
			this.infoBoxes.addAll(o.infoBoxes);
			this.colors.addAll(o.colors);
			this.margins.addAll(o.margins);
			return true;
		}
		return OnTopRendering.super.merge(onTopRendering);
	}

}
