/*
 * Serializable settings holder with two flags fixed at construction and a stop sort type that can
 * be changed later and falls back to DEFAULT when unset.
 */
package de.alrevio.peppergis.tour;

import java.io.Serializable;

public class CorridorPlanParameter implements Serializable {

	private static final long serialVersionUID = -7773016210577917169L;

	
	private boolean findStop;
	private boolean dateMatching;
	private StopSortType stopSortType;
	
	public CorridorPlanParameter(boolean findStop, boolean dateMatching) {
		this.findStop = findStop;
		this.dateMatching = dateMatching;
	}
	
	public boolean isFindStop() {
		return findStop;
	}

	public boolean isDateMatching() {
		return dateMatching;
	}

	public StopSortType getStopSortType() {
		// A null sort type, whether never set or set to null, is replaced here and stored, so
		// callers never receive null.
		if (stopSortType == null) {
			stopSortType = StopSortType.DEFAULT;
		}
		return stopSortType;
	}

	public void setStopSortType(StopSortType stopSortType) {
		this.stopSortType = stopSortType;
	}

	public static enum StopSortType {
		DEFAULT, IMPORT_DATE, PRIORITY;
	}
}
