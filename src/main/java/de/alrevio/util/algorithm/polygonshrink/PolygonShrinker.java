package de.alrevio.util.algorithm.polygonshrink;

import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.ralsarix.math.helper.ComputeTrigonometrics;
import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.algorithm.InputDataValidationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Algorithm shifts all points of a polygon inwards by a given distance.
 * The input is a polygon made of multiple lists of points. Each list makes a bound of the polygon and
 * the bounds together form one closed ring.<br>
 * <br>
 * The result is only set if the shifted polygon is free of self intersections and lies inside the
 * original polygon.
 */
public class PolygonShrinker extends Algorithm {

	/**
	 * Expects each part to hold at least two points and each part's last point to equal the next
	 * part's first; validateInput checks only the shared points.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(PolygonShrinker.class);
	
	//init data
	private List<List<ImmutablePoint>> points;
	private double distance;
	
	//result data
	private List<List<ImmutablePoint>> result;

	public PolygonShrinker(List<List<ImmutablePoint>> points, double distance) {
		super();
		this.points = points;
		this.distance = distance;
	} //end constructor


	@Override
	protected void perform() throws AlgorithmException {
		List<List<ImmutablePoint>> shrinkedPoly = new LinkedList<List<ImmutablePoint>>();
		ListIterator<List<ImmutablePoint>> outerIter = points.listIterator();
		while (outerIter.hasNext()) {
			List<ImmutablePoint> shrinkedPart = new LinkedList<ImmutablePoint>();
			List<ImmutablePoint> currentPart = outerIter.next();

			// After next(), previousIndex() is the current part's index, so minus one is the
			// preceding part. For the first part this is -1, which wraps to the last part.
			int outerPrevious = outerIter.previousIndex() - 1;
			int outerNext = outerIter.nextIndex();

			List<ImmutablePoint> previousPart;
			if (outerPrevious < 0) {
				// closed ring (first == last)
				previousPart = points.get(points.size() - 1);
			} else {
				previousPart = points.get(outerPrevious);
			}

			List<ImmutablePoint> nextPart;
			if (outerNext >= points.size()) {
				// closed ring (first == last)
				nextPart = points.get(0);
			} else {
				nextPart = points.get(outerNext);
			}

			// now move each point
			ListIterator<ImmutablePoint> innerIter = currentPart.listIterator();
			ImmutablePoint previous, current, next, shrinked;

			// first point is special, take last point from outer previous part
			previous = previousPart.get(previousPart.size() - 2); // size - 2 because of first == last
			current = innerIter.next();
			// Throws NoSuchElementException if the part has fewer than two points.
			next = innerIter.next();
			shrinked = moveOnAngel(previous, current, next, distance);

			shrinkedPart.add(shrinked);

			// Stops with next holding the part's last point. That point is moved below using a
			// neighbour from the following part.
			while (innerIter.hasNext()) {
				previous = current;
				current = next;
				next = innerIter.next();
				shrinked = moveOnAngel(previous, current, next, distance);
				shrinkedPart.add(shrinked);
			}

			// last point is equal to first point of the next part, take its successor as next point
			previous = current;
			current = next;
			next = nextPart.get(1);
			shrinked = moveOnAngel(previous, current, next, distance);
			shrinkedPart.add(shrinked);

			// and add it to global list
			shrinkedPoly.add(shrinkedPart);
		}

		// now filter double points
		List<ImmutablePoint> filteredPoints = new LinkedList<ImmutablePoint>();
		// A shared end point is moved with the same three neighbours in both parts, so both copies
		// come out equal. Removing adjacent duplicates therefore keeps one. pred carries across
		// part borders for this.
		ImmutablePoint pred = null;
		for (List<ImmutablePoint> list : shrinkedPoly) {
			for (ImmutablePoint point : list) {
				if (pred == null || !pred.equals(point)) {
					filteredPoints.add(point);
				}
				pred = point;
			}
		}

		try {

			ImmutablePolygon polygon = ImmutableGeoObjectFactory.createImmutablePolygon(filteredPoints);

			if(!GeoUtils.isSelfIntersecting(polygon, false)) {
				// build original polygon, may have different amount of points (usually fewer)

				// first filter points
				List<ImmutablePoint> origFilteredPoints = new LinkedList<ImmutablePoint>();
				pred = null;
				for (List<ImmutablePoint> list : points) {
					for (ImmutablePoint point : list) {
						if (pred == null || !pred.equals(point)) {
							origFilteredPoints.add(point);
						}
						pred = point;
					}
				}

				ImmutablePolygon origPolygon = ImmutableGeoObjectFactory.createImmutablePolygon(origFilteredPoints);

				// If the shrunk polygon is not contained, result stays null and nothing is logged.
				if (origPolygon.contains(polygon)) {
					result = shrinkedPoly;
				}
			} else {
				LOGGER.warn("could not create polygon due to self intersections");
			}
		} catch (IllegalPointCountException e) {
			LOGGER.warn("could not create polygon due to less points");
		}
		
	} //end perform

	/**
	 * Null unless the last perform produced an intersection-free polygon inside the original.
	 */
	public List<List<ImmutablePoint>> getResult() {
		return result;
	}


	/**
	 * Moves current by exactly distance along the bisector of its two edges. The edges themselves
	 * shift by less than distance unless the corner is straight. Example: angle1 = 0 and angle2 =
	 * π/2 give π/4; π is added because angle1 < angle2, so the result is 5π/4.
	 */
	private ImmutablePoint moveOnAngel(ImmutablePoint previous, ImmutablePoint current, ImmutablePoint next, double distance) {
		double x1 = next.getX() - current.getX();
		double y1 = next.getY() - current.getY();
		double angle1 = ComputeTrigonometrics.normalizeAngle( Math.atan2(y1, x1) );

		double x2 = previous.getX() - current.getX();
		double y2 = previous.getY() - current.getY();
		double angle2 = ComputeTrigonometrics.normalizeAngle( Math.atan2(y2, x2) );

		double angle = angle2 + (angle1 - angle2)/2;
		if (angle1<angle2) {
			angle += Math.PI;
		}

		double ry = Math.sin(angle) * distance;
		double rx = Math.cos(angle) * distance;

		// The new point is built with current's coordinate factory.
		return ImmutableGeoObjectFactory.createImmutablePoint(current.getCoordinateFactory().createCoordinate(current.getX() + rx, current.getY() + ry));
	} //end ImmutablePoint moveOnAngel


	@Override
	public int preCalcSteps() {
		return 0; //no steps
	}


	@Override
	protected void validateInput() throws InputDataValidationException {
		// An empty list has no ring to close.
		if (points.isEmpty()) {
			throw new InputDataValidationException();
		}

		// consecutive parts must share their end points and the whole ring must be closed
		Iterator<List<ImmutablePoint>> iter = points.iterator();
		List<ImmutablePoint> pred = iter.next();
		ImmutablePoint first = pred.get(0);
		List<ImmutablePoint> succ = pred;
		while (iter.hasNext()) {
			succ = iter.next();
			ImmutablePoint predLast = pred.get(pred.size() - 1);
			ImmutablePoint succFirst = succ.get(0);

			if(!predLast.equals(succFirst)) {
				throw new InputDataValidationException();
			}

			pred = succ;
		}

		// With a single part, that part's first and last points must be equal.
		ImmutablePoint last = pred.get(pred.size() - 1);
		if (!first.equals(last)) {
			throw new InputDataValidationException();
		}
	}

} //end PolygonShrinker
