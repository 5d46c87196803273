/*
 * Serializable contract for a route's end state, with queries on fixed and POI ends and
 * transitions that return the new state. CalculateType and OptimizationType implement it.
 */
package de.alrevio.logistic.type;

import java.io.Serializable;

public interface RoutingType extends Serializable {
	public boolean isWithPoi();

	public boolean isStartWithPoi();

	public boolean isEndWithPoi();

	public boolean isStartFix();

	public boolean isEndFix();

	public RoutingType removeStartPoi(int blockSize);

	public RoutingType addStartBlock();
	public RoutingType addEndPoi();
	public RoutingType addStartPoi();
	public RoutingType removeEndPoi(int blockSize);
}
