/*
 * Paints every RendererNode in pins as a green pin at its coordinate, with its text drawn above
 * the pin when the text is not empty. The list returned by getPins is the live field, so callers
 * change the pins by editing that list, and each paint reads it again. The sort order starts at
 * 1000000 and can be changed through setSortOrder.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.util.GeoUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;

public class PinRenderer extends AbstractNavigatorRenderer {

	private List<RendererNode> pins = new ArrayList<>();

	private int sortOrder = 1000000;

	public PinRenderer(NavigatorPanel panel) {
		super("PinRenderer", panel, true);
	}

	@Override
	public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
			double upp) {

		//Margin of 8 pixels in map units.
		double margin = 8 * upp;
		DefaultPointRenderer pr = new DefaultPointRenderer(g2d, upp, getPanel().getCoordinateFactory());
		pins.forEach(o -> {
			// A null node is turned into a null coordinate before the GeoUtil check.
			Coordinate c = o == null ? null : o.getCoordinate();
			if (!GeoUtil.isNullCoordinate(c)) {
				pr.drawPin(c, margin, Color.GREEN);
				if (!StringUtil.isEmpty(o.getText())) {
					// The label is raised by two margins, 16 pixels in map units, along y above
					// the pin, and its own margin is 1.2 times the pin margin.
					Coordinate cc = c.getFactory().createCoordinate(c.getX(), c.getY() + margin * 2d);
					RendererNode rn = new RendererNode(o.getText(), cc);
					rn.setMargin(margin * 1.2);
					pr.drawNumber(rn);
				}
			}
		});
		return NavigatorRenderer.Paint.EMPTY;
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

	}

	@Override
	public int getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public List<RendererNode> getPins() {
		return pins;
	}
}
