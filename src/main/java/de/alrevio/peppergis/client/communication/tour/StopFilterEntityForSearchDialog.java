package de.alrevio.peppergis.client.communication.tour;

import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.model.base.ServiceModel;

import java.util.Collection;

/**
 * Stop filter whose services getter returns the stored value, possibly null,
 * instead of creating an empty collection.
 *
 */
public class StopFilterEntityForSearchDialog extends StopFilterEntity {

    /**
     * Create a instance of this class.
     */
    public StopFilterEntityForSearchDialog(String typeName, LegendType legendType) {
        super(typeName, legendType);
    }

    /** {@inheritDoc} */
    @Override
    public Collection<ServiceModel> getServices() {
        // Unlike the parent, this returns null when no services were set, so a caller can tell
        // "never set" apart from an empty set.
        return getServicesInternal();
    }
}
