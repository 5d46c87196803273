/*
 * Base class for a long task that reports its progress. run sizes the work with preCalcSteps,
 * checks the input with validateInput, then calls perform, which reports progress through the
 * finishStep methods. Each report updates the remaining and total step counts. When listeners are
 * registered, it also fires an AlgorithmStepEvent with an estimate of the time left. An
 * AlgorithmException from validation or perform is kept, so callers can query the outcome once the
 * run is over.
 */
package org.ralsarix.util.algorithm;

import javax.swing.event.EventListenerList;

public abstract class Algorithm implements Runnable {

	private EventListenerList listeners;
	private int stepsLeft;
	private int stepsTotal;
	private long startTime;
	private AlgorithmException algorithmException;

	public void addAlgorithmStepListener(AlgorithmStepListener listener) {
		if (this.listeners == null) {
			this.listeners = new EventListenerList();
		}
		this.listeners.add(AlgorithmStepListener.class, listener);
	}

	public void removeAlgorithmStepListener(AlgorithmStepListener listener) {
		if (this.listeners != null) {
			this.listeners.remove(AlgorithmStepListener.class, listener);
		}
	}

	/**
	 * With asThread true this returns at once, so the outcome getters describe the run only after
	 * it has ended.
	 */
	public void start(boolean asThread) {
		if (asThread) {
			new Thread(this).start();
		} else {
			this.run();
		}
	}

	@Override
	public final void run() {
		// preCalcSteps runs before validateInput, so it must cope with input that later fails
		// validation.
		this.stepsTotal = this.preCalcSteps();
		this.stepsLeft = this.stepsTotal;
		this.startTime = System.currentTimeMillis();
		// Only AlgorithmException is kept for wasSuccessful(); runtime exceptions propagate to
		// the caller or end the thread.
		try {
			this.validateInput();
			this.perform();
		} catch (AlgorithmException e) {
			this.algorithmException = e;
		}
	}

	protected abstract void perform() throws AlgorithmException;

	public abstract int preCalcSteps();

	protected void finishStep() {
		this.finishStep(1, this.stepsTotal);
	}

	protected void finishStep(int stepsTotal) {
		this.finishStep(1, stepsTotal);
	}

	protected void finishSteps(int steps) {
		this.finishStep(steps, this.stepsTotal);
	}

	/**
	 * A positive stepsTotal replaces the total. Finishing more steps than are left sets left to 0
	 * and grows the total by the excess: with total 10 and left 1, finishing 3 gives total 12 and
	 * left 0.
	 */
	protected void finishStep(int steps, int stepsTotal) {
		this.stepsLeft -= steps;
		if (stepsTotal > 0) {
			this.stepsTotal = stepsTotal;
		}
		if (this.stepsLeft < 0) {
			this.stepsTotal -= this.stepsLeft;
			this.stepsLeft = 0;
		}
		if (this.listeners != null) {
			long time = System.currentTimeMillis() - this.startTime;
			// Scales the elapsed time by steps left over steps done: total 10, left 9 and 2000 ms
			// elapsed give 2000 * 9 / 1 = 18000 ms estimated.
			time = (long) (time * ((double) this.stepsLeft / (this.stepsTotal - this.stepsLeft)));
			AlgorithmStepEvent event = new AlgorithmStepEvent(this, this.stepsLeft, this.stepsTotal, time);
			this.fireEvent(event);
		}
	}

	protected void finishTotal() {
		this.finishSteps(this.stepsLeft);
	}

	protected void fireEvent(AlgorithmStepEvent event) {
		if (this.listeners != null) {
			for (Object listener : this.listeners.getListeners(AlgorithmStepListener.class)) {
				((AlgorithmStepListener) listener).algorithmStepPerformed(event);
			}
		}
	}

	public boolean wasSuccessful() {
		return this.algorithmException == null;
	}

	public boolean wasInputDataValidationError() {
		return this.algorithmException instanceof InputDataValidationException;
	}

	public AlgorithmException getAlgorithmException() {
		return algorithmException;
	}

	protected int getStepsLeft() {
		return this.stepsLeft;
	}

	protected abstract void validateInput() throws InputDataValidationException;

}
