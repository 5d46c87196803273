package de.alrevio.util.algorithm.blockpartitioning;

import de.alrevio.util.geo.ImmutablePolygon;

import java.util.Map;

import org.ralsarix.util.algorithm.SubAlgorithm;

/**
 * Remover for reference point degeneration
 */
public interface RefPointDegenerationRemover extends
		SubAlgorithm<BlockPartitionInputDto> {

	/**
	 * Removes reference point degenerations from a list of initial partitions
	 * 
	 * @param boundPointsMap
	 *            map containing the partition for a element
	 * @param blockEnvelope
	 *            envelope of the current block
	 * @return list containing the partitions for each element after the removal
	 */
	public Map<GeomObjectHolder, BoundPointsHolder> removeDegenerations(
			Map<GeomObjectHolder, BoundPointsHolder> boundPointsMap,
			ImmutablePolygon blockEnvelope);
}
