/*
 * Lets one piece of a larger Algorithm report progress and fire events through its owner, so the
 * piece's steps count against the owner's totals. preCalcSteps lets the owner count the piece's
 * steps from its input.
 */
package org.ralsarix.util.algorithm;

public abstract class AbstractSubAlgorithm<T> implements SubAlgorithm<T> {

	private Algorithm algorithm;

	public AbstractSubAlgorithm(Algorithm algorithm) {
		super();
		this.algorithm = algorithm;
	}

	@Override
	public abstract int preCalcSteps(T input);

	protected void finishStep() {
		this.algorithm.finishStep();
	}

	protected void finishStep(int stepsTotal) {
		this.algorithm.finishStep(stepsTotal);
	}

	protected void finishStep(int steps, int stepsTotal) {
		this.algorithm.finishStep(steps, stepsTotal);
	}

	protected void fireEvent(AlgorithmStepEvent event) {
		this.algorithm.fireEvent(event);
	}

}
