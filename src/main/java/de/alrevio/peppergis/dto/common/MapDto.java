/*
 * Serializable wrapper around a map with Serializable keys and values. It stores and returns the
 * caller's map without a copy.
 */
package de.alrevio.peppergis.dto.common;

import java.io.Serializable;
import java.util.Map;

public class MapDto<T extends Serializable,S extends Serializable> implements Serializable{
	private static final long serialVersionUID = -4649236713783014485L;

	private Map<T,S> map;

	public MapDto(Map<T,S> map) {
		this.map = map;
	}

	public Map<T,S> getMap() {
		return map;
	}
}
