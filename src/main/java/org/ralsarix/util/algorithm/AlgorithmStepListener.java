package org.ralsarix.util.algorithm;

import java.util.EventListener;

/**
 * Told after each finished step of an algorithm.
 */
public interface AlgorithmStepListener extends EventListener {

	void algorithmStepPerformed(AlgorithmStepEvent event);

}
