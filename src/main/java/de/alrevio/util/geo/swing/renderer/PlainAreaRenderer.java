/*
 * Fills areas in one fixed translucent color chosen at construction. configureGraphics only sets
 * that color on the Graphics2D, whatever the properties hold. Without a given emphasize renderer,
 * emphasizeDefault builds one in the complementary color at the same alpha.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.swing.PaintUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class PlainAreaRenderer<U> extends AbstractAreaRenderer<RendererProperties, U> {

	public enum Parameters {
		COLOR, ALPHA;
	}

	private Color fixedColor;

	/**
	 * A null color falls back to Color.BLUE and a null alpha to 100. The alpha passes through
	 * PaintUtil.transform100BaseAlpha and replaces the color's own alpha.
	 */
	public PlainAreaRenderer(final Color color, final Integer alpha, final AreaRenderer<? extends RendererProperties, U> emphasizeRenderer) {
		super(emphasizeRenderer);
		final Color ccolor = (color == null) ? Color.BLUE : color;
		final Integer cAlpha = (alpha == null) ? 100 : alpha;
		this.fixedColor = new Color(ccolor.getRed(), ccolor.getGreen(), ccolor.getBlue(), PaintUtil.transform100BaseAlpha(cAlpha).intValue());
	}

	/**
	 * PaintUtil.transform256BaseAlpha converts the color's own alpha into the form the main
	 * constructor takes, so that alpha is used instead of the default. A null color still gives
	 * blue at the default alpha.
	 */
	public PlainAreaRenderer(final Color color, final AreaRenderer<RendererProperties, U> emphasizeRenderer) {
		this(color, (color == null) ? null : PaintUtil.transform256BaseAlpha(color.getAlpha()), emphasizeRenderer);
	}

	@Override
	protected void configureGraphics(final Graphics2D g2d, final RendererProperties rendererProperties) {
		g2d.setColor(this.fixedColor);
	}

	@Override
	public RendererProperties createRendererProperties(final U u) {
		return new DefaultRendererProperties();
	}

	/**
	 * @see de.alrevio.util.geo.swing.renderer.Renderer#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public Dimension getOptimalPreviewDimension() {
		return new Dimension(20, 20);
	}

	@Override
	protected AreaRenderer<? extends RendererProperties, U> emphasizeDefault(final U u) {
		return new PlainAreaRenderer<U>(PaintUtil.getComplementColor(this.fixedColor),
				PaintUtil.transform256BaseAlpha(this.fixedColor.getAlpha()), null);
	}

	public Color getFixedColor() {
		return this.fixedColor;
	}

}
