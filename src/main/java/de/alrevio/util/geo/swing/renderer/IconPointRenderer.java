package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.util.Collection;

/**
 * Renderer for implementations of <code>ImmutablePoint</code>which will be represented by an Image.<br/>
 * <br/>
 * The used Image should be prepared, rescaled etc. to be drawn on the <code>Graphics2D</code>-context 
 * without changing width and height - which is done by this plot renderer. 
 */
public class IconPointRenderer<U> extends AbstractRenderer<RendererProperties,ImmutablePoint,U> implements PointRenderer<RendererProperties,U> {

	public static enum Parameters {
		IMAGE_ID; 
	};

	private Image image;

	public IconPointRenderer(Image image) {
		this.image = image;
	}

	@Override
	public RendererProperties createRendererProperties(U u) {
		return new DefaultRendererProperties();
	}

	@Override
	public Dimension getOptimalPreviewDimension() {
		if (image == null) {
			return new Dimension();
		}
		return new Dimension(image.getWidth(null), image.getHeight(null));
	}

	/**
	 * The scale is undone so the image keeps its own pixel size at any zoom. The point is moved
	 * into the scaled space and the image is centred on it. Only scale entries are compensated,
	 * and the original transform is restored afterwards.
	 */
	@Override
	public void render(Graphics2D g2d, U u, ImmutablePoint geom, RendererProperties rendererProperties) {

		if (image != null) {
			AffineTransform transform = g2d.getTransform();
		
			/* Preserve image width and height */
			double scaleX = transform.getScaleX();
			double scaleY = transform.getScaleY();
			g2d.scale(1/scaleX, 1/scaleY);
			
			// Half sizes use integer division. For example, a 15 pixel wide image is offset by 7.
			int width = image.getWidth(null)/2;
			int height = image.getHeight(null)/2;
			double x = geom.getX()*scaleX;
			double y = geom.getY()*scaleY;
			
			g2d.drawImage(image, (int) Math.round(x-width), (int) Math.round(y - height), null);
			
			g2d.setTransform(transform);
		}
	}


	@Override
	public void render(Graphics2D g2d, U u, Collection<ImmutablePoint> geom, RendererProperties rendererProperties) {
		// A null collection draws nothing.
		if (geom != null) {
			for (ImmutablePoint point : geom) {
				render(g2d,u, point, rendererProperties);
			}
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
