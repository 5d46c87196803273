/*
 * Iterates over the edges of a closed ring of points. Each edge comes as a Quad of start point,
 * end point and their two list indices. For n points it yields n pairs, the last running from
 * point n-1 back to point 0; three points give (0,1), (1,2), (2,0), and two points give (0,1),
 * (1,0). Lists of zero or one point yield nothing.
 */
package de.alrevio.util.geo.util;

import de.alrevio.util.geo.ImmutablePoint;

import java.util.Iterator;
import java.util.List;

import org.ralsarix.util.datatypes.Quad;

public class PairIterator implements
		Iterator<Quad<ImmutablePoint, ImmutablePoint, Integer, Integer>> {

	private List<ImmutablePoint> points;
	private int currentPosition = 0;
	private Iterator<ImmutablePoint> iterator;
	private ImmutablePoint currentPoint;
	
	public PairIterator(List<ImmutablePoint> points) {
		this.points = points;
		iterator = this.points.iterator();
		currentPoint = iterator.hasNext() ? iterator.next() : null;
	}

	@Override
	public boolean hasNext() {
		if(points.size() <= 1) {
			return false;
		}
		return currentPosition < points.size();
	}

	@Override
	public Quad<ImmutablePoint, ImmutablePoint, Integer, Integer> next() {
		Quad<ImmutablePoint, ImmutablePoint, Integer, Integer> quad;
		if (currentPosition == points.size()-1) {
			// closing pair from the last point back to the first one
			quad = new Quad<ImmutablePoint, ImmutablePoint, Integer, Integer>(currentPoint, points.get(0), points.size()-1, 0);
		} else {
			ImmutablePoint next = iterator.next();
			quad = new Quad<ImmutablePoint, ImmutablePoint, Integer, Integer>(currentPoint, next, currentPosition, currentPosition+1);
			currentPoint = next;
		}
		currentPosition++;
		return quad;
	}

	@Override
	public void remove() {
		// Removal is not supported; this always throws.
		throw new RuntimeException();
	}

}
