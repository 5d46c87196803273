/*
 * Staff working-time tile parameter that passes every constructor form (JSON string, JSON object
 * or field values) straight to AbstractStaffWorkingParameter and adds only the class test below.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.staff;

import de.alrevio.peppergis.type.WeekDay;

import org.json.JSONObject;

public class StaffWorkingTimeTileParameter extends AbstractStaffWorkingParameter {

    public StaffWorkingTimeTileParameter() {
        super();
    }

    public StaffWorkingTimeTileParameter(JSONObject json) {
        super(json);
    }

    public StaffWorkingTimeTileParameter(Long layerId, WeekDay weekDay, Integer calendarWeekCount) {
        super(layerId, weekDay, calendarWeekCount);
    }

    public StaffWorkingTimeTileParameter(String json) {
        super(json);
    }

    @Override
    protected boolean isInstance(Object obj) {
        return obj instanceof StaffWorkingTimeTileParameter;
    }
}
