/*
 * Adapts a PoiFilterModel to the ModelObjectFilter interface by forwarding each accessor to the
 * wrapped model. The wrapper holds the model for its whole life and returns it from
 * getAttachedObject. Equality and hash code both go through the wrapped model, so two wrappers
 * around equal models can stand in for each other as map keys or set members.
 */
package de.alrevio.peppergis.client.util.wrapper.poi.filter;

import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class PoiFilterModelWrapper implements ModelObjectFilter<PoiFilterModel> {

	private PoiFilterModel poiFilterModel = null;

	/**
	 * There is no null check. A null model is stored, and every forwarding method except
	 * getAttachedObject, equals and hashCode then throws NullPointerException.
	 */
	public PoiFilterModelWrapper(PoiFilterModel poiFilterModel) {
		this.poiFilterModel = poiFilterModel;
	}

	public AttributeValueFilterModel getAttributeValueFilter() {
		return this.poiFilterModel.getAttributeValueFilter();
	}

	public String getName() {
		return this.poiFilterModel.getName();
	}

	public void setAttributeValueFilter(final AttributeValueFilterModel filter) {
		this.poiFilterModel.setAttributeValueFilter(filter);
	}

	public void setName(final String name) {
		this.poiFilterModel.setName(name);
	}

	@Override
	public PoiFilterModel getAttachedObject() {
		return this.poiFilterModel;
	}

	@Override
	public String toString() {
		// Returns the model's name unchanged, so this may be null when the filter has no name.
		return this.getName();
	}

	@Override
	public boolean equals(final Object obj) {
		// instanceof is false for null, so equals(null) returns false. For matching wrappers,
		// EqualsBuilder compares the two wrapped models with the models' own equals.
		if (obj instanceof PoiFilterModelWrapper) {
			final PoiFilterModelWrapper other = (PoiFilterModelWrapper) obj;
			return new EqualsBuilder().append(this.getAttachedObject(), other.getAttachedObject()).isEquals();
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same wrapped model that equals compares, which keeps the equals and hashCode
		// contract.
		return new HashCodeBuilder().append(this.getAttachedObject()).toHashCode();
	}

	@Override
	public Boolean getModifiable() {
		return this.poiFilterModel.getModifiable();
	}

	@Override
	public void setModifiable(final Boolean modifiable) {
		this.poiFilterModel.setModifiable(modifiable);

	}

}
