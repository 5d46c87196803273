/*
 * Builds a schedule bucket for a single area object. It passes a fixed time dimension and the
 * documents already found per deliverer to the base bucket, then adds the given area object to the
 * base's collection of all items.
 */
package de.alrevio.peppergis.areaadministration.util;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.TimeDimension;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapperBucket;

import java.util.Collection;
import java.util.Map;

public class AreaObjectScheduleWrapperBucket extends AreaScheduleWrapperBucket {
    public AreaObjectScheduleWrapperBucket(ModelEnviroment modelEnviroment, AreaObjectModel areaObject,
            Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocs) {
        super(new TimeDimension(5, 7), modelEnviroment, alreadyFoundDocs, null);
        addAreaObject(areaObject);

    }

    private void addAreaObject(AreaObjectModel areaObject) {
        // A null area object leaves the collection empty instead of adding a null entry.
        if (areaObject != null) {
            super.getAllTs().add(areaObject);
        }
    }
}
