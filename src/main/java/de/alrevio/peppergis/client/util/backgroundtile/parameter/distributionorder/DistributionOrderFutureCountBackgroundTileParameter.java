/*
 * Provides a distribution-order tile parameter with no fields or logic of its own. Each
 * constructor hands its arguments to the shared base, which owns the four values, their JSON form,
 * equality and the localized description.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder;

import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import org.json.JSONObject;

public class DistributionOrderFutureCountBackgroundTileParameter extends AbstractDistributionOrderValueBackgroundTileParameter {

    public DistributionOrderFutureCountBackgroundTileParameter() {
        super();
    }

    /**
     * Keeps the base argument order, with status before calendarWeekCount. Any of the four values
     * may be null.
     */
    public DistributionOrderFutureCountBackgroundTileParameter(Long layerId, WeekDay weekDay, DistributionOrderStatus status, Integer calendarWeekCount) {
        super(layerId, weekDay, status, calendarWeekCount);
    }

    public DistributionOrderFutureCountBackgroundTileParameter(String json) {
        super(json);
    }

    public DistributionOrderFutureCountBackgroundTileParameter(JSONObject json) {
        super(json);
    }

}
