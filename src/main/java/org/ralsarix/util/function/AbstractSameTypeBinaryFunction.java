package org.ralsarix.util.function;

/**
 * @param <R > the return type of the evaluation
 * @param <P > the type of the parameters
 */
public abstract class AbstractSameTypeBinaryFunction<R, P> extends AbstractBinaryFunction<R, P, P> {

	/**
	 * Both parameters share type P, which lets subclasses compare the two results with each other
	 * directly.
	 */
	private static final long serialVersionUID = 8781194499616340408L;

	/**
	 * Constructor
	 * @param function1 the function parameter he will use to evaluate the value
	 * @param function2 the function parameter he will use to evaluate the value
	 */
	public AbstractSameTypeBinaryFunction(Function<P> function1, Function<P> function2) {
		super(function1, function2);
	}
	
	/**
	 * Constructor
	 */
	public AbstractSameTypeBinaryFunction() {
		super();
	}

}
