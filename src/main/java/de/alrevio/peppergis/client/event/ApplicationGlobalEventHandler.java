/*
 * Declares one hook that takes any application message and returns a boolean result.
 */
package de.alrevio.peppergis.client.event;

public interface ApplicationGlobalEventHandler {

	public boolean fireApplicationMessage(ApplicationMessage<?> message);
}
