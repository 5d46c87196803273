package de.alrevio.osm.domain.highway;

/**
 * A tag of an imported OSM highway way.
 */
public class HighwayWayTagDo {

	private String key;

	private String value;

	public HighwayWayTagDo(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
