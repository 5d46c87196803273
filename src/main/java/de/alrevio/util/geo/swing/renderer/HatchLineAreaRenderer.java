/*
 * Fills areas with a repeating two-colour stripe texture. The constructor settles both colours and
 * their alpha, and the properties object turns the stripe width and the upp value into a stripe
 * size in pixels. configureGraphics then builds one tile of that size for the chosen direction and
 * installs it as a TexturePaint. Every tile builder returns the image together with its tile width
 * and height. When both colour fields hold the very same Color instance, no texture is built and a
 * single translucent colour is set instead.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.swing.PaintUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import org.ralsarix.swing.graphics.Polygon2D;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Renderer for polygons with individually configurable patterns and paints. 
 */
public class HatchLineAreaRenderer<U> extends AbstractAreaRenderer<HatchLineAreaRenderer<U>.HatchLineAreaRendererProperties, U> {
	public static enum Parameters {
		COLOR_1, ALPHA_1, COLOR_2, ALPHA_2, WIDTH, DIRECTION_TYPE;
	};
	
	public static enum DirectionType {
		HORIZONTAL, VERTICAL, DIAGONAL_FROM_UPPER_LEFT, DIAGONAL_FROM_UPPER_RIGHT;
	}

	private double width;
	private Color color1;
	private Color color2;
	private DirectionType directionType;

	public HatchLineAreaRenderer(Color color1, Integer alpha1, Color color2,
			Integer alpha2, Double width, DirectionType directionType, AreaRenderer<? extends RendererProperties,U> emphasizeRenderer) {
		super(emphasizeRenderer);
		// A null first colour falls back to blue, and a given alpha then replaces that colour's
		// own alpha.
		if (color1 == null) {
			this.color1 = Color.BLUE;
		} else {
			this.color1 = color1;
		}
		if (alpha1 != null) {
			this.color1 = new Color(this.color1.getRed(), this.color1.getGreen(), this.color1
					.getBlue(), PaintUtil.transform100BaseAlpha(alpha1));
		}
		// Without a second colour, color2 is the same instance as color1. It becomes a separate
		// object only when alpha2 is given, which decides the identity check in configureGraphics.
		if (color2 == null) {
			this.color2 = this.color1;
		} else {
			this.color2 = color2;
		}

		if (alpha2 != null) {
			this.color2 = new Color(this.color2.getRed(), this.color2.getGreen(), this.color2
					.getBlue(), PaintUtil.transform100BaseAlpha(alpha2));
		}

		// width must be non-null because it is unboxed here. directionType must be non-null
		// because configureGraphics switches on it.
		this.width = width;
		this.directionType = directionType;
	}

	@Override
	public HatchLineAreaRendererProperties createRendererProperties(U u) {
		return new HatchLineAreaRendererProperties();
	}

	public class HatchLineAreaRendererProperties implements RendererProperties {
		private int mSize;
		private double upp;

		@Override
		public void setUpp(double upp) {
			this.upp = upp;
			// Stripe size in pixels is width times upp, truncated and clamped to 1..100. For
			// example, width 2.5 with upp 3 gives 7, and width 0.1 with upp 2 gives 1.
			mSize = (int) (width * upp);
			mSize = mSize < 1 ? 1 : (mSize > 100 ? 100 : mSize);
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
		// The preview side is four stripe widths rounded up, so width 2.5 gives a 10 by 10
		// preview.
		int squareLineLength = (int) Math.round(Math.ceil(width * 4));
		return new Dimension(squareLineLength, squareLineLength);
	}

	@Override
	protected void configureGraphics(Graphics2D g2d, HatchLineAreaRendererProperties rendererProperties) {
		Paint tp = null;
		// This compares references, not equals, so only a shared instance takes the plain-colour
		// path. The setPaint(null) below leaves this colour active, because Graphics2D ignores a
		// null paint.
		if (color1 == color2) {
			int argb = (color1.getRGB() & 0x00FFFFFF) | (0x77000000); // fixed semi-transparent alpha
			g2d.setColor(new Color(argb, true));
		} else {
			int mSize;
			// mSize stays 0 until setUpp has run, so it is raised to at least 1. Null properties
			// also give a 1-pixel stripe.
			if (rendererProperties == null) {
				mSize = 1;
			} else {
				mSize = Math.max(rendererProperties.mSize, 1);
			}
	
			Tripel<BufferedImage, Integer, Integer> tripel = null;
			switch(directionType) {
			case HORIZONTAL:
				tripel = createHorizontalImage(mSize);
				break;
			case VERTICAL:
				tripel = createVertical(mSize);			
				break;
			case DIAGONAL_FROM_UPPER_LEFT:
				tripel = createDiagonal(mSize, true);
				break;
			case DIAGONAL_FROM_UPPER_RIGHT:
				tripel = createDiagonal(mSize, false);
				break;
			}
			// Anchoring the texture at the origin with the tile's own size repeats the image at
			// its pixel size, aligned to the user-space origin rather than to each shape.
			Rectangle r = new Rectangle(0,0,tripel.getElement2(),tripel.getElement3());
			tp = new TexturePaint(tripel.getElement1(), r);
		}
		g2d.setPaint(tp);
	}

	private Tripel<BufferedImage, Integer, Integer> createDiagonal(int mSize, boolean fromUpperLeft) {
		// The tile is four stripe widths square and is cut at offsets mSize and 3*mSize; mSize 2
		// gives an 8-pixel tile cut at 2 and 6. The three color1 pieces form a band along the
		// upper-left to lower-right diagonal plus two corner remnants. The two color2 pieces fill
		// the strips on either side, so the edges match when tiles repeat.
		int completeSize = mSize * 4;
		int tSize = mSize * 3;
		BufferedImage bi = new BufferedImage(completeSize, completeSize, BufferedImage.TYPE_INT_ARGB);
		Graphics2D big = bi.createGraphics();
		big.setColor(color1);
		{
			Polygon2D p = new Polygon2D.Double();
			p.moveTo(0, completeSize);
			p.lineTo(mSize, completeSize);
			p.lineTo(0, tSize);
			big.fill(p);
		}
		{
			Polygon2D p = new Polygon2D.Double();
			p.moveTo(0, mSize);
			p.lineTo(tSize, completeSize);
			p.lineTo(completeSize, completeSize);
			p.lineTo(completeSize, tSize);
			p.lineTo(mSize, 0);
			p.lineTo(0, 0);
			big.fill(p);
		}
		{
			Polygon2D p = new Polygon2D.Double();
			p.moveTo(tSize, 0);
			p.lineTo(completeSize, mSize);
			p.lineTo(completeSize, 0);
			big.fill(p);
		}
		big.setColor(color2);
		{
			Polygon2D p = new Polygon2D.Double();
			p.moveTo(0, mSize);
			p.lineTo(0, tSize);
			p.lineTo(mSize, completeSize);
			p.lineTo(tSize, completeSize);
			big.fill(p);
		}
		{
			Polygon2D p = new Polygon2D.Double();
			p.moveTo(mSize, 0);
			p.lineTo(completeSize, tSize);
			p.lineTo(completeSize, mSize);
			p.lineTo(tSize, 0);
			big.fill(p);
		}
		// For the other diagonal, the finished tile is mirrored horizontally. The scale by -1
		// followed by the translate maps x to completeSize - x, and filter with a null destination
		// returns a new image.
		if(!fromUpperLeft){
			AffineTransform affineTransform = AffineTransform.getScaleInstance(-1d, 1d);
			affineTransform.translate(-completeSize, 0);
			AffineTransformOp op = new AffineTransformOp(affineTransform,
					AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
			bi = op.filter(bi, null);
		}
		return new Tripel<BufferedImage, Integer, Integer>(bi, completeSize, completeSize);
	}

	protected Tripel<BufferedImage, Integer, Integer> createVertical(int mSize) {
		int rSize = mSize * 2;
		BufferedImage bi = new BufferedImage(rSize, rSize, BufferedImage.TYPE_INT_ARGB);
		Graphics2D big = bi.createGraphics();
		big.setBackground(new Color(0, true));
		big.setColor(color1);
		// The left half is color1 and the right half color2, each mSize wide and the full tile
		// high. A new ARGB image starts transparent.
		big.fillRect(0, 0, mSize, rSize);
		big.setColor(color2);
		big.fillRect(mSize, 0, mSize, rSize);
		return new Tripel<BufferedImage, Integer, Integer>(bi, rSize, rSize);
	}

	protected Tripel<BufferedImage, Integer, Integer> createHorizontalImage(int mSize) {
		int rSize = mSize * 2;
		BufferedImage bi = new BufferedImage(rSize, rSize, BufferedImage.TYPE_INT_ARGB);
		Graphics2D big = bi.createGraphics();
		big.setBackground(new Color(0, true));
		big.clearRect(0, 0, rSize, rSize);
		big.setColor(color1);
		// The top half is color1. The color2 rectangle starts at mSize and is clipped to the tile,
		// so it covers the bottom half.
		big.fillRect(0, 0, rSize, mSize);
		big.setColor(color2);
		big.fillRect(0, mSize, rSize, rSize);
		return new Tripel<BufferedImage, Integer, Integer>(bi, rSize, rSize);
	}

	@Override
	protected void resetGraphics(Graphics2D g2d) {
		g2d.setPaint(null);
	}

	@Override
	protected AreaRenderer<? extends RendererProperties, U> emphasizeDefault(U u) {
		// The copy uses complementary colours that keep the current alpha, the same width and
		// direction, and no emphasize renderer. When the converted alphas are non-null, both
		// colours are rebuilt as distinct instances, so the copy draws stripes even where this
		// renderer draws a plain colour.
		return new HatchLineAreaRenderer<U>(PaintUtil.getComplementColor(color1), PaintUtil
				.transform256BaseAlpha(color1.getAlpha()), PaintUtil
				.getComplementColor(color2), PaintUtil
				.transform256BaseAlpha(color2.getAlpha()), width, directionType,null);
	}

	public double getWidth() {
		return width;
	}

	public Color getColor1() {
		return color1;
	}

	public Color getColor2() {
		return color2;
	}

	public DirectionType getDirectionType() {
		return directionType;
	}
}
