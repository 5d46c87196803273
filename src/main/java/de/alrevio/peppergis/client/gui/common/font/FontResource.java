/*
 * Names two font sources, LOCAL and FOP, with no further data or behavior.
 */
package de.alrevio.peppergis.client.gui.common.font;

public enum FontResource {
	LOCAL,
	FOP;
}
