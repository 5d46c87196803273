/*
 * Puts a bound point on every point of each block part's line, tagged OWN_LINE and carrying its
 * running distance from the line's first point. Parts are visited in the order of the given list,
 * and the LinkedHashMap result keeps that order. Each new BoundPointsHolder reuses the index of
 * the part's entry in the incoming map. One progress step is finished per part, matching the step
 * count of block parts in the input.
 */
package de.alrevio.util.algorithm.blockpartitioning.plainbound;

import de.alrevio.util.algorithm.blockpartitioning.AbstractBlockPartitioner;
import de.alrevio.util.algorithm.blockpartitioning.AbstractBoundPoint;
import de.alrevio.util.algorithm.blockpartitioning.BlockPartitionInputDto;
import de.alrevio.util.algorithm.blockpartitioning.BoundPointsHolder;
import de.alrevio.util.algorithm.blockpartitioning.DummyBoundPoint;
import de.alrevio.util.algorithm.blockpartitioning.GeomObjectHolder;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PlainBoundBlockPartitioner extends AbstractBlockPartitioner {

	public PlainBoundBlockPartitioner(BlockPartitionInputDto blockPartitionInputDto) {
		super(blockPartitionInputDto);
	}
	
	/**
	 * Calculate simple boundpoints (only on line points)
	 */
	@Override
	protected Map<GeomObjectHolder, BoundPointsHolder> createPartitionsInternal(Map<GeomObjectHolder, BoundPointsHolder> newHolderBoundPointListMap, List<GeomObjectHolder> orderedPartsGeomObjectHolders,
			ImmutablePolygon boundingPolygon) {
		Map<GeomObjectHolder, BoundPointsHolder> result = new LinkedHashMap<GeomObjectHolder, BoundPointsHolder>();
		
		
		for (GeomObjectHolder geomObjectHolder : orderedPartsGeomObjectHolders) {
			// Every part in the ordered list must be a key of the incoming map; a missing key
			// leaves this null, and getIndex below then throws a NullPointerException.
			BoundPointsHolder origBoundPointsHolder = newHolderBoundPointListMap.get(geomObjectHolder);
			List<AbstractBoundPoint> boundPoints = new LinkedList<AbstractBoundPoint>();
			double distanceOnLine = 0;
			ImmutablePoint previous = null;
			for (ImmutablePoint point : geomObjectHolder.getPointsOnLine()) {
				// The first point adds nothing, so distances start at zero; e.g. with gaps of 5
				// and 6 between three points, they get 0, 5 and 11.
				distanceOnLine += (previous == null) ? 0 : previous.distance(point);
				previous = point;
				DummyBoundPoint boundPoint = new DummyBoundPoint(point, DummyBoundPoint.Type.OWN_LINE, distanceOnLine);
				boundPoints.add(boundPoint);
			}
			BoundPointsHolder newBoundPointsHolder = new BoundPointsHolder(boundPoints, origBoundPointsHolder.getIndex());
			result.put(geomObjectHolder, newBoundPointsHolder);
			// Called once per part, so the total equals the size of orderedPartsGeomObjectHolders.
			finishStep();
		}
		
		return result;
	}
	
	@Override
	protected int preCalcStepsForCreatePartitionsInternal(BlockPartitionInputDto blockPartitionInputDto) {
		return blockPartitionInputDto.getBlockParts().size();
	}

	
}
