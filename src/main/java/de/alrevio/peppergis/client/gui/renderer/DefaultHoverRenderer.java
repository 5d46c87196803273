/*
 * Paints the selected rectangle and its label as a dashed-line shape. Through getHovered it also
 * gathers what every other active navigator renderer on the panel reports as hovered. The
 * selection is set by setSelectedRectangle and stays drawn until it is replaced; null hides it.
 * Mouse moves go to the parent class, and the last position is kept in point.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.type.RendererType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashSet;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public class DefaultHoverRenderer extends AbstractNavigatorRenderer {

	protected Point2D.Double point;
	private Tupel<Rectangle2D.Double, String> selectedRectangle;

	public DefaultHoverRenderer(String name, NavigatorPanel panel, boolean activeflag) {
		super(name, panel, activeflag);
	}

	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double unitsPerPixel) {

		if (selectedRectangle != null) {
			// Equals 10 * upp^0.8, so upp 1 gives 10. The label is anchored at the rectangle's
			// max-X, min-Y corner, and the shape uses a fifth of this margin.
			double margin = 10d * Math.pow(unitsPerPixel, -0.2) * unitsPerPixel;
			Rectangle2D.Double rectangle = selectedRectangle.getElement1();
			Coordinate c = getPanel().getCoordinateFactory().createCoordinate(rectangle.getMaxX(), rectangle.getMinY());
			RendererNode node = new RendererNode(selectedRectangle.getElement2(), c, Color.BLACK, null, margin);
			node.setType(RendererType.DASH_LINE);
			DefaultPointRenderer pr = new DefaultPointRenderer(g2d, unitsPerPixel, getPanel().getCoordinateFactory());
			pr.drawShape(rectangle, node, margin / 5d);
			if (node.getText() != null) {
				pr.drawText(node);
			}
		}

		return NavigatorRenderer.Paint.EMPTY;
	}

	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
			double unitsPerPixel) {

	}

	@Override
	public void doMouseMoved(Point2D.Double real, double upp) {
		super.doMouseMoved(real, upp);
		point = real;
	}

	@Override
	public int getSortOrder() {
		return NavigatorRenderer.SORT_ORDER_HOVER;
	}

	@Override
	public Collection<? extends Object> getHovered() {
		// A set, so an object reported by several renderers appears only once.
		Collection<Object> result = new HashSet<>();
		getPanel().getRenderers().forEach(renderer -> {
			// Hover renderers, including this one, are skipped, so getHovered does not call back
			// into itself.
			if (renderer instanceof DefaultHoverRenderer) {
				return;
			}
			if (renderer instanceof AbstractNavigatorRenderer && renderer.isActive()) {
				result.addAll(((AbstractNavigatorRenderer) renderer).getHovered());
			}
		});

		return result;

	}

	public void setSelectedRectangle(Tupel<Rectangle2D.Double, String> selectedRectangle) {
		this.selectedRectangle = selectedRectangle;
	}

}
