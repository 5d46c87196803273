/*
 * Objection statuses plus static helpers that return fixed groupings: the listed statuses, the
 * open ones tracked for time, the closed ones and the ones that need a stop.
 */
package de.alrevio.peppergis.type;

import de.alrevio.util.collection.CollectionUtil;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public enum ObjectionStatus {
	NEW, 
	
	CLARIFICATION_CONTROLLER,
	CLARIFICATION_DELIVERER,
	CLARIFICATION_SALES_INSPECTOR,
	SUBSEQUENT_DELIVERY,
	RETRIEVE_PACKAGE,

	CLOSED_VOID,
	CLOSED_RECTIFIED,
	NO_AREA,
	NO_ORDER,
	CLOSED_AUTO;
	
	/**
	 * Omits NO_AREA and NO_ORDER, which appear in none of the other three groupings either.
	 */
	public static List<ObjectionStatus> list() {
		return CollectionUtil.buildArrayList(NEW, CLARIFICATION_CONTROLLER, CLARIFICATION_DELIVERER, CLARIFICATION_SALES_INSPECTOR, SUBSEQUENT_DELIVERY, RETRIEVE_PACKAGE, CLOSED_VOID, CLOSED_RECTIFIED, CLOSED_AUTO);
	}

	/**
	 * Returns a new EnumSet on each call; these six statuses together with closed() make up
	 * exactly the nine in list().
	 */
	public static Set<ObjectionStatus> forTimeTracking() {
		return EnumSet.of(NEW, CLARIFICATION_CONTROLLER, CLARIFICATION_DELIVERER, CLARIFICATION_SALES_INSPECTOR, SUBSEQUENT_DELIVERY, RETRIEVE_PACKAGE);
	}
	
	public static Set<ObjectionStatus> closed() {
		return EnumSet.of(CLOSED_VOID, CLOSED_RECTIFIED, CLOSED_AUTO);
	}

	public static Set<ObjectionStatus> needStop() {
		return EnumSet.of(SUBSEQUENT_DELIVERY, RETRIEVE_PACKAGE);
	}
}
