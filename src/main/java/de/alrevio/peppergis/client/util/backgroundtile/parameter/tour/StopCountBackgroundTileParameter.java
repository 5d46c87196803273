/*
 * Holds the service, day count and without-tour flag that select a stop-count background tile,
 * serializes them to JSON, rebuilds them from JSON and renders them as a localized label.
 * serviceId is optional in both directions. toJson always writes calendarDayCount and withoutTour,
 * as 0 and false when unset, so reading that JSON back yields those values instead of null.
 * getStringRepresentation resolves the service through the supplied cache and shows the resolved
 * "all" message when no service id is set.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.util.common.PrimitiveUtil;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;
import org.json.JSONWriter;

public class StopCountBackgroundTileParameter implements BackgroundTileParameter {

    private Long serviceId;

    private Integer calendarDayCount;

    private Boolean withoutTour;

    public StopCountBackgroundTileParameter() {
        this(null, null, null);
    }

    public StopCountBackgroundTileParameter(Long serviceId, Integer calendarDayCount, Boolean withoutTour) {
        this.serviceId = serviceId;
        this.calendarDayCount = calendarDayCount;
        this.withoutTour = withoutTour;
    }

    public StopCountBackgroundTileParameter(String json) {
        this(new JSONObject(json));
    }

    /**
     * Missing keys leave fields null; a present key whose value has the wrong type makes the
     * org.json getter throw JSONException.
     */
    public StopCountBackgroundTileParameter(JSONObject json) {
        if (json.has("serviceId")) {
            this.serviceId = json.getLong("serviceId");
        }
        if (json.has("calendarDayCount")) {
            this.calendarDayCount = json.getInt("calendarDayCount");
        }
        if (json.has("withoutTour")) {
            this.withoutTour = json.getBoolean("withoutTour");
        }
    }

    @Override
    public String toJson() {
        StringWriter sw = new StringWriter();
        JSONWriter writer = new JSONWriter(sw);
        writer.object();
        if (serviceId != null) {
            writer.key("serviceId");
            // The cast unboxes the Long so the long overload of JSONWriter.value is used.
            writer.value((long) serviceId);
        }
        // Written even when unset: an instance built with (null, null, null) serializes to
        // {"calendarDayCount":0,"withoutTour":false}.
        writer.key("calendarDayCount");
        writer.value(calendarDayCount == null ? 0 : (long) calendarDayCount);
        writer.key("withoutTour");
        // Null and false both serialize as false.
        writer.value(withoutTour != null && withoutTour);
        writer.endObject();
        sw.flush();
        String s = sw.toString();
        IOUtils.closeQuietly(sw);
        return s;
    }

    /**
     * All three wrapper fields are compared by value. An instance with a null day count is
     * therefore not equal to one holding 0, although both produce the same JSON.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StopCountBackgroundTileParameter) {
            StopCountBackgroundTileParameter other = (StopCountBackgroundTileParameter) obj;
            return new EqualsBuilder()
                    .append(serviceId, other.serviceId)
                    .append(calendarDayCount, other.calendarDayCount)
                    .append(withoutTour, other.withoutTour)
                    .isEquals();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(serviceId)
                .append(calendarDayCount)
                .append(withoutTour)
                .toHashCode();
    }

    @Override
    public String getStringRepresentation(BackgroundTileParameterCache cache) {
        // A null serviceId shows the resolved "all" message. An id for which the cache returns no
        // service shows "?". Otherwise the first returned service appears as its number and name
        // joined by " - ".
        StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service"))
                .append(": ");
        if (serviceId == null) {
            sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
        } else {
            List<ServiceModel> services = cache.getServices(Collections.singletonList(serviceId));
            if (services.isEmpty()) {
                sb.append("?");
            } else {
                ServiceModel service = services.get(0);
                sb.append(service.getServiceNumber()).append(" - ").append(service.getName());
            }
        }
        // The day count and the without-tour flag are always appended, each after its resolved
        // label and ": ", with ", " between the parts.
        return sb.append(", ").append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.days"))
                .append(": ").append(PrimitiveUtil.nullToZero(calendarDayCount))
                .append(", ").append(ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.withoutTour"))
                .append(": ").append(getYesNo(withoutTour))
                .toString();
    }

    private String getYesNo(Boolean b) {
        // The flag passes through PrimitiveUtil.nullToFalse, and the result picks the message key
        // for yes or no.
        return ModelEnviroment.getMessageResolver().resolveMessage(PrimitiveUtil.nullToFalse(b) ? "messages.default.yes" : "messages.default.no");
    }

    public Long getServiceId() {
        return serviceId;
    }

    public Integer getCalendarDayCount() {
        return calendarDayCount;
    }

    public Boolean getWithoutTour() {
        return withoutTour;
    }
}
