/*
 * Base for staff tile parameters that adds an optional area layer id to the weekday and
 * calendar-week data of AbstractCalendarWeekDayBackgroundTileParameter. It reads the id in its
 * JSON constructor after passing the JSON to the superclass constructor. It writes the id through
 * writeAdditional and feeds it into equality and hashing through the two append hooks. It also
 * supplies a caption prefix naming the layer.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.AbstractCalendarWeekDayBackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.type.WeekDay;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;
import org.json.JSONWriter;

public abstract class AbstractStaffWorkingParameter extends AbstractCalendarWeekDayBackgroundTileParameter {

	private Long layerId;

	public AbstractStaffWorkingParameter() {
		this(null, null, null);
	}

	public AbstractStaffWorkingParameter(Long layerId, WeekDay weekDay, Integer calendarWeekCount) {
		super(weekDay, calendarWeekCount);
		this.layerId = layerId;
	}

	public AbstractStaffWorkingParameter(String json) {
		this(new JSONObject(json));
	}

	/**
	 * layerId stays null when the key is absent.
	 */
	public AbstractStaffWorkingParameter(JSONObject json) {
		super(json);
		if (json.has("layerId")) {
			layerId = json.getLong("layerId");
		}
	}

	@Override
	protected void writeAdditional(JSONWriter writer) {
		// A null id is omitted rather than written, so it reads back as null.
		if (layerId != null) {
			writer.key("layerId");
			writer.value(layerId.longValue());
		}
	}

	@Override
	protected void append(EqualsBuilder equalsBuilder, AbstractCalendarWeekDayBackgroundTileParameter other) {
		// The cast throws ClassCastException unless other is an AbstractStaffWorkingParameter.
		equalsBuilder.append(layerId, ((AbstractStaffWorkingParameter) other).layerId);
	}

	@Override
	protected void append(HashCodeBuilder hashCodeBuilder) {
		hashCodeBuilder.append(layerId);
	}

	@Override
	protected String getStringRepresentationPrefix(BackgroundTileParameterCache cache) {
		StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")).append(": ");
		// The prefix shows "?" both for a null id and for an id that the cache returns no name
		// for.
		if (layerId == null) {
			sb.append("?");
		}
		else {

			List<String> layerNames = cache.getAreaLayerNames(Collections.singletonList(layerId));
			if (layerNames.isEmpty()) {
				sb.append("?");
			}
			else {
				sb.append(layerNames.get(0));
			}

		}
		return sb.toString();
	}

	public Long getLayerId() {
		return layerId;
	}
}
