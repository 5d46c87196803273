/*
 * Checked exception with no fields or messages of its own.
 */
package de.alrevio.util.collection;

public class InvalidIntervalOrderException extends Exception {
	private static final long serialVersionUID = -7323645411595457520L;
}
