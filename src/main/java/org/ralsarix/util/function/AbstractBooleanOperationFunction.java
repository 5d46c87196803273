package org.ralsarix.util.function;

/**
 * Base for binary predicates whose two parameters share one type and whose result is a Boolean.
 */
public abstract class AbstractBooleanOperationFunction<P> extends AbstractSameTypeBinaryFunction<Boolean, P> {

	private static final long serialVersionUID = 2138196034261084252L;

	/**
	 * Constructor
	 */
	public AbstractBooleanOperationFunction() {
		super();
	}

	/**
	 * Constructor
	 * @param function1 the function parameter he will use to evaluate the value
	 * @param function2 the function parameter he will use to evaluate the value
	 */
	public AbstractBooleanOperationFunction(Function<P> function1, Function<P> function2) {
		super(function1, function2);
	}
}
