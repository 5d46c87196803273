/*
 * Holds the filter settings of an objection background tile and converts them between JSON text, a
 * localized caption and value equality. The settings are an area layer id, a weekday, repeater and
 * statement flags, a calendar week count and a status. Objects come from the field constructor or
 * from JSON, and toJson writes them back. getStringRepresentation builds the caption and asks the
 * cache for the layer name, while equals and hashCode cover the same six fields. The JSON
 * constructor does not fall back to the no-argument defaults, so keys missing from the JSON leave
 * fields null.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.qm;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.common.PrimitiveUtil;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;
import org.json.JSONWriter;
import org.ralsarix.util.StringUtil;

/**
 * Background tile parameter for Objection tile
 */
public class ObjectionTileParameter implements BackgroundTileParameter {

	private Long layerId;
	private WeekDay weekDay;
	private Boolean repeater;
	private Boolean statement;
	private Integer calendarWeekCount;
	private ObjectionStatus status;

	public ObjectionTileParameter() {
		// Defaults are no layer, Monday, both flags false, a calendar week count of -1 and a null
		// status; toJson writes the -1 as it stands.
		this(null, WeekDay.MONDAY, false, false, -1, null);
	}

	public ObjectionTileParameter(Long layerId, WeekDay weekDay, Boolean repeater, Boolean statement, Integer calendarWeekCount, ObjectionStatus status) {
		this.layerId = layerId;
		this.weekDay = weekDay;
		this.repeater = repeater;
		this.statement = statement;
		this.calendarWeekCount = calendarWeekCount;
		this.status = status;
	}

	public ObjectionTileParameter(String paramString) {
		this(new JSONObject(paramString));
	}

	/**
	 * Each key is read only when present, and an absent key leaves the field null rather than
	 * taking the no-argument defaults. A blank weekDay or status stays null, while a non-blank
	 * name that matches no constant makes valueOf throw IllegalArgumentException.
	 */
	public ObjectionTileParameter(JSONObject json) {
		super();
		if (json.has("layerId")) {
			layerId = json.getLong("layerId");
		}
		if (json.has("weekDay")) {
			String weekDayString = json.getString("weekDay");
			if (!StringUtil.isBlank(weekDayString)) {
				weekDay = WeekDay.valueOf(weekDayString);
			}

		}
		if (json.has("repeater")) {
			repeater = json.getBoolean("repeater");
		}
		if (json.has("statement")) {
			statement = json.getBoolean("statement");
		}
		if (json.has("calendarWeekCount")) {
			calendarWeekCount = json.getInt("calendarWeekCount");
		}
		if (json.has("status")) {
			String statusString = json.getString("status");
			if (!StringUtil.isBlank(statusString)) {
				status = ObjectionStatus.valueOf(statusString);
			}

		}
	}

	@Override
	public String toJson() {
		StringWriter sw = new StringWriter();
		JSONWriter writer = new JSONWriter(sw);
		writer.object();
		writer.key("layerId");
		// Null fields are written as fixed values: layerId 0, weekDay "", flags false and
		// calendarWeekCount 1. Parsing the text again therefore gives 0L and 1 instead of null.
		// For example, a parameter with a null layerId and a null count reads back as layerId 0
		// and count 1 and no longer equals the original.
		writer.value(layerId == null ? 0 : layerId);
		writer.key("weekDay");
		writer.value(weekDay == null ? "" : weekDay.name());
		writer.key("repeater");
		writer.value(PrimitiveUtil.nullToFalse(repeater));
		writer.key("statement");
		writer.value(PrimitiveUtil.nullToFalse(statement));
		writer.key("calendarWeekCount");
		writer.value(calendarWeekCount == null ? 1 : calendarWeekCount);
		// status is the only key left out when null, so it reads back as null.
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

	@Override
	public String getStringRepresentation(BackgroundTileParameterCache cache) {
		// Builds "layer: name, weekday, week: count, status: s, repeater: yes/no, label: yes/no",
		// with every label taken from a message key. For example, layerId 7 with no name in the
		// cache, Monday, count 2 and a null status show the layer as "?" and the status as the
		// "all" message.
		StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")).append(": ");
		String layer = "?";
		if (this.layerId != null) {

			List<String> names = cache.getAreaLayerNames(Collections.singletonList(this.layerId));
			if (!names.isEmpty()) {
				layer = names.get(0);
			}
		}
		sb.append(layer);
		sb.append(", ");
		sb.append(weekDay == null ? "?" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(weekDay)).append(", ");
		sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short")).append(": ")
				.append(calendarWeekCount == null ? "?" : calendarWeekCount.toString()).append(", ");
		sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status")).append(": ");
		sb.append(status == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all") : ModelEnviroment.getMessageResolver()
				.resolveMessageForEnum(status)).append(", ");
		sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.objection.repeater")).append(": ");
		sb.append(getYesNo(repeater)).append(", ");
		sb.append(ModelEnviroment.getMessageResolver().resolveMessage("objection.causeComment")).append(": ");
		sb.append(getYesNo(statement));
		return sb.toString();
	}

	/**
	 * A null flag counts as false, so an unset flag shows the "no" message.
	 */
	private String getYesNo(Boolean b) {
		return ModelEnviroment.getMessageResolver().resolveMessage(PrimitiveUtil.nullToFalse(b) ? "messages.default.yes" : "messages.default.no");
	}

	@Override
	public boolean equals(Object obj) {
		// Anything that is not an ObjectionTileParameter, including null, is unequal.
		// EqualsBuilder compares the six fields null-safely, and they are the same fields that
		// hashCode hashes.
		if (obj instanceof ObjectionTileParameter) {
			ObjectionTileParameter other = (ObjectionTileParameter) obj;
			return new EqualsBuilder().append(layerId, other.layerId).append(weekDay, other.weekDay).append(repeater, other.repeater)
					.append(statement, other.statement).append(calendarWeekCount, other.calendarWeekCount).append(status, other.status).isEquals();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(layerId).append(weekDay).append(repeater).append(statement).append(calendarWeekCount).append(status).toHashCode();
	}

	public Long getLayerId() {
		return layerId;
	}

	public WeekDay getWeekDay() {
		return weekDay;
	}

	public Boolean getRepeater() {
		return repeater;
	}

	public Boolean getStatement() {
		return statement;
	}

	public Integer getCalendarWeekCount() {
		return calendarWeekCount;
	}

	public ObjectionStatus getStatus() {
		return status;
	}

}
