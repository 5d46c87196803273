/*
 * Wraps a map from GeomObjectHolder to BoundPointsHolder in a block partitioning step event. The
 * map reference is stored and returned as given. Later changes the sender makes to that map show
 * through getBoundPointMap.
 */
package de.alrevio.util.algorithm.blockpartitioning.linewalker.event;

import de.alrevio.util.algorithm.blockpartitioning.BlockPartitioningStepEvent;
import de.alrevio.util.algorithm.blockpartitioning.BoundPointsHolder;
import de.alrevio.util.algorithm.blockpartitioning.GeomObjectHolder;

import java.util.Map;

public class BoundPointStepChangedEvent extends BlockPartitioningStepEvent {
	private static final long serialVersionUID = -8753436147882248787L;
	private Map<GeomObjectHolder, BoundPointsHolder> map;

	public BoundPointStepChangedEvent(Object source, Map<GeomObjectHolder, BoundPointsHolder> map) {
		super(source);
		this.map = map;
	}
	
	public Map<GeomObjectHolder, BoundPointsHolder> getBoundPointMap() {
		return this.map;
	}

}
