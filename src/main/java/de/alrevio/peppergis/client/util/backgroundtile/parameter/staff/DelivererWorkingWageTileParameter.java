/*
 * Weekday and calendar-week tile parameter for deliverer working wages that adds an optional
 * DelivererType choice of partner, deliverer or both. The type is parsed in the
 * parseAdditionalJsonData hook and written by writeAdditional. It is included in equality and
 * hashing through the append hooks and turned into a suffix on the inherited caption.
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

public class DelivererWorkingWageTileParameter extends AbstractCalendarWeekDayBackgroundTileParameter {

	public enum DelivererType {
		PARTNER, DELIVERER, BOTH
	}

	/**
	 * This field has no initializer. An initializer would run after super(...) returns and would
	 * overwrite any value that parseAdditionalJsonData set during superclass construction.
	 */
	private DelivererType delivererType;

	public DelivererWorkingWageTileParameter() {
		super();
		delivererType = null;
	}

	public DelivererWorkingWageTileParameter(JSONObject json) {
		super(json);
	}

	public DelivererWorkingWageTileParameter(String json) {
		super(json);
	}

	public DelivererWorkingWageTileParameter(WeekDay weekDay, Integer calendarWeekCount, DelivererType delivererType) {
		super(weekDay, calendarWeekCount);
		this.delivererType = delivererType;
	}

	@Override
	protected void parseAdditionalJsonData(JSONObject json) {
		// An absent delivererType key leaves the type null. A name with no matching constant makes
		// valueOf throw IllegalArgumentException.
		super.parseAdditionalJsonData(json);
		if (json.has("delivererType")) {
			delivererType = DelivererType.valueOf(json.getString("delivererType"));
		}
	}

	@Override
	protected void writeAdditional(JSONWriter writer) {
		if (delivererType != null) {
			writer.key("delivererType");
			writer.value(delivererType.name());
		}
	}

	@Override
	protected void append(HashCodeBuilder hashCodeBuilder) {
		hashCodeBuilder.append(delivererType);
	}

	@Override
	protected void append(EqualsBuilder equalsBuilder, AbstractCalendarWeekDayBackgroundTileParameter other) {
		equalsBuilder.append(delivererType, ((DelivererWorkingWageTileParameter) other).delivererType);
	}

	@Override
	protected boolean isInstance(Object obj) {
		return obj instanceof DelivererWorkingWageTileParameter;
	}

	@Override
	protected String getStringRepresentationPrefix(BackgroundTileParameterCache cache) {
		// Supplies no layer prefix, since this parameter carries no layer id.
		return null;
	}

	@Override
	public String getStringRepresentation(BackgroundTileParameterCache cache) {
		String s = super.getStringRepresentation(cache);
		if (delivererType != null) {
			String add = null;
			// DELIVERER appends " (" plus the messages.default.without text, a space and the
			// messages.default.default.partner text, then ")". PARTNER appends only the partner
			// text in parentheses. BOTH leaves add null, so the inherited caption is returned
			// unchanged, just as for a null type.
			switch (delivererType) {
			case DELIVERER:
				add = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.without") + " ";
				break;
			case PARTNER:
				add = "";
				break;
			default:
				break;
			}
			if (add != null) {
				s = new StringBuilder(s).append(" (").append(add).append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.default.partner"))
						.append(")").toString();
			}
		}
		return s;
	}

	public DelivererType getDelivererType() {
		return delivererType;
	}

}
