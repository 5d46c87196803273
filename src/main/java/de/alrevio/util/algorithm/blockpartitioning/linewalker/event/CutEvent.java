/*
 * Block partitioning step event carrying two ImmutableLineString values. Both are stored exactly
 * as passed to the constructor, without null checks, and returned by their own getters.
 */
package de.alrevio.util.algorithm.blockpartitioning.linewalker.event;

import de.alrevio.util.algorithm.blockpartitioning.BlockPartitioningStepEvent;
import de.alrevio.util.geo.ImmutableLineString;

public class CutEvent extends BlockPartitioningStepEvent {
	private static final long serialVersionUID = -4880276011943544879L;
	private ImmutableLineString lineString1;
	private ImmutableLineString lineString2;

	public CutEvent(Object source, ImmutableLineString lineString1, ImmutableLineString lineString2) {
		super(source);
		this.lineString1 = lineString1;
		this.lineString2 = lineString2;
	}

	public ImmutableLineString getLineString1() {
		return lineString1;
	}

	public ImmutableLineString getLineString2() {
		return lineString2;
	}

}
