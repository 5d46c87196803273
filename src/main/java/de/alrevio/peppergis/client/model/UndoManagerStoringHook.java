/*
 * Single-method callback returning a boolean, so it can be given as a lambda.
 */
package de.alrevio.peppergis.client.model;

public interface UndoManagerStoringHook {

	public boolean hook();
}
