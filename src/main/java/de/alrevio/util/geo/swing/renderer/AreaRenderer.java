/*
 * Renderer for polygons that can also supply a renderer for emphasized drawing.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutablePolygonKind;

public interface AreaRenderer<T extends RendererProperties,U> extends Renderer<T,ImmutablePolygonKind,U> {
	
	AreaRenderer<? extends RendererProperties,U> emphasize(U u);
	
}
