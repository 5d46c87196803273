/*
 * Evaluates the name parameter, takes the function stored under that name in the variables map and
 * evaluates it against the same map.
 */
package org.ralsarix.util.function;

import java.util.Map;

public class DefaultFetchFunction<R> extends AbstractUnaryFunction<R, String> {

	private static final long serialVersionUID = 8492069579591295266L;

	public DefaultFetchFunction(Function<String> name) {
		super(name);
	}

	public DefaultFetchFunction(String name) {
		super(new DefaultConstantFunction<String>(name));
	}

	@SuppressWarnings("unchecked")
	@Override
	public R evaluate(Map<String, Function<?>> variables) {
		// An unknown name makes get return null, so this call throws a NullPointerException.
		return (R) variables.get(function.evaluate(variables)).evaluate(variables);
	}

}
