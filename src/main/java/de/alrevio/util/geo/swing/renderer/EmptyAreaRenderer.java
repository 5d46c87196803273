/*
 * Area renderer that draws nothing for a single polygon, a collection or a preview. It still
 * supplies default properties, a 20×20 preview size and an emphasis renderer.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutablePolygonKind;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Collection;

public class EmptyAreaRenderer<U> implements AreaRenderer<RendererProperties,U> {

	private AreaRenderer<? extends RendererProperties, U> emphasizeRenderer;
	
	public EmptyAreaRenderer(AreaRenderer<? extends RendererProperties, U> emphasizeRenderer) {
		this.emphasizeRenderer=emphasizeRenderer;
	}

	public void render(Graphics2D g2d, U u, ImmutablePolygonKind geom, RendererProperties rendererProperties) {

	}

	public void render(Graphics2D g2d, U u, Collection<ImmutablePolygonKind> geom, RendererProperties rendererProperties) {

	}

	public void renderForPreview(Graphics2D g2d, U u, ImmutablePolygonKind geom, RendererProperties rendererProperties) {

	}

	@Override
	public RendererProperties createRendererProperties(U u) {
		return new DefaultRendererProperties();
	}
	
	@Override
	public Dimension getOptimalPreviewDimension() {
		return new Dimension(20, 20);
	}

	@Override
	public AreaRenderer<? extends RendererProperties, U> emphasize(U u) {
		// Returns the renderer given to the constructor, or this renderer when none was given, so
		// emphasizing still yields a renderer that draws nothing.
		if(emphasizeRenderer==null) {
			return this;
		}
		else {
			return emphasizeRenderer;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
