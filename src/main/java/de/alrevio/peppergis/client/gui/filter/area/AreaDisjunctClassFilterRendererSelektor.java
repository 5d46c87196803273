/*
 * Renderer check for area object models that never passes any object on for rendering.
 */
package de.alrevio.peppergis.client.gui.filter.area;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.geo.swing.renderer.RendererChecker;

import java.util.Collection;

public class AreaDisjunctClassFilterRendererSelektor implements RendererChecker<AreaObjectModel> {

	@Override
	public boolean isToBeRendered(final AreaObjectModel renderObject) {
		// The result is false for every argument, null included.
		return false;
	}

	/**
	 * Holds no state, so the collection is ignored.
	 */
	@Override
	public void prepare(final Collection<AreaObjectModel> renderables) {
	}
}
