package de.alrevio.util.algorithm.blockpartitioning.linewalker;

import de.alrevio.util.algorithm.blockpartitioning.AbstractBlockPartitioner;
import de.alrevio.util.algorithm.blockpartitioning.AbstractBoundPoint;
import de.alrevio.util.algorithm.blockpartitioning.BlockPartitionInputDto;
import de.alrevio.util.algorithm.blockpartitioning.BoundPointsHolder;
import de.alrevio.util.algorithm.blockpartitioning.DummyBoundPoint;
import de.alrevio.util.algorithm.blockpartitioning.GeomObjectHolder;
import de.alrevio.util.algorithm.blockpartitioning.GreedyShortcutFinder;
import de.alrevio.util.algorithm.blockpartitioning.RefPointDegenerationRemoverImpl;
import de.alrevio.util.algorithm.blockpartitioning.linewalker.event.BoundPointStepChangedEvent;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.BasedPoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

/**
 * The classic line walker algorithm to find a block partition
 */
public class LineWalkerBlockPartitioner extends AbstractBlockPartitioner {

	/**
	 * @param blockPartitionInputDto
	 *            the input of the block partitioning
	 */
	public LineWalkerBlockPartitioner(
			BlockPartitionInputDto blockPartitionInputDto) {
		super(blockPartitionInputDto);
		// Default sub algorithms for degeneration removal and shortcut search.
		setRefPointDegenerationRemover(new RefPointDegenerationRemoverImpl(
				this));
		setShortCutFinder(new GreedyShortcutFinder(this));
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected Map<GeomObjectHolder, BoundPointsHolder> createPartitionsInternal(
			Map<GeomObjectHolder, BoundPointsHolder> preProcessedPartitions,
			List<GeomObjectHolder> geomObjectHolders,
			ImmutablePolygon blockPartitionEnvelope) {
		fireEvent(new BoundPointStepChangedEvent(this, preProcessedPartitions));
		// create polygons
		Map<GeomObjectHolder, Tupel<ImmutablePolygon, Boolean>> boundPolygons = new HashMap<GeomObjectHolder, Tupel<ImmutablePolygon, Boolean>>();
		for (GeomObjectHolder geomObjectHolder : geomObjectHolders) {
			ImmutablePolygon immutablePolygon = createPolygon(
					geomObjectHolder,
					preProcessedPartitions.get(geomObjectHolder));
			// The Boolean marks an element as done; a partition too small for a polygon is done
			// from the start.
			boundPolygons.put(geomObjectHolder, new Tupel(immutablePolygon,
					Boolean.valueOf(immutablePolygon == null)));
		}

		// On each pass, every element not yet done either gets one point inserted or is marked
		// done once no point of another element lies within its polygon.
		while (!hasOnlyCutFree(boundPolygons, geomObjectHolders)) {

			for (GeomObjectHolder currentGeomObjectHolder : geomObjectHolders) {
				Tupel<ImmutablePolygon, Boolean> tupel = boundPolygons
						.get(currentGeomObjectHolder);
				boolean alreadyCutFree = tupel.getElement2().booleanValue();
				if (!alreadyCutFree) {
					ImmutablePoint nearestPoint = calculateDeepestCut(
							preProcessedPartitions, currentGeomObjectHolder,
							geomObjectHolders, boundPolygons);
					if (nearestPoint == null) {
						// check for another one but don't do anything more...
						tupel.setElement2(true);
					} else {
						// The polygon is rebuilt and the flag reset to false, so the grown
						// partition is checked again on the next pass.
						insertPoint(preProcessedPartitions,
								currentGeomObjectHolder, nearestPoint);
						boundPolygons.put(currentGeomObjectHolder,
								new Tupel<ImmutablePolygon, Boolean>(
										createPolygon(
												currentGeomObjectHolder,
												preProcessedPartitions
														.get(currentGeomObjectHolder)),
										Boolean.valueOf(false)));
						fireEvent(new BoundPointStepChangedEvent(this,
								preProcessedPartitions));
					}
				}

			}
		}
		finishStep();
		return preProcessedPartitions;
	}

	/**
	 * Checks if all elements are cut free
	 * 
	 * @param boundPolygons
	 * @param geomObjectHolders
	 * @return
	 */
	private boolean hasOnlyCutFree(
			Map<GeomObjectHolder, Tupel<ImmutablePolygon, Boolean>> boundPolygons,
			List<GeomObjectHolder> geomObjectHolders) {
		boolean retVal = true;
		for (GeomObjectHolder geomObjectHolder : geomObjectHolders) {
			// Checks every element without stopping early; the result is true only if all flags
			// are true.
			if (!boundPolygons.get(geomObjectHolder).getElement2()
					.booleanValue()) {
				retVal = false;
			}
		}
		return retVal;
	}

	/**
	 * Inserts a point at the correct place an the bound points holder (so you
	 * must not worry about the correct sorting)
	 * 
	 * @param boundPoints
	 *            the bound points holder map
	 * @param currentGeomObjectHolder
	 *            the current geometry object holder
	 * @param toInsert
	 *            point to insert
	 */
	private void insertPoint(Map<GeomObjectHolder, BoundPointsHolder> boundPoints,
			GeomObjectHolder currentGeomObjectHolder, ImmutablePoint toInsert) {
		// The point is placed by its projected distance along this element's base line.
		BasedPoint basedPoint = GeoUtils.getPointRelationDescription(
				currentGeomObjectHolder.getLineString(), toInsert);
		double toInsertBaseLineVal = basedPoint.getDistanceOnBaseline();

		BoundPointsHolder boundPointsHolder = boundPoints
				.get(currentGeomObjectHolder);
		List<AbstractBoundPoint> newBoundPoints = new LinkedList<AbstractBoundPoint>();
		boolean found = false;
		for (AbstractBoundPoint abstractBoundPoint : boundPointsHolder
				.getBoundPoints()) {

			if (!found) {
				// The new point goes before the first point that is not smaller, so a tie goes
				// first. Example: lengths 2, 5, 9 and new 5 give 2, new, 5, 9.
				if (abstractBoundPoint.getLengthOnBaseLine() < toInsertBaseLineVal) {
					newBoundPoints.add(abstractBoundPoint);
				} else { // this point is bigger (on the baseline)
					// Inserted points are marked as taken from another element's line.
					newBoundPoints.add(new DummyBoundPoint(basedPoint,
							DummyBoundPoint.Type.OTHER_LINE));
					newBoundPoints.add(abstractBoundPoint);
					found = true;
				}
			} else {
				newBoundPoints.add(abstractBoundPoint);
			}

		}
		// The holder is replaced, not changed in place; its index is kept.
		boundPoints.put(currentGeomObjectHolder, new BoundPointsHolder(
				newBoundPoints, boundPointsHolder.getIndex()));

	}

	/**
	 * Determines the point in the bounding polygon of the current edge that has
	 * the smallest distance to the base line by iterating through the partition
	 * points of all other edges
	 * 
	 * @param boundPointsMap
	 * @param currentGeomObjectHolder
	 * @param geomObjectHolders
	 * @param boundPolygons
	 * @return the point witch should be added to the bounding polygon of the
	 *         current edge
	 */
	private ImmutablePoint calculateDeepestCut(
			Map<GeomObjectHolder, BoundPointsHolder> boundPointsMap,
			GeomObjectHolder currentGeomObjectHolder,
			List<GeomObjectHolder> geomObjectHolders,
			Map<GeomObjectHolder, Tupel<ImmutablePolygon, Boolean>> boundPolygons) {
		ImmutablePolygon currentPolygon = boundPolygons.get(
				currentGeomObjectHolder).getElement1();
		ImmutableLineString currentLineString = currentGeomObjectHolder
				.getLineString();

		double distance;
		ImmutablePoint nearest = null;
		// Despite its name, this holds the smallest distance seen so far; starting at MAX_VALUE
		// lets the first point within the polygon win. On equal distances, the earlier point is
		// kept.
		double maxDistance = Double.MAX_VALUE; // value to compare with

		for (GeomObjectHolder geomObjectHolder : geomObjectHolders) {

			if (geomObjectHolder != currentGeomObjectHolder) {
				// All bound points of the other elements are scanned, including points inserted
				// earlier.
				for (AbstractBoundPoint boundPoint : boundPointsMap.get(
						geomObjectHolder).getBoundPoints()) {
					ImmutablePoint toScan = boundPoint.getPoint();
					// check if point is in polygon envelope
					if (toScan.within(currentPolygon)) {
						distance = toScan.distance(currentLineString);
						if (distance < maxDistance) {
							nearest = toScan;
							maxDistance = distance;
						}
					}
				}
			}

		}
		// Null means no other element's point lies within the current polygon.
		return nearest;
	}

	/**
	 * Creates a polygon from a partition
	 * 
	 * @param geomObjectHolder
	 * @param boundPointsHolder
	 * @return null if does not have at least 3 points, otherwiese the polygon
	 */
	private ImmutablePolygon createPolygon(
			GeomObjectHolder geomObjectHolder,
			BoundPointsHolder boundPointsHolder) {
		try {
			List<AbstractBoundPoint> list = boundPointsHolder.getBoundPoints();
			List<ImmutablePoint> baseLinePoints = geomObjectHolder
					.getPointsOnLineWithoutEndPoints();
			int baseLinePointSize = baseLinePoints.size();
			List<ImmutablePoint> points = new ArrayList<ImmutablePoint>(list
					.size()
					+ baseLinePointSize);
			// Example: bound points p1, p2, p3 and inner base line points b1, b2 give the ring p3,
			// p2, p1, b1, b2.
			CollectionUtil.transform(list, points,
					AbstractBlockPartitioner.POINT_STRIP_TRANSFORMER);
			Collections.reverse(points);
			points.addAll(baseLinePoints);
			return ImmutableGeoObjectFactory.createImmutablePolygon(points);
		} catch (IllegalPointCountException e) {
			return null;
		}
	}

	@Override
	protected int preCalcStepsForCreatePartitionsInternal(
			BlockPartitionInputDto blockPartitionInputDto) {
		// Reports one step however many passes the loop takes, matching the single finishStep
		// call.
		return 1;
	}

}
