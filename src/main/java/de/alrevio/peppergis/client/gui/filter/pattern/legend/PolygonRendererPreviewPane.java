/*
 * A renderer preview that draws a rectangle covering the area being painted. The Graphics2D
 * overload takes the clip bounds and passes them on; the Rectangle overload turns the four corners
 * into Mercator coordinates and builds an immutable polygon from them. No border is drawn, and the
 * point count exception, which four corners cannot trigger, is rethrown as an unchecked exception.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Arrays;

import org.ralsarix.math.projection.MercatorFactory;

public class PolygonRendererPreviewPane<S extends RendererProperties> extends AbstractRendererPreViewPane<ImmutablePolygon, S> {

	private static final long serialVersionUID = -1945017373874488282L;

	public PolygonRendererPreviewPane(Renderer<S, ImmutablePolygon, ?> renderer) {
		super(renderer);
	}

	@Override
	protected ImmutablePolygon createGeom(Graphics2D graphics2d) {
		// Requires a graphics object with a clip set, because getClipBounds returns null when
		// there is none.
		Rectangle rect = graphics2d.getClipBounds();
		return createGeom(rect);
	}

	@Override
	protected ImmutablePolygon createGeom(Rectangle rect) {
		try {
			// Corners run top-left, top-right, bottom-right, bottom-left, and the first is not
			// repeated at the end; e.g. a rectangle at (5, 5) sized 30 x 20 gives (5, 5), (35, 5),
			// (35, 25), (5, 25).
			ImmutablePolygon immutablePolygon = ImmutableGeoObjectFactory
					.createImmutablePolygon(Arrays.asList(new ImmutablePoint[] { ImmutableGeoObjectFactory.createImmutablePoint(MercatorFactory.INSTANCE.createCoordinate(rect.getX(), rect.getY())),
							ImmutableGeoObjectFactory.createImmutablePoint(MercatorFactory.INSTANCE.createCoordinate(rect.getX() + rect.getWidth(), rect.getY())),
							ImmutableGeoObjectFactory.createImmutablePoint(MercatorFactory.INSTANCE.createCoordinate(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())),
							ImmutableGeoObjectFactory.createImmutablePoint(MercatorFactory.INSTANCE.createCoordinate(rect.getX(), rect.getY() + rect.getHeight())) }));
			return immutablePolygon;
		} catch (IllegalPointCountException e) {
			throw new RuntimeException(e); // just promote, should not happen with four points
		}
	}

	@Override
	protected boolean isDrawBorder() {
		// No border is drawn around this preview.
		return false;
	}
}
