/*
 * Staff tile parameter for calculated break time that extends the layer, weekday and calendar-week
 * data with an optional lower minute limit. Each hook calls the superclass version first and then
 * handles the limit. As a result, JSON output, equality and hashing treat the layer id before the
 * limit, and the caption gets the limit at its end.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.AbstractCalendarWeekDayBackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.type.WeekDay;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;
import org.json.JSONWriter;

public class StaffCalculatedBreakTimeTileParameter extends AbstractStaffWorkingParameter {

	private Integer lowerMinuteLimit;

	public StaffCalculatedBreakTimeTileParameter() {
		this(null, null, null, null);
	}

	public StaffCalculatedBreakTimeTileParameter(Long layerId, WeekDay weekDay, Integer calendarWeekCount, Integer lowerMinuteLimit) {
		super(layerId, weekDay, calendarWeekCount); // NOSONAR
		this.lowerMinuteLimit = lowerMinuteLimit;
	}

	public StaffCalculatedBreakTimeTileParameter(String json) {
		this(new JSONObject(json));
	}

	public StaffCalculatedBreakTimeTileParameter(JSONObject json) {
		super(json);
		// An absent key leaves the limit null, and a value that is not a number makes getInt
		// throw.
		if (json.has("lowerMinuteLimit")) {
			lowerMinuteLimit = json.getInt("lowerMinuteLimit");
		}
	}

	@Override
	protected void writeAdditional(JSONWriter writer) {
		super.writeAdditional(writer);
		// A null limit is left out, so it reads back as null.
		if (lowerMinuteLimit != null) {
			writer.key("lowerMinuteLimit");
			writer.value(lowerMinuteLimit.longValue());
		}

	}

	@Override
	protected void append(EqualsBuilder equalsBuilder, AbstractCalendarWeekDayBackgroundTileParameter other) {
		super.append(equalsBuilder, other);
		// The cast requires other to be of this class; super.append has already compared layerId.
		StaffCalculatedBreakTimeTileParameter otherCast = (StaffCalculatedBreakTimeTileParameter) other;
		equalsBuilder.append(lowerMinuteLimit, otherCast.lowerMinuteLimit);
	}

	@Override
	protected void append(HashCodeBuilder hashCodeBuilder) {
		super.append(hashCodeBuilder);
		hashCodeBuilder.append(lowerMinuteLimit);
	}

	@Override
	protected boolean isInstance(Object obj) {
		return obj instanceof StaffCalculatedBreakTimeTileParameter;
	}

	@Override
	public String getStringRepresentation(BackgroundTileParameterCache cache) {
		// Appends ", <minimum duration label>: limit" to the inherited caption. For example, a
		// limit of 30 adds ": 30", and a null limit adds ": ?".
		return new StringBuilder(super.getStringRepresentation(cache)).append(", ")
				.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.minimumDuration")).append(": ")
				.append(lowerMinuteLimit == null ? "?" : lowerMinuteLimit.toString()).toString();
	}

	public Integer getLowerMinuteLimit() {
		return lowerMinuteLimit;
	}
}
