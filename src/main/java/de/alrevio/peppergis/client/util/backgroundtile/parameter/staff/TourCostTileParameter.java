/*
 * Holds an optional month count for a tour-cost background tile and converts it to and from a JSON
 * object with a single monthCalendarCount key. toJson writes the key only when the count is set,
 * and the JSON constructor sets the field only when the key is present. A null count therefore
 * survives a round trip as null, and the rebuilt instance equals the original.
 * getStringRepresentation shows the count after the resolved months label, using "?" when it is
 * unset.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;

import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;
import org.json.JSONWriter;

public class TourCostTileParameter implements BackgroundTileParameter {

    private Integer monthCalendarCount;

    public TourCostTileParameter() {
        // The cast selects the Integer constructor; a bare null would be ambiguous between the
        // Integer, String and JSONObject overloads and would not compile.
        this((Integer) null);
    }

    public TourCostTileParameter(Integer monthCalendarCount) {
        this.monthCalendarCount = monthCalendarCount;
    }

    public TourCostTileParameter(String json) {
        this(new JSONObject(json));
    }

    /**
     * A monthCalendarCount value that is not numeric makes getInt throw JSONException.
     */
    public TourCostTileParameter(JSONObject json) {
        if (json.has("monthCalendarCount")) {
            this.monthCalendarCount = json.getInt("monthCalendarCount");
        }
    }

    @Override
    public String toJson() {
        StringWriter sw = new StringWriter();
        JSONWriter writer = new JSONWriter(sw);
        writer.object();
        if (monthCalendarCount != null) {
            writer.key("monthCalendarCount");
            // Widening to long picks the long overload of JSONWriter.value; a count of 3 yields
            // {"monthCalendarCount":3}.
            writer.value((long) monthCalendarCount);
        }
        writer.endObject();
        sw.flush();
        String s = sw.toString();
        IOUtils.closeQuietly(sw);
        return s;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TourCostTileParameter) {
            TourCostTileParameter other = (TourCostTileParameter) obj;
            return new EqualsBuilder()
                    .append(monthCalendarCount, other.monthCalendarCount)
                    .isEquals();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Built from the one field that equals compares, so equal instances share a hash code.
        return new HashCodeBuilder()
                .append(monthCalendarCount)
                .toHashCode();
    }

    @Override
    public String getStringRepresentation(BackgroundTileParameterCache cache) {
        return new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.months"))
                .append(": ").append(monthCalendarCount == null ? "?" : monthCalendarCount.toString())
                .toString();
    }

    public Integer getMonthCalendarCount() {
        return monthCalendarCount;
    }
}
