/*
 * Draws line paths as dashes in one colour with a stroke width of width × upp, and restores the
 * caller's colour and stroke afterwards.
 */
package de.alrevio.util.geo.swing.renderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;

public class DashLineRenderer<U> extends AbstractLineRenderer<RendererProperties,U> {

	public static enum Parameters {COLOR,WIDTH};
	
	private Color color;

	private double width;

	public DashLineRenderer(Color color, double width) {
		this.color = color;
		this.width = width;
	}

	@Override
	public RendererProperties createRendererProperties(U u) {
		return new DefaultRendererProperties();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public Dimension getOptimalPreviewDimension() {
		return new Dimension(30, 10);
	}

	@Override
	protected void render(Graphics2D g2d, U u, Path2D[] paths, RendererProperties rendererProperties) {
		// A width of zero or less draws nothing.
		if (width > 0) {
			double upp = rendererProperties.getUpp();
			float margin = (float) (upp * width);
			Color oColor = g2d.getColor();
			Stroke oStroke = g2d.getStroke();
			g2d.setColor(color);
			// One dash length serves for both the dashes and the gaps, so each on and off segment
			// is 15 × upp long; the phase of 100 shifts where the pattern starts.
			float f = (float)upp * 15;
			Stroke strokeDash = new BasicStroke(
					margin,
					BasicStroke.CAP_SQUARE, 
					BasicStroke.JOIN_MITER, 
					200.0f, new float[]{f}, 100.0f);
			g2d.setStroke(strokeDash);
			for(Path2D path: paths) {
				g2d.draw(path);
			}
			g2d.setColor(oColor);
			g2d.setStroke(oStroke);
		}
	}
	
}
