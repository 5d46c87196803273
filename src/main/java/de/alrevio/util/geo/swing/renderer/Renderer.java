/*
 * Contract for drawing one or many geometries of type S for an object U, using properties T built
 * by createRendererProperties. It also covers a preview variant and the preview's preferred size.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutableGeoObject;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Collection;

public interface Renderer<T extends RendererProperties, S extends ImmutableGeoObject, U> extends Cloneable {

	void render(Graphics2D g2d, U u, S geom, T rendererProperties);

	void render(Graphics2D g2d, U u, Collection<S> geom, T rendererProperties);

	void renderForPreview(Graphics2D g2d, U u, S geom, T rendererProperties);

	T createRendererProperties(U u);

	Object clone() throws CloneNotSupportedException;

	Dimension getOptimalPreviewDimension();

}
