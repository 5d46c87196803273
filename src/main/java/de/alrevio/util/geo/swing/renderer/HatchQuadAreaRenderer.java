/*
 * Fills areas with a two-colour checkerboard texture. The square size, scaled by the upp value in
 * the properties object, gives the square edge in pixels. configureGraphics then paints a tile of
 * two by two squares and installs it as a TexturePaint anchored at the origin. When one shared
 * Color instance serves as both colours, a single translucent colour is used instead.
 * emphasizeDefault builds a complementary-colour copy with the same size.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.swing.PaintUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Pattern used to draw polygons
 */
public class HatchQuadAreaRenderer<U> extends AbstractAreaRenderer<HatchQuadAreaRenderer<U>.HatchQuadAreaRendererProperties, U> {
	public static enum Parameters {
		COLOR_1, ALPHA_1, COLOR_2, ALPHA_2, QUAD_SIZE;
	};

	private double size;
	private Color color1;
	private Color color2;

	public HatchQuadAreaRenderer(Color color1, Integer alpha1, Color color2,
			Integer alpha2, Double size, AreaRenderer<? extends RendererProperties,U> emphasizeRenderer) {
		super(emphasizeRenderer);
		if (color1 == null) {
			this.color1 = Color.BLUE;
		} else {
			this.color1 = color1;
		}
		if (alpha1 != null) {
			this.color1 = new Color(this.color1.getRed(), this.color1.getGreen(), this.color1
					.getBlue(), PaintUtil.transform100BaseAlpha(alpha1));
		}
		// An omitted second colour reuses the first colour's instance unless alpha2 is given. size
		// must be non-null, since it is unboxed below.
		if (color2 == null) {
			this.color2 = this.color1;
		} else {
			this.color2 = color2;
		}

		if (alpha2 != null) {
			this.color2 = new Color(this.color2.getRed(), this.color2.getGreen(), this.color2
					.getBlue(), PaintUtil.transform100BaseAlpha(alpha2));
		}

		this.size = size;
	}

	@Override
	public HatchQuadAreaRendererProperties createRendererProperties(U u) {
		return new HatchQuadAreaRendererProperties();
	}

	public class HatchQuadAreaRendererProperties implements RendererProperties {
		private int si1;
		private int si2;
		private double upp;

		@Override
		public void setUpp(double upp) {
			this.upp = upp;
			// The square edge is size times upp, truncated and clamped to 1..100, and the tile is
			// twice that. For example, size 1.5 with upp 4 gives 6-pixel squares in a 12-pixel
			// tile.
			si1 = (int) (size * upp);
			si1 = si1 < 1 ? 1 : (si1 > 100 ? 100 : si1);
			si2 = si1 * 2;
		}

		@Override
		public double getUpp() {
			return upp;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public Dimension getOptimalPreviewDimension() {
		// The preview side is two squares rounded up, so size 1.5 gives a 3 by 3 preview.
		int squareLineLength = (int) Math.round(Math.ceil(size * 2));
		return new Dimension(squareLineLength, squareLineLength);
	}

	@Override
	protected void configureGraphics(Graphics2D g2d, HatchQuadAreaRendererProperties rendererProperties) {
		Paint tp = null;
		// This is an identity check, so only a shared instance gives the plain colour with alpha
		// 0x77. The null paint set afterwards leaves that colour active.
		if (color1 == color2) {
			int argb = (color1.getRGB() & 0x00FFFFFF) | (0x77000000); // fixed semi-transparent alpha
			g2d.setColor(new Color(argb, true));
		} else if (rendererProperties!=null && rendererProperties.si1 > 1000 ) {
			// draw the mixed color of both colors instead of the quad pattern
			int r = (color1.getRed() + color2.getRed())/2;
			int g = (color1.getGreen() + color2.getGreen())/2;
			int b = (color1.getBlue() + color2.getBlue())/2;
			int argb = (r << 16 |  g << 8 | b | 0x77000000); 
			
			g2d.setColor(new Color(argb, true));
		} else {
			int si1;
			int si2;
			if (rendererProperties == null) {
				si1 = 1;
				si2 = 1;
			} else {
				// Both values are raised to at least 1, because they stay 0 until setUpp has run.
				si2 = Math.max(rendererProperties.si2, 1);
				si1 = Math.max(rendererProperties.si1, 1);
			}
	
			BufferedImage bi = new BufferedImage(si2, si2, BufferedImage.TYPE_INT_ARGB);
			Graphics2D big = bi.createGraphics();
			big.setBackground(new Color(0, true));
			big.clearRect(0, 0, si2, si2);
			// color1 takes the lower-left and upper-right squares, and color2 the upper-left and
			// lower-right ones, so the repeated tile forms a continuous checkerboard.
			big.setColor(color1);
			big.fillRect(0, si1, si1, si1);
			big.fillRect(si1, 0, si1, si1);
			big.setColor(color2);
			big.fillRect(0, 0, si1, si1);
			big.fillRect(si1, si1, si1, si1);
			Rectangle r = new Rectangle(0,0,si2,si2);
			tp = new TexturePaint(bi, r);
		}
		g2d.setPaint(tp);
	}
	
	@Override
	protected void resetGraphics(Graphics2D g2d) {
		g2d.setPaint(null);
	}

	@Override
	protected AreaRenderer<? extends RendererProperties, U> emphasizeDefault(U u) {
		// Passing the current alphas back in rebuilds both colours as separate instances whenever
		// those values are non-null, so the copy draws the checkerboard.
		return new HatchQuadAreaRenderer<U>(PaintUtil.getComplementColor(color1), PaintUtil
				.transform256BaseAlpha(color1.getAlpha()), PaintUtil
				.getComplementColor(color2), PaintUtil
				.transform256BaseAlpha(color2.getAlpha()), size,null);
	}

	public double getSize() {
		return size;
	}

	public Color getColor1() {
		return color1;
	}

	public Color getColor2() {
		return color2;
	}

}
