package org.ralsarix.util.function;

/**
 * @param <R > the return type of the evaluation method
 * @param <P1 > the type of the first function parameter
 * @param <P2 > the type of the second function parameter
 */
public abstract class AbstractBinaryFunction<R, P1, P2> implements Function<R> {

	private static final long serialVersionUID = 1235924268753285260L;

	protected Function<P1> function1;
	protected Function<P2> function2;

	/**
	 * Constructor
	 */
	public AbstractBinaryFunction()
	{
		// Both parameters stay null until setParameter fills them, and evaluating before that
		// fails.
		function1 = null;
		function2 = null;
	}

	/**
	 * Constructor
	 * @param function1 the function parameter he will use to evaluate the value
	 * @param function2 the function parameter he will use to evaluate the value
	 */
	public AbstractBinaryFunction(Function<P1> function1, Function<P2> function2)
	{
		this.function1 = function1;
		this.function2 = function2;
	}

	/**
	 * @return The number of parameter of this function object. This function will always return 2.
	 */
	@Override
	public int countParameter()
	{
		return 2;
	}

	/**
	 * Set the parameter at the given index of the given function parameter.
	 * @param index the index at which to set the param
	 * @param function the function that will be set
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setParameter(int index, Function<?> function)
	{
		// Only 0 and 1 are used. Any other index is silently ignored. The casts are unchecked, so
		// a mismatched type shows up at evaluation.
		switch (index) {
		case 0:
			function1 = (Function<P1>) function;
			break;
		case 1:
			function2 = (Function<P2>) function;
			break;
		}
	}
}
