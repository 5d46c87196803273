package de.alrevio.util.algorithm.blockpartitioning;

import java.util.List;
import java.util.Map;

import org.ralsarix.util.algorithm.SubAlgorithm;

/**
 * Sub algorithm to find a initial or final partition for an eleemnt block
 */
public interface PartitionFinder extends
		SubAlgorithm<Map<GeomObjectHolder, List<AbstractBoundPoint>>> {

}
