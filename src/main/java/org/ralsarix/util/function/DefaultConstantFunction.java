package org.ralsarix.util.function;

import java.util.Map;

/**
 * This function is a special function that is used to store a value.
 * @param <R> the return type of the function (which is the stored value)
 */
public class DefaultConstantFunction<R> implements Function<R> {

	private static final long serialVersionUID = 5871198664982797758L;

	protected R value;

	/**
	 * Constructor
	 */
	public DefaultConstantFunction()
	{
		// With no value given, evaluate returns null.
		value = null;
	}

	/**
	 * Constructor
	 */
	public DefaultConstantFunction(R value)
	{
		this.value = value;
	}

	/**
	 * Evaluate (a.k.a. return the stored value)
	 * @param variables the map of the current variables used for evaluation
	 * @return the stored value
	 */
	@Override
	public R evaluate(Map<String, Function<?>> variables)
	{
		// The variables are ignored, and the same stored instance is returned every time.
		return value;
	}

	/**
	 * @return the number of function parameter this function has (which is 0 of course)
	 */
	@Override
	public int countParameter()
	{
		return 0;
	}

	/**
	 * The edit operation. Nothing happens here because we do not have any parameters :)
	 * @param index
	 * @param function
	 */
	@Override
	public void setParameter(int index, Function<?> function)
	{
	}
}
