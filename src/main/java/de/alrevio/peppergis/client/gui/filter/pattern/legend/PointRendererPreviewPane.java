/*
 * A renderer preview that draws one point at the center of the area being painted. The Graphics2D
 * overload takes the clip bounds and hands them to the Rectangle overload, which builds the point.
 * A fixed expansion distance of 5 and no border are reported to the base class.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.MercatorFactory;

/**
 * A pane showing the preview of a point renderer.
 */
public class PointRendererPreviewPane<S extends RendererProperties> extends AbstractRendererPreViewPane<ImmutablePoint, S> {

	private static final long serialVersionUID = 4661632993751154408L;

	public PointRendererPreviewPane(Renderer<S, ImmutablePoint, ?> renderer) {
		super(renderer);
	}

	@Override
	protected ImmutablePoint createGeom(Graphics2D graphics2d) {
		// Requires a graphics object with a clip set, because getClipBounds returns null when
		// there is none.
		Rectangle rect = graphics2d.getClipBounds();
		return createGeom(rect);
	}

	@Override
	protected double getExpansionDistance() {
		// A constant 5 handed to the base class, the same for every renderer.
		return 5;
	}

	@Override
	protected boolean isDrawBorder() {
		return false;
	}

	@Override
	protected ImmutablePoint createGeom(Rectangle rect) {
		// The pixel center becomes a Mercator coordinate; e.g. clip bounds at (0, 0) sized 40 x 20
		// give the point (20, 10).
		return ImmutableGeoObjectFactory.createImmutablePoint(new Coordinate(MercatorFactory.INSTANCE, rect.getCenterX(), rect.getCenterY()));
	}

}
