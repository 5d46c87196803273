package de.alrevio.util.algorithm.blockpartitioning;

import de.alrevio.util.geo.ImmutablePolygon;

import java.util.Map;

import org.ralsarix.util.algorithm.SubAlgorithm;

/**
 * Shortcut finder to create the shortcuts between the partitions
 */
public interface ShortCutFinder extends SubAlgorithm<BlockPartitionInputDto> {

	/**
	 * Find the shortcuts on a list of partitions
	 * 
	 * @param boundPointsMap
	 *            map containing a list of partitions for every element
	 * @return list containing the partitions with the added shortcuts
	 */
	public Map<GeomObjectHolder, BoundPointsHolder> findShortCuts(
			Map<GeomObjectHolder, BoundPointsHolder> boundPointsMap,
			ImmutablePolygon boundingPolygon);

}
