/*
 * Base for point renderers that draw a shape in one fixed colour. It supplies properties that hold
 * only upp, and it draws a collection by rendering each point in turn.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.PaintUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Collection;

public abstract class AbstractShapePointRenderer<U> extends AbstractRenderer<RendererProperties,ImmutablePoint,U> implements PointRenderer<RendererProperties,U> {

	private Color fixedColor;
	
	public AbstractShapePointRenderer(Color fixedColor, Integer alpha) {
		this.fixedColor = fixedColor;
		// A null colour falls back to blue.
		if(fixedColor==null) {
			this.fixedColor =Color.BLUE;
		}
		if(alpha!=null) {
			// When an alpha is given, it is converted by PaintUtil.transform100BaseAlpha and
			// replaces the colour's alpha; without one, the colour's own alpha is kept.
			alpha = PaintUtil.transform100BaseAlpha(alpha);
			this.fixedColor = new Color(this.fixedColor.getRed(),this.fixedColor.getGreen(),this.fixedColor.getBlue(),alpha);
		}
	}

	@Override
	public RendererProperties createRendererProperties(U u) {
		return new RendererProperties() {
			
			private double upp;
			
			@Override
			public void setUpp(double upp) {
				this.upp=upp;
			}
			
			@Override
			public double getUpp() {
				return upp;
			}
		};
	}
	
	protected abstract void setParamsInternal(String[] params);


	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	protected Color getFixedColor() {
		return fixedColor;
	}
	
	@Override
	public void render(Graphics2D g2d, U u, Collection<ImmutablePoint> geom, RendererProperties rendererProperties) {
		// A null collection draws nothing.
		if(geom!=null) {
			for (ImmutablePoint point : geom) {
				render(g2d,u,point,rendererProperties);
			}
		}
	}

	
}
