package org.ralsarix.util.function;

/**
 * This class represents a fetch function, i.e. a function to get another functions value from the value memory. The return type is a String object.
 */
public class StringFetchFunction extends DefaultFetchFunction<String> implements StringFunction {
	
	/**
	 * The fetched value is not checked to be a String at the point where it is fetched.
	 */
	private static final long serialVersionUID = -3595987850772122258L;
	
	public StringFetchFunction(Function<String> name) {
		super(name);
	}
	
	public StringFetchFunction(String name) {
		super(name);
	}
}
