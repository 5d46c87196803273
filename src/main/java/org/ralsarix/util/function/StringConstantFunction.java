/*
 * A constant string function that can be used where a StringFunction is expected.
 */
package org.ralsarix.util.function;

public class StringConstantFunction extends DefaultConstantFunction<String> implements StringFunction {

	private static final long serialVersionUID = -8408812455279166518L;
	
	public StringConstantFunction() {
		// Stores an empty string rather than null.
		super("");
	}
	
	public StringConstantFunction(String value) {
		super(value);
	}
}
