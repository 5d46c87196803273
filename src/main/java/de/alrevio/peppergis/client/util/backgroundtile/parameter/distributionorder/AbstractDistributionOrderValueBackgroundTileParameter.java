/*
 * Serves as the shared base for distribution-order tile parameters. It holds an optional layer id,
 * weekday, calendar-week count and order status, and provides JSON round-tripping, value equality
 * and a localized description. The subclasses add only constructors. toJson leaves out each null
 * field, and the JSON constructor leaves absent keys null, so nulls survive a round trip. In the
 * description, a null status is shown as the "all" message.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;
import org.json.JSONWriter;
import org.ralsarix.util.StringUtil;

public abstract class AbstractDistributionOrderValueBackgroundTileParameter implements BackgroundTileParameter {

    private Long layerId;
    private WeekDay weekDay;
    private Integer calendarWeekCount;
    private DistributionOrderStatus status;

    public AbstractDistributionOrderValueBackgroundTileParameter() {
        this(null, null, null, null);
    }

    /**
     * Status comes before calendarWeekCount in this argument list, which is not the order of the
     * fields or of the JSON keys. Swapping the two arguments at a call site does not compile,
     * because their types differ.
     */
    public AbstractDistributionOrderValueBackgroundTileParameter(Long layerId, WeekDay weekDay, DistributionOrderStatus status, Integer calendarWeekCount) {
        this.layerId = layerId;
        this.weekDay = weekDay;
        this.status = status;
        this.calendarWeekCount = calendarWeekCount;
    }

    public AbstractDistributionOrderValueBackgroundTileParameter(String json) {
        this(new JSONObject(json));
    }

    /**
     * A blank weekday or status string leaves the field null. A non-blank string must match an
     * enum constant name, or valueOf throws IllegalArgumentException. A non-numeric layerId or
     * count makes the org.json getter throw JSONException.
     */
    public AbstractDistributionOrderValueBackgroundTileParameter(JSONObject json) {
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
        if (json.has("status")) {
            String statusString = json.getString("status");
            if (!StringUtil.isBlank(statusString)) {
                status = DistributionOrderStatus.valueOf(statusString);
            }
        }
    }


    @Override
    public String toJson() {
        StringWriter sw = new StringWriter();
        JSONWriter writer = new JSONWriter(sw);
        writer.object();

        if (layerId != null) {
            writer.key("layerId");
            writer.value(layerId.longValue());
        }

        if (weekDay != null) {
            writer.key("weekDay");
            writer.value(weekDay.name());
        }

        if (calendarWeekCount != null) {
            writer.key("calendarWeekCount");
            // The count is written as a long and read back with getInt. Because the value started
            // as an Integer, it always fits.
            writer.value(calendarWeekCount.longValue());
        }

        if (status != null) {
            writer.key("status");
            writer.value(status.name());
        }

        writer.endObject();
        sw.flush();
        String s = sw.toString();
        IOUtils.closeQuietly(sw);
        return s;
    }

    /**
     * Compares all four fields and accepts any subclass through instanceof. So, for example, a
     * count parameter and a delivery-amount parameter with the same four values are equal and
     * share a hash code.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractDistributionOrderValueBackgroundTileParameter) {
            AbstractDistributionOrderValueBackgroundTileParameter other = (AbstractDistributionOrderValueBackgroundTileParameter) obj;
            return new EqualsBuilder().append(layerId, other.layerId).append(weekDay, other.weekDay).append(calendarWeekCount, other.calendarWeekCount).append(status, other.status).isEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(layerId).append(weekDay).append(calendarWeekCount).append(status).toHashCode();
    }

    @Override
    public String getStringRepresentation(BackgroundTileParameterCache cache) {
        // Builds "layer: name, weekday: day, calendar week: n, status: value". A null id or an
        // empty cache lookup shows "?", a null weekday or count shows "?", and a null status shows
        // the "messages.default.all" text. Each label is resolved through ModelEnviroment's
        // message resolver at call time.
        StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")).append(": ");
        if (layerId == null) {
            sb.append("?");
        } else {
            List<String> layerNames = cache.getAreaLayerNames(Collections.singletonList(layerId));
            if (layerNames.isEmpty()) {
                sb.append("?");
            } else {
                sb.append(layerNames.get(0));
            }
        }
        sb.append(", ").append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.class)).append(": ").append(weekDay == null ? "?" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(weekDay)).
                append(", ").append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short")).append(": ").append(calendarWeekCount == null ? "?" : calendarWeekCount.toString()).
                append(", ").append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderStatus.class)).append(": ").append(status == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all") : ModelEnviroment.getMessageResolver().resolveMessageForEnum(status));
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

    public DistributionOrderStatus getStatus() {
        return status;
    }

}
