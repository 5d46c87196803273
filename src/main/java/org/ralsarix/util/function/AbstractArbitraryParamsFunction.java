package org.ralsarix.util.function;

import java.util.ArrayList;
import java.util.List;

/**
 * The AbstractArbitraryParamFunction is a function that can handle an arbitrary number of parameters.
 *
 * @param <P > the return type of the evaluate function and of the function parameters
 */
public abstract class AbstractArbitraryParamsFunction<P> implements Function<P> {

	private static final long serialVersionUID = 5669593483418821074L;

	protected List<Function<P>> functionParams;

	/**
	 * Constructor
	 */
	public AbstractArbitraryParamsFunction()
	{
		functionParams = new ArrayList<Function<P>>();
	}

	/**
	 * Constructor
	 */
	@SuppressWarnings("unchecked")
	public AbstractArbitraryParamsFunction(Function<P>... functionParams)
	{
		// The parameters are copied, so later changes to the caller's array do not alter this
		// function.
		this.functionParams = new ArrayList<Function<P>>(functionParams.length);
		for (Function<P> function : functionParams) {
			this.functionParams.add(function);
		}
	}

	/**
	 * Constructor
	 */
	public AbstractArbitraryParamsFunction(List<Function<P>> functionParams)
	{
		// The list is copied as well, so the caller's list and this function stay independent.
		this.functionParams = new ArrayList<Function<P>>(functionParams.size());
		this.functionParams.addAll(functionParams);
	}

	/**
	 * @return the number of parameters this function has -> -1 because the function can handle an arbitrary number of
	 *         parameters
	 */
	@Override
	public int countParameter()
	{
		// A negative count means any number of parameters, per the Function contract.
		return -1;
	}

	/**
	 * Set the parameter at the given index to the given function parameter.
	 * @param index The index of the parameter
	 * @param function The function parameter
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setParameter(int index, Function<?> function)
	{
		// List.set only replaces an existing slot. An index at or beyond the current size throws
		// IndexOutOfBoundsException instead of appending. The cast is unchecked, so a wrong type
		// surfaces only at evaluation.
		functionParams.set(index, (Function<P>) function);
	}
}
