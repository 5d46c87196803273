/*
 * Filters each element's partition of a block, dropping every regular bound point whose segment
 * from anchor to reference point lies outside the block envelope or cuts another element.
 * removeDegenerations walks the map entries, passes each regular point to checkRegularBoundPoint
 * and builds a new map that keeps each holder's index. Points of other kinds pass through
 * untouched. Each rejection fires a CutEvent or OutOfPolygonEvent for listeners.
 */
package de.alrevio.util.algorithm.blockpartitioning;

import de.alrevio.util.algorithm.blockpartitioning.linewalker.event.CutEvent;
import de.alrevio.util.algorithm.blockpartitioning.linewalker.event.OutOfPolygonEvent;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.ralsarix.util.algorithm.AbstractSubAlgorithm;
import org.ralsarix.util.algorithm.Algorithm;

/**
 * Default implementation for the removing of the reference point degeneration
 * 
 */
public class RefPointDegenerationRemoverImpl extends
		AbstractSubAlgorithm<BlockPartitionInputDto> implements
		RefPointDegenerationRemover {

	/**
	 * @param mainAlgorithm
	 *            the main algorithm you are using
	 */
	public RefPointDegenerationRemoverImpl(Algorithm mainAlgorithm) {
		super(mainAlgorithm);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public Map<GeomObjectHolder, BoundPointsHolder> removeDegenerations(
			Map<GeomObjectHolder, BoundPointsHolder> boundPointsMap,
			ImmutablePolygon blockEnvelope) {
		// LinkedHashMap keeps the input map's iteration order, so later stages see the elements in
		// the same order.
		Map<GeomObjectHolder, BoundPointsHolder> newMap = new LinkedHashMap<GeomObjectHolder, BoundPointsHolder>();
		for (Entry<GeomObjectHolder, BoundPointsHolder> entry : boundPointsMap
				.entrySet()) {
			GeomObjectHolder currentGeomObjectHolder = entry.getKey();
			List<AbstractBoundPoint> newBoundPoints = new LinkedList<AbstractBoundPoint>();
			for (AbstractBoundPoint abstractBoundPoint : entry.getValue()
					.getBoundPoints()) {
				// Only regular bound points carry an anchor-to-point segment to test; all other
				// bound point kinds are kept as they are.
				if (abstractBoundPoint instanceof RegularBoundPoint) {
					RegularBoundPoint regularBoundPoint = (RegularBoundPoint) abstractBoundPoint;
					// The check always reads the original boundPointsMap, not newMap, so a point
					// already dropped for one element still blocks points of later elements.
					if (checkRegularBoundPoint(regularBoundPoint,
							currentGeomObjectHolder, boundPointsMap,
							blockEnvelope)) {
						newBoundPoints.add(abstractBoundPoint);
					}
				} else {
					newBoundPoints.add(abstractBoundPoint);
				}
			}

			newMap.put(currentGeomObjectHolder,
					new BoundPointsHolder(newBoundPoints, entry.getValue()
							.getIndex()));
			// finishStep runs once per map entry, while preCalcSteps counts the block parts of the
			// input.
			finishStep();

		}
		return newMap;
	}

	/**
	 * Check a regular bound point
	 * 
	 * @param regularBoundPoint
	 *            regular bound point to check
	 * @param boundPointsMap
	 *            map with the partitions for all elements
	 * @return true if the bound point could be remained
	 */
	private boolean checkRegularBoundPoint(RegularBoundPoint regularBoundPoint,
			GeomObjectHolder currentGeomObjectHolder,
			Map<GeomObjectHolder, BoundPointsHolder> boundPointsMap,
			ImmutablePolygon blockEnvelope) {
		ImmutablePoint point = regularBoundPoint.getPoint();
		// first check if the point is clearly in the block envelope
		if (blockEnvelope.contains(regularBoundPoint.getPoint())) {
			ImmutableLineString lineString = regularBoundPoint.getLineString();
			// First pass tests the segment against the base line string of every other element;
			// the identity check skips the current element.
			for (GeomObjectHolder geomObjectHolder : boundPointsMap.keySet()) {
				if (currentGeomObjectHolder != geomObjectHolder) {
					if (geomObjectHolder.getLineString().crosses(lineString)) {
						// cut detected -> abort
						fireEvent(new CutEvent(this, geomObjectHolder
								.getLineString(), lineString));
						// The first crossing ends the check, so at most one event is fired per
						// rejected point.
						return false;
					}

				}
			}
			// Second pass tests against the regular segments of other elements only; segments of
			// the same element are never compared with each other.
			for (Entry<GeomObjectHolder, BoundPointsHolder> entry : boundPointsMap
					.entrySet()) {
				if (currentGeomObjectHolder != entry.getKey()) {
					for (AbstractBoundPoint boundPoint : entry.getValue()
							.getBoundPoints()) {
						if (boundPoint instanceof RegularBoundPoint) {
							if (lineString
									.crosses(((RegularBoundPoint) boundPoint)
											.getLineString())) {
								fireEvent(new CutEvent(this,
										((RegularBoundPoint) boundPoint)
												.getLineString(), lineString));
								return false;
							}
						}

					}

				}
			}
			return true;
		} else {
			fireEvent(new OutOfPolygonEvent(this, point, blockEnvelope));
			return false;
		}

	}

	@Override
	public int preCalcSteps(BlockPartitionInputDto blockPartitionInputDto) {
		return blockPartitionInputDto.getBlockParts().size();
	}

}
