/*
 * Shows one combined progress bar for several algorithms, starting from their precalculated step
 * counts and correcting the overall maximum and progress by the change each new event reports for
 * its source.
 */
package org.ralsarix.swing.algorithm;

import java.awt.Component;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.AlgorithmStepEvent;

public class ChainedAlgorithmProgressMonitor extends AlgorithmProgressMonitor {

	private Map<Object, Integer> totalSteps;
	
	private Map<Object, Integer> progressedStepCounts;
	
	private int totalProgress;

	private int totalCount = 0;

	public ChainedAlgorithmProgressMonitor(Component parentComponent, Object message, Collection<Algorithm> algorithms) {
		super(parentComponent, message);
		// Identity maps: an event's source must be the very Algorithm instance passed in, or its
		// totals are added alongside the precalculated count instead of replacing it.
		this.totalSteps = new IdentityHashMap<Object, Integer>();
		this.progressedStepCounts = new IdentityHashMap<Object, Integer>();
		

		for (Algorithm algorithm : algorithms) {
			// the precalculated step counts give the initial overall maximum
			int pre = algorithm.preCalcSteps();
			totalSteps.put(algorithm, pre);
			totalCount += pre;
		}

		totalProgress = 0;
	}

	@Override
	public void algorithmStepPerformed(AlgorithmStepEvent event) {
		Object source = event.getSource();

		Integer formerStepsTotal = totalSteps.get(source);
		if (formerStepsTotal == null) {
			formerStepsTotal = 0;
		}
		int stepsTotal = event.getStepsTotal();
		// For example, precalculated counts of 10 and 20 give a maximum of 30; an event from the
		// first with total 12 and 4 left raises the maximum to 32 and adds 8 to the progress.
		totalCount += (stepsTotal - formerStepsTotal);
		setMaximum(totalCount);
		totalSteps.put(source, stepsTotal);

		Integer formerProgressedCount = progressedStepCounts.get(source);
		if (formerProgressedCount == null) {
			formerProgressedCount = 0;
		}
		int progressed = stepsTotal - event.getStepsLeft();
		totalProgress += (progressed - formerProgressedCount);
		setProgress(totalProgress);
		progressedStepCounts.put(source, progressed);

		setNote(event.getNote());
	}

}
