package de.alrevio.peppergis.type.filter;

import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.Wrapper;

import java.util.List;

/**
 * Links a FilterPatternSetup to its parameters and a renderer type; each interface lists its own
 * wrapped type first, so arguments swap per reference.
 */
public interface FilterPatternRelation<T, S, U, V, W, X, Y> extends Wrapper<T> {
	public FilterPatternSetup<S, T, U, V, W, X, Y> getPatternSetup();

	public void setPatternSetup(FilterPatternSetup<S, T, U, V, W, X, Y> patternSetup);

	public RendererType getRendererType();

	public void setRendererType(RendererType rendererType);

	public List<FilterPatternParameter<U, T, S, V, W, X, Y>> getFilterPatternParameter();
}
