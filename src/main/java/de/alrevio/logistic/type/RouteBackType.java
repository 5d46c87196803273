/*
 * Four constants; forCalculation returns a list of NONE, ANY and POI and leaves out FIRST_STOP.
 */
package de.alrevio.logistic.type;

import de.alrevio.util.collection.CollectionUtil;

import java.util.List;

public enum RouteBackType {

	NONE, ANY, POI, FIRST_STOP;

	public static List<RouteBackType> forCalculation() {
		return CollectionUtil.buildArrayList(NONE, ANY, POI);
	}

}
