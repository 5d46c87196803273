/*
 * Base AccessModel that holds one wrapped model in a protected field for subclasses. Every getter
 * returns an empty set, so subclasses override only the id kinds they can derive.
 */
package de.alrevio.peppergis.client.modules.wrapper;

import de.alrevio.peppergis.client.model.Model;

import java.util.Collection;
import java.util.Collections;

public class EmptyAccessModel<T extends Model> implements AccessModel {

	protected T t;
	public EmptyAccessModel(T t) {
		this.t = t;
	}

	@Override
	public Collection<Long> getAreaLayerIds() {
		return Collections.emptySet();
	}

	@Override
	public Collection<Long> getBranchIds() {
		return Collections.emptySet();
	}

	@Override
	public Collection<Long> getPoiIds() {
		return Collections.emptySet();
	}

	@Override
	public Collection<Long> getDeliveryRoundIds() {
		return Collections.emptySet();
	}

	@Override
	public Collection<Long> getPostcodeIds() {
		return Collections.emptySet();
	}

	/**
	 * Turns a model that may be null into zero or one id, so subclasses can pass their
	 * null-checked lookup results straight in. The returned sets are immutable.
	 */
	protected Collection<Long> getIds(Model o) {
		return o == null ? Collections.<Long>emptySet() : Collections.singleton(o.getId());
	}
}
