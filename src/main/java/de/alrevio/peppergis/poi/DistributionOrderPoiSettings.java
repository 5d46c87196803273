/*
 * Holds per-POI limits and flags for distribution orders and converts them to and from a JSON
 * string. The string constructor starts from the all-default state and then overwrites only the
 * keys present in the JSON, while getString writes the current state back as JSON. A value written
 * by getString parses back to equal fields, because the booleans are always written and null
 * limits are left out as absent keys. For example, only maxWeight = 500 gives
 * {"requestLength":false,"requestWidth":false,"requestHeight":false,"maxWeight":500}.
 */
package de.alrevio.peppergis.poi;

import java.io.IOException;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONWriter;
import org.ralsarix.util.StringUtil;

public class DistributionOrderPoiSettings {

	private boolean requestLength;

	private boolean requestWidth;

	private boolean requestHeight;

	/**
	 * The Integer limits stay null when not supplied, and getString leaves null ones out of its
	 * output.
	 */
	private Integer maxWeight;

	private Integer maxLength;

	private Integer maxWidth;

	private Integer maxHeight;

	private Integer maxDistributionOrdersPerArea;

	/**
	 * A null or blank string leaves every field at its default: false flags and null limits.
	 */
	public DistributionOrderPoiSettings(String settings) {
		// Set the defaults first so that keys missing from the JSON, or skipped after a parse
		// error, keep a defined value.
		this(false, false, false, null, null, null, null, null);
		if (!StringUtil.isBlank(settings)) {
			JSONObject jSettings;
			// Keys are read one after another, so a JSONException, from malformed text or from a
			// value getBoolean or getInt cannot convert, keeps the keys already read and leaves
			// the rest at their defaults.
			try {
				jSettings = new JSONObject(settings);
				if (jSettings.has("requestLength"))
					requestLength = jSettings.getBoolean("requestLength");
				if (jSettings.has("requestWidth"))
					requestWidth = jSettings.getBoolean("requestWidth");
				if (jSettings.has("requestHeight"))
					requestHeight = jSettings.getBoolean("requestHeight");
				if (jSettings.has("maxWeight"))
					maxWeight = jSettings.getInt("maxWeight");
				if (jSettings.has("maxLength"))
					maxLength = jSettings.getInt("maxLength");
				if (jSettings.has("maxWidth"))
					maxWidth = jSettings.getInt("maxWidth");
				if (jSettings.has("maxHeight"))
					maxHeight = jSettings.getInt("maxHeight");
				if (jSettings.has("maxDistributionOrdersPerArea"))
					maxDistributionOrdersPerArea = jSettings.getInt("maxDistributionOrdersPerArea");
			} catch (JSONException je) {
				// do nothing
			}
		}
	}

	/**
	 * Stores the values as given, with no range or null checks.
	 */
	public DistributionOrderPoiSettings(boolean requestLength, boolean requestWidth, boolean requestHeight, Integer maxWeight, Integer maxLength, Integer maxWidth, Integer maxHeight, Integer maxDistributionOrdersPerArea) {
		this.requestLength = requestLength;
		this.requestWidth = requestWidth;
		this.requestHeight = requestHeight;
		this.maxWeight = maxWeight;
		this.maxLength = maxLength;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.maxDistributionOrdersPerArea = maxDistributionOrdersPerArea;
	}

	/**
	 * The keys are written in a fixed order. The flags are always included, and each limit is
	 * included only when it is non-null, written as a long.
	 */
	public String getString() {
		StringWriter sw = new StringWriter();
		JSONWriter jsonWriter = new JSONWriter(sw);
		jsonWriter.object();
		jsonWriter.key("requestLength");
		jsonWriter.value(isRequestLength());
		jsonWriter.key("requestWidth");
		jsonWriter.value(isRequestWidth());
		jsonWriter.key("requestHeight");
		jsonWriter.value(isRequestHeight());
		Integer maxWeight = getMaxWeight();
		if (maxWeight != null) {
			jsonWriter.key("maxWeight");
			jsonWriter.value(maxWeight.longValue());
		}
		Integer maxLength = getMaxLength();
		if (maxLength != null) {
			jsonWriter.key("maxLength");
			jsonWriter.value(maxLength.longValue());
		}
		Integer maxWidth = getMaxWidth();
		if (maxWidth != null) {
			jsonWriter.key("maxWidth");
			jsonWriter.value(maxWidth.longValue());
		}
		Integer maxHeight = getMaxHeight();
		if (maxHeight != null) {
			jsonWriter.key("maxHeight");
			jsonWriter.value(maxHeight.longValue());
		}
		Integer maxDistributionOrdersPerArea = getMaxDistributionOrdersPerArea();
		if (maxDistributionOrdersPerArea != null) {
			jsonWriter.key("maxDistributionOrdersPerArea");
			jsonWriter.value(maxDistributionOrdersPerArea.longValue());
		}
		jsonWriter.endObject();
		// Closing a StringWriter cannot fail in practice, so the IOException is ignored and the
		// built text is still returned.
		sw.flush();
		try {
			sw.close();
		} catch (IOException e) {
			// do nothing
		}
		return sw.toString();
	}

	public boolean isRequestLength() {
		return requestLength;
	}

	public boolean isRequestWidth() {
		return requestWidth;
	}

	public boolean isRequestHeight() {
		return requestHeight;
	}

	public Integer getMaxWeight() {
		return maxWeight;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public Integer getMaxWidth() {
		return maxWidth;
	}

	public Integer getMaxHeight() {
		return maxHeight;
	}

	public Integer getMaxDistributionOrdersPerArea() {
		return maxDistributionOrdersPerArea;
	}

}
