/*
 * Draws each point as a filled circle in the fixed colour with a black outline, sized in multiples
 * of upp.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutablePoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

public class CirclePointRenderer<U> extends AbstractShapePointRenderer<U>{
	
	private Integer radius;
	
	public static enum Parameters {COLOR,ALPHA,RADIUS};
	
	public CirclePointRenderer(Color color, Integer alpha,Integer radius) {
		super(color,alpha);
		this.radius=radius;
	}

	@Override
	protected void setParamsInternal(String[] params) {
		// The radius is read from params[1].
		radius=Integer.valueOf(params[1]);
	}	

	@Override
	public void render(Graphics2D g2d, U u, ImmutablePoint geom, RendererProperties rendererProperties) {
		Color fixedColor = getFixedColor();
		// A fully transparent colour skips drawing entirely, including the outline.
		if(fixedColor.getAlpha()>0) {
			Stroke setStroke=g2d.getStroke();
			Color setColor = g2d.getColor();
			g2d.setColor(fixedColor);
			g2d.setStroke(new BasicStroke((float)rendererProperties.getUpp()));
			// The radius is scaled by upp. For example, radius 5 and upp 2 give aRadius 10, so the
			// bounding box starts at (x-10, y-10) and measures 20 by 20.
			double aRadius= radius*rendererProperties.getUpp();
			Ellipse2D ellipse = new Ellipse2D.Double(geom.getX()-aRadius, geom.getY()-aRadius, aRadius*2, aRadius*2);
			g2d.fill(ellipse);
			g2d.setColor(Color.BLACK);
			g2d.draw(ellipse);
			// Restores the caller's colour and stroke.
			g2d.setColor(setColor);
			g2d.setStroke(setStroke);
		}
	}
	
	@Override
	public Dimension getOptimalPreviewDimension() {
		return new Dimension(radius*2, radius*2);
	}
	
	
	
}
