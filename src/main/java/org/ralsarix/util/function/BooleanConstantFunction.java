/*
 * A constant function holding a Boolean, with shared TRUE and FALSE instances; evaluation ignores
 * the variables.
 */
package org.ralsarix.util.function;

public class BooleanConstantFunction extends DefaultConstantFunction<Boolean> {

	private static final long serialVersionUID = -5390354751509149941L;

	public static final BooleanConstantFunction FALSE =
			new BooleanConstantFunction(false);

	public static final BooleanConstantFunction TRUE =
			new BooleanConstantFunction(true);

	/**
	 * The value stays null through the parent's no-argument constructor.
	 */
	public BooleanConstantFunction() {
	}

	public BooleanConstantFunction(Boolean value) {
		super(value);
	}

}
