/*
 * Block partitioning step event pairing one ImmutableGeoObject with one ImmutablePolygon. Both are
 * stored as given, without null checks, and returned unchanged by their getters.
 */
package de.alrevio.util.algorithm.blockpartitioning.linewalker.event;

import de.alrevio.util.algorithm.blockpartitioning.BlockPartitioningStepEvent;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePolygon;

public class OutOfPolygonEvent extends BlockPartitioningStepEvent {
	private static final long serialVersionUID = 5277109405395248986L;
	private ImmutableGeoObject geoObject;
	private ImmutablePolygon polygon;

	public OutOfPolygonEvent(Object source, ImmutableGeoObject geoObject, ImmutablePolygon polygon) {
		super(source);
		this.geoObject = geoObject;
		this.polygon = polygon;
	}

	public ImmutableGeoObject getGeoObject() {
		return geoObject;
	}

	public ImmutablePolygon getPolygon() {
		return polygon;
	}

}
