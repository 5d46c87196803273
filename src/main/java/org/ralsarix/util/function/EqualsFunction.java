/*
 * Evaluates both parameters and reports whether their results are equal, treating two nulls as
 * equal.
 */
package org.ralsarix.util.function;

import java.util.Map;

public class EqualsFunction<P> extends AbstractBooleanOperationFunction<P> {

	private static final long serialVersionUID = 2618708096471711853L;

	public EqualsFunction() {
		super();
	}

	public EqualsFunction(Function<P> function1, Function<P> function2) {
		super(function1, function2);
	}


	@Override
	public Boolean evaluate(Map<String, Function<?>> variables) {
		P p1 = function1.evaluate(variables);
		P p2 = function2.evaluate(variables);
		// A null first value matches only a null second; otherwise the first value's equals
		// decides.
		return (p1 == null) ? p2 == null : p1.equals(p2);
	}
}
