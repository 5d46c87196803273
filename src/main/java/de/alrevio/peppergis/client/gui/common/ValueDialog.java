package de.alrevio.peppergis.client.gui.common;

/**
 * A dialog whose displayed values can be (re)filled.
 */
public interface ValueDialog {
	/**
	 * Refreshes every displayed value; may be called repeatedly.
	 */
	public void fillValues();
}
