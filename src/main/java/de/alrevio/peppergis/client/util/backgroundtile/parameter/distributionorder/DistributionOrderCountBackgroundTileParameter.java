/*
 * Provides a distribution-order tile parameter that adds no fields or behavior of its own. Every
 * constructor passes straight to the shared base, so storage, JSON form, equality and the
 * description all come from there.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder;

import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import org.json.JSONObject;

public class DistributionOrderCountBackgroundTileParameter extends AbstractDistributionOrderValueBackgroundTileParameter {

    public DistributionOrderCountBackgroundTileParameter() {
        super();
    }

    public DistributionOrderCountBackgroundTileParameter(Long layerId, WeekDay weekDay, DistributionOrderStatus status, Integer calendarWeekCount) {
        super(layerId, weekDay, status, calendarWeekCount);
    }

    public DistributionOrderCountBackgroundTileParameter(String json) {
        super(json);
    }

    /**
     * Reads the same keys as the base: layerId, weekDay, calendarWeekCount and status. The JSON
     * holds no marker of this subclass.
     */
    public DistributionOrderCountBackgroundTileParameter(JSONObject json) {
        super(json);
    }

}
