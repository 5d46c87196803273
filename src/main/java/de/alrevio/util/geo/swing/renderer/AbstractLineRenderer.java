/*
 * Base for line renderers. It turns each line string into a Path2D via PaintUtil and hands the
 * whole array to the subclass's path render method in one call.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.swing.PaintUtil;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.Collection;
import java.util.Collections;

public abstract class AbstractLineRenderer<T extends RendererProperties,U> extends AbstractRenderer<T,ImmutableLineString,U> implements LineRenderer<T,U> {

	public void render(Graphics2D g2d, U u, ImmutableLineString geom, T rendererProperties) {
		// A single line goes through the collection path as a one-element set.
		render(g2d, u, Collections.singleton(geom), rendererProperties);
	}

	public void render(Graphics2D g2d, U u, Collection<ImmutableLineString> geom, T rendererProperties) {
		// The array is sized to the collection and filled in iteration order.
		Path2D[] paths = new Path2D[geom.size()];
		int count=0;
		for (ImmutableLineString lineString : geom) {
			paths[count++]=PaintUtil.createPath2D(lineString);
		}
		render(g2d,u,paths,rendererProperties);
	}

	protected abstract void render(Graphics2D g2d, U u, Path2D[] paths, T rendererProperties);

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
