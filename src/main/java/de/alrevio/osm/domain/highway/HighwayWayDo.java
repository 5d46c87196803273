package de.alrevio.osm.domain.highway;

import java.util.ArrayList;
import java.util.List;

/**
 * An imported OSM highway way with its tags.
 */
public class HighwayWayDo {

	private long id;

	private List<HighwayWayTagDo> tag = new ArrayList<HighwayWayTagDo>();

	public HighwayWayDo(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	/**
	 * The live list of tags.
	 */
	public List<HighwayWayTagDo> getTag() {
		return tag;
	}
}
