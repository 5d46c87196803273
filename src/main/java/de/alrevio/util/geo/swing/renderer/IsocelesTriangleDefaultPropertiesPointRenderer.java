/*
 * Draws each point as a filled isosceles triangle with a black outline, sized by a fixed base
 * length and height that are scaled by the upp value of the properties. Collections are drawn
 * point by point through the single-point render, which always passes flip false. The graphics
 * colour and stroke are saved before drawing and restored afterwards. Nothing is drawn when the
 * fill colour is fully transparent.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.PaintUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.Collection;

import org.ralsarix.swing.graphics.Polygon2D;

/**
 * Point renderer which simply draws a triangle at the voted places. 
 * The rendered triangles use the color, baseline length and the height of the triangle
 * which are defined in the additional params.<br/>
 */
public class IsocelesTriangleDefaultPropertiesPointRenderer<U> extends AbstractRenderer<DefaultRendererProperties,ImmutablePoint, U> implements PointRenderer<DefaultRendererProperties, U> {

	private Color fixedColor;
	private Integer baseLineLength;
	private Integer height;

	public IsocelesTriangleDefaultPropertiesPointRenderer(Color fixedColor, Integer alpha, Integer baseLineLength,
			Integer height) {
		super();
		this.fixedColor = fixedColor;
		this.baseLineLength = baseLineLength;
		this.height = height;
		// A null colour defaults to blue before the alpha is applied, so an alpha given alone
		// still yields blue.
		if (fixedColor == null) {
			this.fixedColor = Color.BLUE;
		}
		if (alpha != null) {
			Integer tAlpha = PaintUtil.transform100BaseAlpha(alpha);
			this.fixedColor = new Color(this.fixedColor.getRed(), this.fixedColor.getGreen(),
					this.fixedColor.getBlue(), tAlpha);
		}
	}

	@Override
	public void render(Graphics2D g2d, U u, ImmutablePoint geom, DefaultRendererProperties rendererProperties) {
		renderInternal(g2d, geom, rendererProperties, false);
	}

	@Override
	public void render(Graphics2D g2d, U u, Collection<ImmutablePoint> geom, DefaultRendererProperties rendererProperties) {
		if (geom != null) {
			for (ImmutablePoint point : geom) {
				render(g2d, u, point, rendererProperties);
			}
		}
	}
	
	private void renderInternal(Graphics2D g2d, ImmutablePoint geom,
			RendererProperties rendererProperties, boolean flip) {

		Color fixedColor = getFixedColor();
		// The colour is read through the protected getter, so a subclass can change it. A zero
		// alpha skips drawing entirely, outline included.
		if (fixedColor.getAlpha() > 0) {

			Stroke setStroke = g2d.getStroke();
			Color setColor = g2d.getColor();

			g2d.setColor(fixedColor);
			// Stroke width and triangle size scale with upp. rendererProperties, height and
			// baseLineLength must be non-null, and the two Integers are unboxed here.
			g2d.setStroke(new BasicStroke((float) rendererProperties.getUpp()));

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

	@Override
	public DefaultRendererProperties createRendererProperties(U u) {
		// Each call returns a fresh anonymous properties object with its own upp. That upp stays 0
		// until setUpp is called, and at 0 the triangle collapses to zero size.
		return new DefaultRendererProperties() {
	
			private double upp;
	
			@Override
			public void setUpp(double upp) {
				this.upp = upp;
			}
	
			@Override
			public double getUpp() {
				return this.upp;
			}
	
		};
	}

	private Polygon2D createTriangle(ImmutablePoint geom, double aHeight, double aBaseLineLength, boolean flip) {
		Polygon2D triangle = new Polygon2D.Double();
		double mul = flip ? -1 : 1;
		// The point sits at the middle of the triangle's height: apex at y + h/2, and base at y -
		// h/2 spanning x ± b/2. Point (10,10) with height 4 and base 6 gives apex (10,12) and base
		// (7,8) to (13,8). flip negates both vertical offsets.
		Point2D.Double top = new Point2D.Double(geom.getX(), geom.getY() + mul * aHeight / 2);
		triangle.moveTo(top);
		triangle.lineTo(new Point2D.Double(geom.getX() - aBaseLineLength / 2, geom.getY() - mul * aHeight / 2));
		triangle.lineTo(new Point2D.Double(geom.getX() + aBaseLineLength / 2, geom.getY() - mul * aHeight / 2));
		triangle.lineTo(top);
		return triangle;
	}

	@Override
	public Dimension getOptimalPreviewDimension() {
		// Returns the unscaled base length and height, and unboxing fails if either is null.
		return new Dimension(baseLineLength, height);
	}

	protected Color getFixedColor() {
		return fixedColor;
	}

}
