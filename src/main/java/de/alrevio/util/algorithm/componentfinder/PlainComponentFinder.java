/*
 * Component finder whose result is the base class's list of closed point lists, returned
 * unchanged, with no progress steps added beyond the base count.
 */
package de.alrevio.util.algorithm.componentfinder;

import de.alrevio.util.geo.ImmutablePoint;

import java.util.List;

public class PlainComponentFinder extends AbstractComponentFinder<List<List<ImmutablePoint>>> {

	public PlainComponentFinder(List<ImmutablePoint> points) {
		super(points);
	}
	
	@Override
	protected List<List<ImmutablePoint>> transformResult(List<List<ImmutablePoint>> componentPoints) {
		return componentPoints;
	}
	
	@Override
	protected int preCalcAdditionalSteps(List<ImmutablePoint> points) {
		return 0;
	}

}
