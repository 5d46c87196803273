/*
 * Draws points as black-outlined isosceles triangles filled with the colour from the inherited
 * getFixedColor, scaled by the upp value of the given properties. Normal rendering and preview
 * differ only in the flip flag, which mirrors the triangle vertically about the point. Base length
 * and height come from the constructor or are re-read from a string parameter array.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutablePoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;

import org.ralsarix.swing.graphics.Polygon2D;

/**
 * Point renderer which simply draws a triangle at the voted places. 
 * The rendered triangles use the color, baseline length and the height of the triangle
 * which are defined in the additional params.<br/>
 */
public class IsoscelesTrianglePointRenderer<U> extends AbstractShapePointRenderer<U> {
	
	public static enum Parameters {
		COLOR, ALPHA, BASE_LINE_LENGTH, HEIGHT;
	};

	private Integer baseLineLength;

	private Integer height;

	public IsoscelesTrianglePointRenderer(Color fixedColor, Integer alpha, Integer baseLineLength, Integer height) {
		super(fixedColor, alpha);
		this.baseLineLength = baseLineLength;
		this.height = height;
	}

	@Override
	public void render(Graphics2D g2d, U u, ImmutablePoint geom, RendererProperties rendererProperties) {
		renderInternal(g2d, geom, rendererProperties, false);
	}

	@Override
	public void renderForPreview(Graphics2D g2d, U u, ImmutablePoint geom, RendererProperties rendererProperties) {
		renderInternal(g2d, geom, rendererProperties, true);
	}

	private void renderInternal(Graphics2D g2d, ImmutablePoint geom,
			RendererProperties rendererProperties, boolean flip) {

		Color fixedColor = getFixedColor();
		// Fully transparent colours draw nothing. The graphics stroke and colour are restored
		// after the fill and the outline.
		if (fixedColor.getAlpha() > 0) {

			Stroke setStroke = g2d.getStroke();
			Color setColor = g2d.getColor();

			g2d.setColor(fixedColor);
			g2d.setStroke(new BasicStroke((float) rendererProperties.getUpp()));

			// Sizes and stroke width scale with upp; height 10 at upp 0.5 gives a triangle 5 high.
			double aHeight = height * rendererProperties.getUpp();
			double aBaseLineLength = baseLineLength * rendererProperties.getUpp();

			Polygon2D triangle = createTriangle(geom, aHeight, aBaseLineLength, flip);
			g2d.fill(triangle);
			g2d.setColor(Color.BLACK);
			g2d.draw(triangle);

			g2d.setColor(setColor);
			g2d.setStroke(setStroke);
		}
	}

	private Polygon2D createTriangle(ImmutablePoint geom, double aHeight, double aBaseLineLength, boolean flip) {
		Polygon2D triangle = new Polygon2D.Double();
		double mul = flip ? -1 : 1;
		// The apex lies at y + h/2, or y - h/2 when flipped. The base lies on the opposite side, b
		// wide and centred on x.
		Point2D.Double top = new Point2D.Double(geom.getX(), geom.getY() + mul * aHeight / 2);
		triangle.moveTo(top);
		triangle.lineTo(new Point2D.Double(geom.getX() - aBaseLineLength / 2, geom.getY() - mul * aHeight / 2));
		triangle.lineTo(new Point2D.Double(geom.getX() + aBaseLineLength / 2, geom.getY() - mul * aHeight / 2));
		triangle.lineTo(top);
		return triangle;
	}

	@Override
	public Dimension getOptimalPreviewDimension() {
		return new Dimension(baseLineLength, height);
	}

	@Override
	protected void setParamsInternal(String[] params) {
		// Entries 1 and 2 are parsed as base length and height. An array with fewer than three
		// entries, or non-numeric text, throws.
		this.baseLineLength = Integer.valueOf(params[1]);
		this.height = Integer.valueOf(params[2]);
	}

}
