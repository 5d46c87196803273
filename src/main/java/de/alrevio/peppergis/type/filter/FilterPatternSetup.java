package de.alrevio.peppergis.type.filter;

import de.alrevio.peppergis.type.Wrapper;

import java.util.List;
import java.util.Set;

/**
 * Named setup holding ordered relations and a set of layer relations; X and Y pass unchanged to
 * SetupLayerRelation, and modifiable may be null.
 */
public interface FilterPatternSetup<T, S, U, V, W, X, Y> extends Wrapper<T> {
	public String getName();

	public void setName(String name);

	public List<FilterPatternRelation<S, T, U, V, W, X, Y>> getRelations();

	public Set<SetupLayerRelation<X, Y>> getLayerRelations();

	public void setLayerRelations(Set<SetupLayerRelation<X, Y>> setupLayerRelation);

	public Boolean getModifiable();

	public void setModifiable(Boolean modifiable);
}
