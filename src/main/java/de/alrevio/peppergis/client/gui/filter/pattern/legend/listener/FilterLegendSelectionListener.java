/*
 * Callback contract for legend selection changes. Default and per-filter changes share one event
 * type, while disjunct class filter set changes use their own.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend.listener;

import de.alrevio.peppergis.client.model.Model;

public interface FilterLegendSelectionListener<V extends Model> {
	public void defaultSelectionChanged(DefaultPatternLegendSelectionEvent<V> actionEvent);
	public void filterSelectionChanged(DefaultPatternLegendSelectionEvent<V> actionEvent);
	public void disjunctClassFilterSetChanged(DisjunctClassFilterLegendSelectionEvent actionEvent);
}
