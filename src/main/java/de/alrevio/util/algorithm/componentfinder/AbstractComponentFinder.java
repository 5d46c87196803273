package de.alrevio.util.algorithm.componentfinder;

import de.alrevio.util.geo.ImmutablePoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.InputDataValidationException;

/**
 * Splits a point sequence into closed rings at repeated points, then lets the subclass turn the
 * rings into its result type.
 */
public abstract class AbstractComponentFinder<T> extends Algorithm {
	private List<ImmutablePoint> points;
	private T result;

	public AbstractComponentFinder(List<ImmutablePoint> points) {
		this.points = points;
	}

	@Override
	protected void perform() {
		List<List<ImmutablePoint>> componentPoints = createConsistentPolygons(this.points);
		this.result = transformResult(componentPoints);
	}

	protected abstract T transformResult(List<List<ImmutablePoint>> componentPoints);
	
	protected abstract int preCalcAdditionalSteps(List<ImmutablePoint> points);

	public T getResult() {
		return this.result;
	}

	@Override
	public int preCalcSteps() {
		// One step per input point for the split, plus whatever the subclass needs in
		// transformResult.
		return this.points.size() + preCalcAdditionalSteps(this.points);
	}
	
	/**
	 * transform this list of multiple multi points into a list multipoint
	 * polygon. Every polygon is closed, therefore the algorithm will find
	 * several closed polygons (simple polygons with no intersections)
	 * 
	 * @param inputPoints the points to split into closed point lists
	 * @return the closed point lists that were found
	 */
	private List<List<ImmutablePoint>> createConsistentPolygons(List<ImmutablePoint> inputPoints) {
		List<List<ImmutablePoint>> polygonPointList = new ArrayList<List<ImmutablePoint>>();

		// iterate over all multi points
		Iterator<ImmutablePoint> iterator = inputPoints.iterator();
		ImmutablePoint immutablePoint;
		Stack<ImmutablePoint> stack = new Stack<ImmutablePoint>();
		// Mirrors the stack so the repeat test does not have to search it. The set and the stack
		// always hold the same points.
		Set<ImmutablePoint> pointsInStack = new HashSet<ImmutablePoint>();
		while (iterator.hasNext()) {
			immutablePoint = iterator.next();
			if (pointsInStack.add(immutablePoint) == true) {
				// add each point to the end of the stack
				stack.push(immutablePoint);
			} else {
				// if a point appears twice a closed polygon is found. Move all
				// points from the stack after the
				// seccond point of the current point to a new point list.
				List<ImmutablePoint> polygonPoints = new LinkedList<ImmutablePoint>();
				polygonPoints.add(immutablePoint);
				ImmutablePoint polygonPoint = null;
				// Pops back to the earlier occurrence of the repeated point. For example, A,B,C,A
				// yields the ring [B,C,A], with the repeated point last.
				while (immutablePoint.equals(polygonPoint = stack.pop()) == false) {
					polygonPoints.add(0, polygonPoint);
					pointsInStack.remove(polygonPoint);
				}
				// The repeated point goes back on the stack so it can close another ring. For
				// example, A,B,C,A,D,E,A yields two rings.
				stack.push(immutablePoint);
				pointsInStack.add(immutablePoint);

				// An immediate repeat such as A,A gives a one-point list and is dropped. Points
				// never repeated stay on the stack and are not returned.
				if (polygonPoints.size() > 1) {
					polygonPointList.add(polygonPoints);
				}
			}
			finishStep();
		}
		return polygonPointList;
	}


	@Override
	protected void validateInput() throws InputDataValidationException {
	}

}
