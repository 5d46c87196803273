package de.alrevio.util.convertor;

/**
 * provides two functions
 * 1. toParts separates a given string by the words in it
 * 2. toFormattedString creates a formatted string out of the parts
 *
 */
public interface Format {

	public abstract String[] toParts(String string);

	/**
	 * Every part is re-cased here, so parts from any toParts can be passed in.
	 */
	public abstract String toFormattedString(String[] parts);

}
