package de.alrevio.peppergis.client.gui;

/**
 * Schnittstelle für das Pausieren des Gui von außen her
 */
public interface ExternalPausable extends Pausable{
	/**
	 * Pausiere von Hand
	 */
	void pauseExternal();
	
	/**
	 * Nehme freiegbene Pause zurück
	 */
	void unlockResumeExternal();
}
