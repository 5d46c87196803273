package de.alrevio.peppergis.type.filter;

import de.alrevio.peppergis.type.Wrapper;

/**
 * Ties a filter pattern setup to an area layer A; the setup has only a setter.
 */
public interface SetupLayerRelation<T, A> extends Wrapper<T> {
	void setFilterPatternSetup(FilterPatternSetup<?, ?, ?, ?, ?, ?, ?> filterPatternSetup);
	void setAreaLayer(A areaLayer);
	A getAreaLayer();
}
