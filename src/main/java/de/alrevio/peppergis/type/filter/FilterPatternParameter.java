/*
 * One keyed string parameter of a relation, tied to an ObjectFilter; its own T appears third in
 * the relation's type arguments.
 */
package de.alrevio.peppergis.type.filter;

import de.alrevio.peppergis.type.Wrapper;

public interface FilterPatternParameter<T, S, U, V, W, X, Y> extends Wrapper<T> {
	public FilterPatternRelation<S, U, T, V, W, X, Y> getRelation();

	public void setRelation(FilterPatternRelation<S, U, T, V, W, X, Y> relation);

	public String getParameterKey();

	public void setParameterKey(String parameterKey);

	public ObjectFilter<V, W> getObjectFilter();

	public void setObjectFilter(ObjectFilter<V, W> objectFilter);

	public String getParameterValue();

	public void setParameterValue(String parameterValue);
}
