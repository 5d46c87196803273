/*
 * Carries one legend selection change: the object that raised it, the filter it concerns and the
 * new selected state. All three are set once in the constructor and only read afterwards.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend.listener;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.type.filter.ObjectFilter;

public class PatterLegendSelectionEvent<V extends Model> {
    private Object source;
    private ObjectFilter<V, AttributeValueFilterModel> objectFilter;
    private Boolean selected;

    public PatterLegendSelectionEvent(Object source, ObjectFilter<V, AttributeValueFilterModel> objectFilter, Boolean selected) {
        super();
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
    
    /**
     * Returns the Boolean exactly as passed in, so it is null if the constructor got null, and
     * unboxing it then throws.
     */
    public Boolean isSelected(){
        return selected;
    }    

}
