package org.ralsarix.util.function;

/**
 * @param <R > the return type of the evaluate function
 * @param <P > the function parameter type
 */
public abstract class AbstractUnaryFunction<R, P> implements Function<R> {

	private static final long serialVersionUID = 5889227811885929847L;

	protected Function<P> function;

	/**
	 * Constructor
	 */
	public AbstractUnaryFunction()
	{
		// The parameter stays null until setParameter is called, and evaluating before that fails.
		function = null;
	}

	/**
	 * Constructor
	 * @param function the function parameter this function will use to evaluate the value
	 */
	public AbstractUnaryFunction(Function<P> function)
	{
		this.function = function;
	}

	/**
	 * @return the number of parameters this function has -> always 1 in this case
	 */
	@Override
	public int countParameter()
	{
		return 1;
	}

	/**
	 * This sets the function paramater of this function. It should be always set at index 0 because unary
	 * functions only have one paramter.
	 * @param index the index at which to set the function parameter
	 * @param function the function value that will be set
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setParameter(int index, Function<?> function)
	{
		// The index is ignored: any index replaces the single parameter. The cast is unchecked.
		this.function = (Function<P>) function;
	}
}
