/*
 * Holds an optional layer id, weekday and calendar-week count that select an area layer tile,
 * together with JSON round-tripping, value equality over all three fields and a localized one-line
 * description. toJson writes all three keys and replaces nulls with 0, an empty string and 0. The
 * JSON constructor turns a blank weekday back into null. A null layer id or week count, however,
 * comes back as 0 rather than null.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.message.MessageResolver;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;
import org.json.JSONWriter;
import org.ralsarix.util.StringUtil;

public class UnsetAreaTileParameter implements BackgroundTileParameter {

    private Long layerId;
    private WeekDay weekDay;
    private Integer calendarWeekCount;

    public UnsetAreaTileParameter() {
        this(null, null, null);
    }

    public UnsetAreaTileParameter(Long layerId, WeekDay weekDay, Integer calendarWeekCount) {
        this.layerId = layerId;
        this.weekDay = weekDay;
        this.calendarWeekCount = calendarWeekCount;
    }

    public UnsetAreaTileParameter(String json) {
        this(new JSONObject(json));
    }

    /**
     * Absent keys leave their fields null, and a blank weekday string also leaves weekDay null. A
     * non-blank weekday must match a WeekDay constant name, or valueOf throws
     * IllegalArgumentException.
     */
    public UnsetAreaTileParameter(JSONObject json) {
        if (json.has("layerId")) {
            layerId = json.getLong("layerId");
        }
        if (json.has("weekDay")) {
            String weekDayString = json.getString("weekDay");
            if (!StringUtil.isBlank(weekDayString)) {
                weekDay = WeekDay.valueOf(weekDayString);
            }
        }
        if (json.has("calendarWeekCount")) {
            calendarWeekCount = json.getInt("calendarWeekCount");
        }
    }

    @Override
    public String toJson() {
        StringWriter sw = new StringWriter();
        JSONWriter writer = new JSONWriter(sw);
        writer.object();

        writer.key("layerId");
        // Placeholders keep every key present in the output. The constructor treats the empty
        // weekday string as unset, but it reads the 0 values as real numbers.
        writer.value(layerId == null ? 0L : layerId.longValue());

        writer.key("weekDay");
        writer.value(weekDay == null ? "" : weekDay.name());

        writer.key("calendarWeekCount");
        writer.value(calendarWeekCount == null ? 0 : calendarWeekCount.intValue());

        writer.endObject();
        sw.flush();
        String s = sw.toString();
        IOUtils.closeQuietly(sw);
        return s;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UnsetAreaTileParameter) {
            UnsetAreaTileParameter other = (UnsetAreaTileParameter) obj;
            return new EqualsBuilder().append(layerId, other.layerId).append(weekDay, other.weekDay).append(calendarWeekCount, other.calendarWeekCount).isEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(layerId).append(weekDay).append(calendarWeekCount).toHashCode();
    }

    @Override
    public String getStringRepresentation(BackgroundTileParameterCache cache) {
        // Looks up the layer name by passing a one-element id list to the cache and taking the
        // first name. A null id or an empty result shows "?", a null weekday shows "?", and a null
        // count shows "0". For example, id 7 resolved to "North", with weekday MONDAY and count 2,
        // gives "<layer label>: North, <weekday label>: <Monday label>, <week label>: +2".
        MessageResolver mr = ModelEnviroment.getMessageResolver();
        StringBuilder sb = new StringBuilder(mr.resolveMessage("messages.data.layer")).append(": ");
        String layer = null;
        if (layerId != null) {
            List<String> layerNames = cache.getAreaLayerNames(Collections.singletonList(layerId));
            if (!layerNames.isEmpty()) {
                layer = layerNames.get(0);
            }
        }
        sb.append(layer == null ? "?" : layer).
                append(", ").
                append(mr.resolveMessageForEnum(WeekDay.class)).
                append(": ").
                append(weekDay == null ? "?" : mr.resolveMessageForEnum(weekDay)).
                append(", ").
                append(mr.resolveMessage("messages.default.calendarWeek.short")).
                append(": +").
                append(calendarWeekCount == null ? "0" : calendarWeekCount.toString());
        return sb.toString();
    }

    public Long getLayerId() {
        return layerId;
    }

    public WeekDay getWeekDay() {
        return weekDay;
    }

    public Integer getCalendarWeekCount() {
        return calendarWeekCount;
    }
}
