/*
 * Carries the settings of a layer clone job: source layer id, new layer name, six flags choosing
 * what to copy, and a mode. The static toJson writes raw values, not an instance, as a UTF-8 JSON
 * object under fixed keys. fromJson reads that object back into an instance, filling in defaults
 * for any key that is absent. Apart from setMode, instances are read-only after construction.
 */
package de.alrevio.peppergis.job.user;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.json.JSONWriter;

public class CloneLayerJobParameters {

	private static final String AREA_LAYER_ID_KEY = "areaLayerId";
	private static final String NEW_LAYER_NAME_KEY = "newLayerName";

	private static final String AREA_PARCEL_RELATIONS_KEY = "areaParcelRelations";
	private static final String AREAS_KEY = "areas";
	private static final String SUBSCRIPTIONS_KEY = "subscriptions";
	private static final String LETTERS_KEY = "letters";
	private static final String STOPS_KEY = "stops";
	private static final String DELIVERER_AREA_RELATIONS_KEY = "delivererAreaRelations";
	private static final String MODE_KEY = "mode";

	/**
	 * Each flag tells the clone job whether to copy one kind of layer data; fromJson defaults
	 * every flag to true.
	 */
	private boolean areaParcelRelations;
	private boolean areas;
	private boolean subscriptions;
	private boolean letters;
	private boolean stops;
	private boolean delivererAreaRelations;

	/**
	 * Null when the JSON carried no areaLayerId.
	 */
	private Long areaLayerId;
	private String newLayerName;

	private Mode mode;

	/**
	 * OVERWRITE is the value fromJson uses when the JSON has no mode.
	 */
	public enum Mode {
		OVERWRITE, CREATE_NEW
	}

	public CloneLayerJobParameters(final Long areaLayerId,
			final String newLayerName, final boolean areaParcelRelations,
			final boolean areas, final boolean subscriptions,
			final boolean letters, final boolean stops,
			final boolean delivererAreaRelations, final Mode mode) {
		super();
		this.areaLayerId = areaLayerId;
		this.newLayerName = newLayerName;
		this.areaParcelRelations = areaParcelRelations;
		this.areas = areas;
		this.subscriptions = subscriptions;
		this.letters = letters;
		this.stops = stops;
		this.delivererAreaRelations = delivererAreaRelations;
		this.mode = mode;
	}

	public boolean isAreaParcelRelations() {
		return areaParcelRelations;
	}

	public boolean isAreas() {
		return areas;
	}

	public boolean isSubscriptions() {
		return subscriptions;
	}

	public boolean isLetters() {
		return letters;
	}

	public boolean isStops() {
		return stops;
	}

	public boolean isDelivererAreaRelations() {
		return delivererAreaRelations;
	}

	public Long getAreaLayerId() {
		return areaLayerId;
	}

	public String getNewLayerName() {
		return newLayerName;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * Always writes all nine keys in a fixed order; mode must be non-null because its name() is
	 * written.
	 */
	public static byte[] toJson(final long areaLayerId,
			final String newLayerName, final boolean areaParcelRelations,
			final boolean areas, final boolean subscriptions,
			final boolean letters, final boolean stops,
			final boolean delivererAreaRelations, final Mode mode) {

		StringWriter sw = new StringWriter();
		JSONWriter jw = new JSONWriter(sw);
		jw.object();
		jw.key(AREA_LAYER_ID_KEY);
		jw.value(areaLayerId);
		jw.key(NEW_LAYER_NAME_KEY);
		jw.value(newLayerName);
		jw.key(AREA_PARCEL_RELATIONS_KEY);
		jw.value(areaParcelRelations);
		jw.key(AREAS_KEY);
		jw.value(areas);
		jw.key(SUBSCRIPTIONS_KEY);
		jw.value(subscriptions);
		jw.key(LETTERS_KEY);
		jw.value(letters);
		jw.key(STOPS_KEY);
		jw.value(stops);
		jw.key(DELIVERER_AREA_RELATIONS_KEY);
		jw.value(delivererAreaRelations);
		jw.key(MODE_KEY);
		jw.value(mode.name());
		jw.endObject();
		sw.flush();
		// Closing a StringWriter has no effect on its buffer, so toString still returns the
		// written text.
		IOUtils.closeQuietly(sw);
		final String s = sw.toString();
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available in Java, so this wrap does not fire in practice.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Every key is optional: missing flags stay true, a missing mode stays OVERWRITE, and a
	 * missing id or name stays null. E.g. {"areaLayerId":5,"stops":false} gives layer 5, no name,
	 * stops false, the other flags true and OVERWRITE.
	 */
	public static CloneLayerJobParameters fromJson(final byte[] b) {
		String s;
		try {
			s = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		final JSONObject json = new JSONObject(s);
		boolean areaParcelRelations = true;
		boolean areas = true;
		boolean subscriptions = true;
		boolean letters = true;
		boolean stops = true;
		boolean delivererAreaRelations = true;
		Long areaLayerIdKey = null;
		String newAreaLayerName = null;
		Mode mode = Mode.OVERWRITE;

		if (json.has(AREA_LAYER_ID_KEY)) {
			areaLayerIdKey = json.getLong(AREA_LAYER_ID_KEY);
		}
		if (json.has(NEW_LAYER_NAME_KEY)) {
			newAreaLayerName = json.getString(NEW_LAYER_NAME_KEY);
		}
		if (json.has(AREA_PARCEL_RELATIONS_KEY)) {
			areaParcelRelations = json.getBoolean(AREA_PARCEL_RELATIONS_KEY);
		}
		if (json.has(AREAS_KEY)) {
			areas = json.getBoolean(AREAS_KEY);
		}
		if (json.has(SUBSCRIPTIONS_KEY)) {
			subscriptions = json.getBoolean(SUBSCRIPTIONS_KEY);
		}
		if (json.has(LETTERS_KEY)) {
			letters = json.getBoolean(LETTERS_KEY);
		}
		if (json.has(STOPS_KEY)) {
			stops = json.getBoolean(STOPS_KEY);
		}
		if (json.has(DELIVERER_AREA_RELATIONS_KEY)) {
			delivererAreaRelations = json
					.getBoolean(DELIVERER_AREA_RELATIONS_KEY);
		}
		if (json.has(MODE_KEY)) {
			// Mode.valueOf throws IllegalArgumentException for a name matching no constant.
			mode = Mode.valueOf(json.getString(MODE_KEY));
		}
		return new CloneLayerJobParameters(areaLayerIdKey, newAreaLayerName,
				areaParcelRelations, areas, subscriptions, letters, stops,
				delivererAreaRelations, mode);
	}
}
