/*
 * Evaluates both parameters and reports whether their results differ, treating two nulls as equal.
 */
package org.ralsarix.util.function;

import java.util.Map;

public class NotEqualsFunction<P> extends AbstractBooleanOperationFunction<P> {

	private static final long serialVersionUID = 9202366435503185134L;

	public NotEqualsFunction() {
		super();
	}

	public NotEqualsFunction(Function<P> function1, Function<P> function2) {
		super(function1, function2);
	}

	@Override
	public Boolean evaluate(Map<String, Function<?>> variables) {
		P p1 = function1.evaluate(variables);
		P p2 = function2.evaluate(variables);
		// A null first value differs only from a non-null second; otherwise the negated equals
		// decides.
		return (p1 == null) ? p2 != null : !p1.equals(p2);
	}
}
