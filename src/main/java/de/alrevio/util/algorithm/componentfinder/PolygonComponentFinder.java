/*
 * Assembles one ImmutablePolygon from the closed point lists found by the base class. Lists of
 * more than two points are split by orientation: clockwise ones become holes, and exactly one
 * counter-clockwise list must exist to form the shell. Zero or several counter-clockwise lists
 * raise an IllegalArgumentException that lists every component. One extra step per input point is
 * reserved, and each component finishes as many steps as it has points.
 */
package de.alrevio.util.algorithm.componentfinder;

import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.LinkedList;
import java.util.List;

public class PolygonComponentFinder extends AbstractComponentFinder<ImmutablePolygon> {

	public PolygonComponentFinder(List<ImmutablePoint> points) {
		super(points);
	}
	
	@Override
	protected int preCalcAdditionalSteps(List<ImmutablePoint> points) {
		return points.size();
	}

	@Override
	protected ImmutablePolygon transformResult(List<List<ImmutablePoint>> componentPoints) {
		List<List<ImmutablePoint>> holePoints = new LinkedList<List<ImmutablePoint>>();
		List<ImmutablePoint> outerPoints = null;
		for (List<ImmutablePoint> componentPointList : componentPoints) {
			int size = componentPointList.size();
			// Lists of two or fewer points enclose no area and are neither holes nor shell.
			if (size > 2) {
				if (GeoUtils.isClockwise(componentPointList)) {
					holePoints.add(componentPointList);
				} else {
					if (outerPoints != null) {
						throw new IllegalArgumentException("only one point list is allowed to be counter-clockwise\n"+getFormattedComponentString(componentPoints));
					}
					outerPoints = componentPointList;
				}
			}
			// Steps are finished for skipped short lists too, so progress still advances by each
			// component's full size.
			finishSteps(size);
		}

		if (outerPoints == null) {
			throw new IllegalArgumentException("at least one point list must be counter-clockwise\n"+getFormattedComponentString(componentPoints));
		}

		try {
			return ImmutableGeoObjectFactory.createImmutablePolygon(outerPoints, holePoints);
		} catch (IllegalPointCountException e) {
			// The checked IllegalPointCountException is rethrown wrapped in an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the text for the exception messages: each component starts a new line as
	 * [(x,y)(x,y)...], and the whole is enclosed by an opening [ and a closing ] on a final line.
	 */
	private String getFormattedComponentString(List<List<ImmutablePoint>> componentPoints) {
		StringBuilder sb = new StringBuilder("[");
		for (List<ImmutablePoint> component : componentPoints) {
			sb.append("\n[");
			for (ImmutablePoint point : component) {
				sb.append("(").append(point.getX()).append(",").append(point.getY()).append(")");
			}
			sb.append("]");
		}
		sb.append("\n]");
		return sb.toString();
	}
}
