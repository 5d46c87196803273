/*
 * Builds the edge pairs of a closed boundary from a point sequence: each point is paired with its
 * successor, and the last point is paired with the first.
 */
package de.alrevio.util.algorithm.pairfinder.boundline;

import de.alrevio.util.algorithm.pairfinder.AbstractPairFinder;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class BoundLinePairFinder extends AbstractPairFinder {

	public BoundLinePairFinder(List<ImmutablePoint> listOfPoints) {
		super(listOfPoints);
	} //end constructor
	
	
	@Override
	protected List<Tupel<ImmutablePoint, ImmutablePoint>> calculatePairs(List<ImmutablePoint> listOfInitials) {
		int size = listOfInitials.size();
		// Zero or one point gives no edge.
		if (size <= 1) {
			return Collections.emptyList();
		}
		Iterator<ImmutablePoint> iterator = listOfInitials.iterator();
		// Two points give only (first, second); no closing pair back is added here, unlike the
		// regular case.
		if (size == 2) {
			// ((0, 1))
			return Collections.singletonList(new Tupel<ImmutablePoint, ImmutablePoint>(iterator.next(), iterator.next()));
		}
		return calculateRegular(iterator);
	}

	/**
	 * Walks the iterator once. For A, B, C it yields (A, B), (B, C), then the closing pair (C, A).
	 * The iterator must still hold at least one element.
	 */
	private List<Tupel<ImmutablePoint, ImmutablePoint>> calculateRegular(Iterator<ImmutablePoint> iterator) {
		List<Tupel<ImmutablePoint, ImmutablePoint>> list = new LinkedList<Tupel<ImmutablePoint, ImmutablePoint>>();
		ImmutablePoint first = iterator.next();
		ImmutablePoint prev = first;
		while (iterator.hasNext()) {
			ImmutablePoint succ = iterator.next();
			list.add(new Tupel<ImmutablePoint, ImmutablePoint>(prev, succ));
			prev = succ;
		}
		list.add(new Tupel<ImmutablePoint, ImmutablePoint>(prev, first));
		return list;
	}
	
	
	@Override
	protected int preCalcSteps(List<ImmutablePoint> listOfPoints) {
		// One step per input point.
		return listOfPoints.size();
	}

} //end BoundLinePairFinder
