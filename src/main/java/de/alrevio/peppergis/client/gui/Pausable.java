/*
 * Lets a running task be paused and later resumed.
 */
package de.alrevio.peppergis.client.gui;

public interface Pausable {
	void pause();
	void resume();
}
