/*
 * Drives a Swing progress monitor from algorithm step events, setting its maximum to the event's
 * total and its progress to the steps already done.
 */
package org.ralsarix.swing.algorithm;

import java.awt.Component;

import javax.swing.ProgressMonitor;

import org.ralsarix.util.algorithm.AlgorithmStepEvent;
import org.ralsarix.util.algorithm.AlgorithmStepListener;

public class AlgorithmProgressMonitor extends ProgressMonitor implements
		AlgorithmStepListener {

	public AlgorithmProgressMonitor(Component parentComponent, Object message) {
		super(parentComponent, message, "", 0, -1);
	}

	@Override
	public void algorithmStepPerformed(AlgorithmStepEvent event) {
		int stepsTotal = event.getStepsTotal();
		setMaximum(stepsTotal);
		// For example, 40 total with 15 left shows 25 of 40.
		setProgress(stepsTotal - event.getStepsLeft());
		setNote(event.getNote());
	}

}
