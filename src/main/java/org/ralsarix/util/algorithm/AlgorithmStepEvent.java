/*
 * Progress report fired by Algorithm.finishStep, carrying the steps left, the current total and an
 * estimated time left, plus an optional note.
 */
package org.ralsarix.util.algorithm;

import java.util.EventObject;

public class AlgorithmStepEvent extends EventObject {

	private static final long serialVersionUID = -396219827962731039L;

	private int stepsLeft;
	private int stepsTotal;
	private long timeMillisLeft;
	private String note;

	public AlgorithmStepEvent(Object source, int stepsLeft, int stepsTotal, long timeMillisLeft) {
		super(source);
		this.stepsLeft = stepsLeft;
		this.stepsTotal = stepsTotal;
		this.timeMillisLeft = timeMillisLeft;
	}
	
	public AlgorithmStepEvent(Object source, int stepsLeft, int stepsTotal, long timeMillisLeft, String note) {
		super(source);
		this.stepsLeft = stepsLeft;
		this.stepsTotal = stepsTotal;
		this.timeMillisLeft = timeMillisLeft;
		this.note = note;
	}

	public int getStepsLeft() {
		return this.stepsLeft;
	}

	public int getStepsTotal() {
		return this.stepsTotal;
	}

	public long getCalcTimeMillis() {
		// Returns the estimated milliseconds remaining as computed in Algorithm.finishStep, not
		// the time spent.
		return this.timeMillisLeft;
	}
	
	/**
	 * Null when the four-argument constructor was used.
	 */
	public String getNote() {
		return this.note;
	}

}
