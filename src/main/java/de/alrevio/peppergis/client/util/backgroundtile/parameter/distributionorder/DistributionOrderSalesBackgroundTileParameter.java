/*
 * Holds a layer id and weekday pair, with no week count or status, for selecting a
 * distribution-order tile. It parses from JSON, writes to JSON, compares by both fields and
 * renders a localized "layer: name, weekday: day" line. Null fields are left out of the JSON, and
 * absent or blank keys parse back to null, so a round trip keeps them. It implements the parameter
 * interface directly and does not share the distribution-order base.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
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

public class DistributionOrderSalesBackgroundTileParameter implements BackgroundTileParameter {

    private Long layerId;
    private WeekDay weekDay;

    public DistributionOrderSalesBackgroundTileParameter() {
        this(null, null);
    }

    public DistributionOrderSalesBackgroundTileParameter(Long layerId, WeekDay weekDay) {
        this.layerId = layerId;
        this.weekDay = weekDay;
    }

    public DistributionOrderSalesBackgroundTileParameter(String json) {
        this(new JSONObject(json));
    }

    /**
     * A non-blank weekday must be a WeekDay constant name, or valueOf throws
     * IllegalArgumentException. A non-numeric layerId makes getLong throw JSONException.
     */
    public DistributionOrderSalesBackgroundTileParameter(JSONObject json) {
        if (json.has("layerId")) {
            layerId = json.getLong("layerId");
        }
        if (json.has("weekDay")) {
            String weekDayString = json.getString("weekDay");
            if (!StringUtil.isBlank(weekDayString)) {
                weekDay = WeekDay.valueOf(weekDayString);
            }
        }
    }


    @Override
    public String toJson() {
        // For example, layer 5 with weekday null gives {"layerId":5}, and with both fields null
        // the result is {}.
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

        writer.endObject();
        sw.flush();
        String s = sw.toString();
        IOUtils.closeQuietly(sw);
        return s;
    }

    /**
     * Only instances of this class or its subclasses can be equal. Two parameters with layer 5 and
     * MONDAY are equal and hash alike, but one with a null weekday differs from them.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DistributionOrderSalesBackgroundTileParameter) {
            DistributionOrderSalesBackgroundTileParameter other = (DistributionOrderSalesBackgroundTileParameter) obj;
            return new EqualsBuilder().append(layerId, other.layerId).append(weekDay, other.weekDay).isEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(layerId).append(weekDay).toHashCode();
    }

    @Override
    public String getStringRepresentation(BackgroundTileParameterCache cache) {
        // Looks up the layer name by passing a one-element id list to the cache and taking the
        // first entry. A null id or an empty result shows "?", and a null weekday shows "?" after
        // the resolved weekday label.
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
        sb.append(", ").append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.class)).append(": ").append(weekDay == null ? "?" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(weekDay));
        return sb.toString();
    }

    public Long getLayerId() {
        return layerId;
    }

    public WeekDay getWeekDay() {
        return weekDay;
    }

}
