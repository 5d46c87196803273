/*
 * Base for background tile parameters built from a week day and a calendar week count, stored as
 * JSON. Subclasses add their own fields through parseAdditionalJsonData, writeAdditional, the two
 * append hooks and isInstance. The base calls these while reading, writing, comparing and hashing,
 * and takes a label prefix from getStringRepresentationPrefix.
 */
package de.alrevio.peppergis.client.util.backgroundtile;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.WeekDay;

import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;
import org.json.JSONWriter;
import org.ralsarix.util.StringUtil;

public abstract class AbstractCalendarWeekDayBackgroundTileParameter implements BackgroundTileParameter {
	private WeekDay weekDay;
	private Integer calendarWeekCount;

	public AbstractCalendarWeekDayBackgroundTileParameter() {
		// Both fields stay null, so toJson writes neither key and the label shows "?" for each.
		this(null, null);
	}

	public AbstractCalendarWeekDayBackgroundTileParameter(WeekDay weekDay, Integer calendarWeekCount) {
		super();
		this.weekDay = weekDay;
		this.calendarWeekCount = calendarWeekCount;
	}

	public AbstractCalendarWeekDayBackgroundTileParameter(String json) {
		this(new JSONObject(json));
	}

	/**
	 * Missing or blank keys leave the fields null, while a week day text that is not a WeekDay
	 * constant name makes valueOf throw IllegalArgumentException. parseAdditionalJsonData runs
	 * inside this constructor, before subclass field initializers. Subclass fields it sets must
	 * therefore have no initializers, since those would overwrite them.
	 */
	public AbstractCalendarWeekDayBackgroundTileParameter(JSONObject json) {
		if (json.has("weekDay")) {
			String weekDayString = json.getString("weekDay");
			if (!StringUtil.isBlank(weekDayString)) {
				weekDay = WeekDay.valueOf(weekDayString);
			}
		}
		if (json.has("calendarWeekCount")) {
			calendarWeekCount = json.getInt("calendarWeekCount");
		}
		parseAdditionalJsonData(json);
	}

	/**
	 * Does nothing by default; subclasses with extra fields override it to read them.
	 */
	protected void parseAdditionalJsonData(JSONObject json) {
	}

	@Override
	public String toJson() {
		StringWriter sw = new StringWriter();
		JSONWriter writer = new JSONWriter(sw);
		writer.object();
		if (weekDay != null) {
			writer.key("weekDay");
			writer.value(weekDay.name());
		}
		if (calendarWeekCount != null) {
			writer.key("calendarWeekCount");
			// Written as a long, while the constructor reads it back with getInt.
			writer.value(calendarWeekCount.longValue());
		}
		// Subclass keys go into the same object, after the two base keys.
		writeAdditional(writer);
		writer.endObject();
		sw.flush();
		String s = sw.toString();
		IOUtils.closeQuietly(sw);
		return s;
	}

	protected abstract void writeAdditional(JSONWriter writer);

	@Override
	public boolean equals(final Object obj) {
		// equals and hashCode each combine the base fields with what the subclass appends. Both
		// hooks must cover the same fields so that equal objects hash alike.
		if (isInstance(obj)) {
			final AbstractCalendarWeekDayBackgroundTileParameter other = (AbstractCalendarWeekDayBackgroundTileParameter) obj;
			EqualsBuilder equalsBuilder = new EqualsBuilder().append(weekDay, other.weekDay).append(calendarWeekCount, other.calendarWeekCount);
			append(equalsBuilder, other);
			return equalsBuilder.isEquals();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder().append(weekDay).append(calendarWeekCount);
		append(hashCodeBuilder);
		return hashCodeBuilder.toHashCode();
	}

	protected abstract void append(HashCodeBuilder hashCodeBuilder);

	protected abstract void append(EqualsBuilder equalsBuilder, AbstractCalendarWeekDayBackgroundTileParameter other);

	protected abstract boolean isInstance(Object obj);

	@Override
	public String getStringRepresentation(BackgroundTileParameterCache cache) {
		String prefix = getStringRepresentationPrefix(cache);

		StringBuilder sb = new StringBuilder();
		if (!StringUtil.isBlank(prefix)) {
			sb.append(prefix).append(", ");
		}

		// Builds text such as "prefix, <week day label>: <day>, <short calendar week label>: 3",
		// with "?" for a null field and no prefix part when the prefix is blank.
		return sb.append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.class)).append(": ")
				.append(weekDay == null ? "?" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(weekDay)).append(", ")
				.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short")).append(": ")
				.append(calendarWeekCount == null ? "?" : calendarWeekCount.toString()).toString();
	}

	protected abstract String getStringRepresentationPrefix(BackgroundTileParameterCache cache);

	public WeekDay getWeekDay() {
		return weekDay;
	}

	public Integer getCalendarWeekCount() {
		return calendarWeekCount;
	}

}
