/*
 * Base renderer whose preview drawing is the same as normal rendering; a subclass overrides
 * renderForPreview to draw its preview differently.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutableGeoObject;

import java.awt.Graphics2D;

public abstract class AbstractRenderer<T extends RendererProperties,S extends ImmutableGeoObject,U> implements Renderer<T,S,U> {

	public void renderForPreview(Graphics2D g2d, U u, S geom, T rendererProperties) {
		render(g2d,u,geom,rendererProperties);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
