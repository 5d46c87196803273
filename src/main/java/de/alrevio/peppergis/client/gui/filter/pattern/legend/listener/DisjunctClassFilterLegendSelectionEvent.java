/*
 * Carries a change to a disjunct class filter set: the source, the affected
 * DisjunctClassFilterModel and its selected state, set only in the constructor.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend.listener;

import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterModel;

public class DisjunctClassFilterLegendSelectionEvent {

	private Object source;

	private DisjunctClassFilterModel disjunctClassFilterModel;

	/**
	 * Boxed, so callers that unbox isSelected must handle null.
	 */
	private Boolean selected;

	public DisjunctClassFilterLegendSelectionEvent(Object source,
			DisjunctClassFilterModel disjunctClassFilterModel, Boolean selected) {
		this.source = source;
		this.disjunctClassFilterModel = disjunctClassFilterModel;
		this.selected = selected;
	}

	public Object getSource() {
		return source;
	}

	public DisjunctClassFilterModel getDisjunctClassFilterModel() {
		return disjunctClassFilterModel;
	}

	public Boolean isSelected() {
		return selected;
	}

}
