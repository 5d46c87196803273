package org.ralsarix.util.function;

import java.io.Serializable;
import java.util.Map;

/**
 * This interface represents a combination of Functions and variables. Whenever
 * one of these functions is evaluated, the needed variables are taken from a
 * given function store.
 * 
 * @param <R >
 *            the return type of the evaluation method
 */
public interface Function<R> extends Serializable {

	/**
	 * This method evaluates this function object.
	 * 
	 * @param variables
	 *            This is a map that represents the values the variables of this
	 *            function object will get. Changing this map does not change
	 *            the function definition, hence this function can be evaluated
	 *            multiple times but may get different results if the variables
	 *            map contains other information of course
	 * @return the result value of the evaluation
	 */
	public R evaluate(Map<String, Function<?>> variables);

	/**
	 * This method tells how many parameters this function object expects. A
	 * result < 0 means that the number of parameters is arbitrary.
	 * 
	 * @return the number of parameters this function object expects
	 */
	public int countParameter();

	/**
	 * This method sets the parameter of this function at the specified index.
	 * 
	 * @param index
	 *            the index of the parameter that should be set
	 * @param function
	 *            the function object that will be set as a parameter
	 */
	public void setParameter(int index, Function<?> function);

}
