/*
 * Decides per object whether it is rendered; prepare receives the whole collection.
 */
package de.alrevio.util.geo.swing.renderer;

import java.util.Collection;

public interface RendererChecker<W> {

	boolean isToBeRendered(final W w);

	void prepare(final Collection<W> renderables);

}
