package org.ralsarix.util.algorithm;

/**
 * One part of an algorithm, working on input of type T.
 */
public interface SubAlgorithm<T> {

	/**
	 * The number of steps the part takes for the input.
	 */
	int preCalcSteps(T input);

}
