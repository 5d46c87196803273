/*
 * Holds the layer, weekday and optional deliverer status that select a staff-shortage background
 * tile, and converts them to and from a flat JSON object. The JSON constructor and toJson mirror
 * each other. toJson writes only non-null fields, with enums as their names. The constructor
 * leaves missing or blank fields null and maps names back with valueOf, so a round trip gives an
 * equal instance. equals and hashCode use the same three fields. getStringRepresentation turns
 * them into a localized label, looking up the layer name through the supplied cache.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.WeekDay;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;
import org.json.JSONWriter;
import org.ralsarix.util.StringUtil;

public class StaffShortageTileParameter implements BackgroundTileParameter {

    private Long layerId;
    private WeekDay weekDay;
    private DelivererStatus delivererStatus;

    public StaffShortageTileParameter() {
        this(null, null, null);
    }

    public StaffShortageTileParameter(Long layerId, WeekDay weekDay, DelivererStatus delivererStatus) {
        this.layerId = layerId;
        this.weekDay = weekDay;
        this.delivererStatus = delivererStatus;
    }

    public StaffShortageTileParameter(String json) {
        this(new JSONObject(json));
    }

    /**
     * Each key is optional: an absent key, or for the enums a blank string, leaves the field null.
     * An enum string that names no constant makes valueOf throw IllegalArgumentException, and a
     * non-numeric layerId makes getLong throw JSONException.
     */
    public StaffShortageTileParameter(JSONObject json) {
        if (json.has("layerId")) {
            layerId = json.getLong("layerId");
        }
        if (json.has("weekDay")) {
            String weekDayString = json.getString("weekDay");
            if (!StringUtil.isBlank(weekDayString)) {
                weekDay = WeekDay.valueOf(weekDayString);
            }
        }
        if (json.has("delivererStatus")) {
            String delivererStatusString = json.getString("delivererStatus");
            if (!StringUtil.isBlank(delivererStatusString)) {
                delivererStatus = DelivererStatus.valueOf(delivererStatusString);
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
            // The cast unboxes the Long so that the long overload of JSONWriter.value is chosen
            // rather than the Object one.
            writer.value((long) layerId);
        }
        if (weekDay != null) {
            writer.key("weekDay");
            writer.value(weekDay.name());
        }
        if (delivererStatus != null) {
            writer.key("delivererStatus");
            writer.value(delivererStatus.name());
        }
        writer.endObject();
        // Flushing and closing a StringWriter do not change its buffer, so the string read here is
        // complete.
        sw.flush();
        String s = sw.toString();
        IOUtils.closeQuietly(sw);
        return s;
    }

    /**
     * EqualsBuilder treats two nulls as equal; any object that is not a
     * StaffShortageTileParameter, including null, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StaffShortageTileParameter) {
            StaffShortageTileParameter other = (StaffShortageTileParameter) obj;
            return new EqualsBuilder()
                    .append(layerId, other.layerId)
                    .append(weekDay, other.weekDay)
                    .append(delivererStatus, other.delivererStatus)
                    .isEquals();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(layerId)
                .append(weekDay)
                .append(delivererStatus)
                .toHashCode();
    }

    @Override
    public String getStringRepresentation(BackgroundTileParameterCache cache) {
        // An unset layer id, or an id for which the cache returns no name, shows "?"; otherwise
        // the first name in the list returned for the single id is used.
        StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"))
                .append(": ");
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
        // The weekday label is resolved from the enum class itself and its value from the
        // constant, with "?" standing in for an unset weekday.
        sb.append(", ").append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.class))
                .append(": ").append(weekDay == null ? "?" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(weekDay));
        // Unlike the layer and weekday parts, which always appear, the deliverer-status part is
        // left out entirely when the status is null.
        if (delivererStatus != null) {
            sb.append(", ").append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererStatus.class))
                    .append(": ").append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(delivererStatus));
        }
        return sb.toString();
    }

    public Long getLayerId() {
        return layerId;
    }

    public WeekDay getWeekDay() {
        return weekDay;
    }

    public DelivererStatus getDelivererStatus() {
        return delivererStatus;
    }
}
