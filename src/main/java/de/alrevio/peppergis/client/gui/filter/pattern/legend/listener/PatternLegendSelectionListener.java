/*
 * Receives legend selection changes through two callbacks, default and filter, both taking the
 * same event type.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend.listener;

import de.alrevio.peppergis.client.model.Model;

public interface PatternLegendSelectionListener<V extends Model> {
    void defaultSelectionChanged(PatterLegendSelectionEvent<V> event);

    void filterSelectionChanged(PatterLegendSelectionEvent<V> event);
}
