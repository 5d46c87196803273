/*
 * Carries one legend selection change: the source, the ObjectFilter whose row changed and its new
 * selected state. All three are fixed at construction, since there are no setters.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend.listener;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.type.filter.ObjectFilter;

public class DefaultPatternLegendSelectionEvent<V extends Model> {

	private Object source;

	private ObjectFilter<V, AttributeValueFilterModel> objectFilter;

	/**
	 * A boxed Boolean, so it may be null; isSelected then returns null, and unboxing that throws
	 * NullPointerException.
	 */
	private Boolean selected;

	public DefaultPatternLegendSelectionEvent(Object source,
			ObjectFilter<V, AttributeValueFilterModel> objectFilter,
			Boolean selected) {
		this.source = source;
		this.objectFilter = objectFilter;
		this.selected = selected;
	}

	public Object getSource() {
		return source;
	}

	public ObjectFilter<V, AttributeValueFilterModel> getObjectFilter() {
		return objectFilter;
	}

	public Boolean isSelected() {
		return selected;
	}

}
