/*
 * Draws each point as a rectangle centred on it, with width and height scaled by the properties'
 * getUpp. The rectangle is filled in the fixed color and outlined in black with a stroke width of
 * getUpp. Nothing is drawn when the fixed color is fully transparent, and the Graphics2D color and
 * stroke are restored afterwards.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutablePoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class RectanglePointRenderer<U> extends AbstractShapePointRenderer<U> {

	public enum Parameters {
		COLOR, ALPHA, HEIGHT, WIDTH;
	}

	private Integer height;
	private Integer width;

	public RectanglePointRenderer(final Color fixedColor, final Integer alpha, final Integer height, final Integer width) {
		super(fixedColor, alpha);
		this.height = height;
		this.width = width;
	}

	@Override
	protected void setParamsInternal(final String[] params) {
		// params[1] holds the height and params[2] the width.
		this.height = Integer.valueOf(params[1]);
		this.width = Integer.valueOf(params[2]);

	}

	@Override
	public void render(final Graphics2D g2d, final U u, final ImmutablePoint geom, final RendererProperties rendererProperties) {
		final Color fixedColor = this.getFixedColor();
		if (fixedColor.getAlpha() > 0) {
			// backup current state of g2d
			final Stroke setStroke = g2d.getStroke();
			final Color setColor = g2d.getColor();
			g2d.setColor(fixedColor);
			g2d.setStroke(new BasicStroke((float) rendererProperties.getUpp()));
			// Example: height 6, width 10 and getUpp 0.5 at (100, 50) give a 5 by 3 rectangle with
			// its corner at (97.5, 48.5).
			final double aHeight = this.height * rendererProperties.getUpp();
			final double aWidth = this.width * rendererProperties.getUpp();
			final Rectangle2D rectangle = new Rectangle2D.Double(geom.getX() - aWidth / 2, geom.getY() - aHeight / 2,
					aWidth, aHeight);
			g2d.fill(rectangle);
			g2d.setColor(Color.BLACK);
			g2d.draw(rectangle);
			// reset state of g2d
			g2d.setColor(setColor);
			g2d.setStroke(setStroke);
		}
	}

	@Override
	public Dimension getOptimalPreviewDimension() {
		return new Dimension(this.width, this.height);
	}

}
