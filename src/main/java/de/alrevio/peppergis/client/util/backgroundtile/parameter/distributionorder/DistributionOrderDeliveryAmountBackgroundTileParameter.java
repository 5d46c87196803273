/*
 * Provides a distribution-order tile parameter whose constructors only delegate to the shared
 * base. Only the class type sets it apart from its siblings, and equals ignores even that, because
 * the base compares any subclass by field values alone.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder;

import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import org.json.JSONObject;

public class DistributionOrderDeliveryAmountBackgroundTileParameter extends AbstractDistributionOrderValueBackgroundTileParameter {

    public DistributionOrderDeliveryAmountBackgroundTileParameter() {
        super();
    }

    /**
     * Status comes before calendarWeekCount here, matching the base constructor's argument order.
     */
    public DistributionOrderDeliveryAmountBackgroundTileParameter(Long layerId, WeekDay weekDay, DistributionOrderStatus status, Integer calendarWeekCount) {
        super(layerId, weekDay, status, calendarWeekCount);
    }

    public DistributionOrderDeliveryAmountBackgroundTileParameter(String json) {
        super(json);
    }

    public DistributionOrderDeliveryAmountBackgroundTileParameter(JSONObject json) {
        super(json);
    }

}
