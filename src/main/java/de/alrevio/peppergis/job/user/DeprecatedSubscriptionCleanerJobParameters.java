/*
 * Holds the settings of a job that removes deprecated subscriptions: a number of days and,
 * optionally, the area layer ids to limit it to. Both travel as a UTF-8 JSON object, written by
 * toJson and parsed into an instance by fromJson.
 */
package de.alrevio.peppergis.job.user;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONWriter;

public class DeprecatedSubscriptionCleanerJobParameters {

	private static final String DAYS_KEY = "days";
	private static final String AREA_LAYERS_KEY = "areaLayers";
	private Collection<Long> areaLayers;
	private int days;

	public DeprecatedSubscriptionCleanerJobParameters(final int days,
			final Collection<Long> areaLayers) {
		super();

		this.days = days;
		this.areaLayers = areaLayers;
	}

	public int getDays() {
		return days;
	}

	public Collection<Long> getAreaLayers() {
		return areaLayers;
	}

	public static byte[] toJson(final int days,
			final Collection<Long> areaLayerIds) {

		StringWriter sw = new StringWriter();
		JSONWriter jw = new JSONWriter(sw);
		jw.object();
		jw.key(DAYS_KEY);
		jw.value(days);

		// Writes the areaLayers key only for a non-null collection, so an absent key later parses
		// as null.
		if (areaLayerIds != null) {
			jw.key(AREA_LAYERS_KEY);
			jw.array();
			for (final Long id : areaLayerIds) {
				jw.value(id.longValue());
			}
			jw.endArray();
		}
		jw.endObject();
		sw.flush();
		IOUtils.closeQuietly(sw);
		final String s = sw.toString();
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static DeprecatedSubscriptionCleanerJobParameters fromJson(
			byte[] b) {
		String s;
		try {
			s = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		final JSONObject json = new JSONObject(s);
		int days = 0;
		Set<Long> areaLayerIds;
		try {
			// Without a readable integer days value, parsing stops with a RuntimeException.
			days = json.getInt(DAYS_KEY);
			areaLayerIds = null;
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
		try {
			// An absent or non-array areaLayers entry makes getJSONArray throw, so areaLayerIds
			// stays null. Otherwise the ids go into a HashSet, which collapses repeats and loses
			// order, e.g. [2,7,2] gives {2,7}.
			final JSONArray jsonArray = json.getJSONArray(AREA_LAYERS_KEY);
			areaLayerIds = new HashSet<>();
			for (Object o : jsonArray) {
				areaLayerIds.add(((Number) o).longValue());
			}
		} catch (JSONException ex) {
			// ignore
		}
		return new DeprecatedSubscriptionCleanerJobParameters(days,
				areaLayerIds);

	}
}
