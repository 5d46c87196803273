/*
 * Accepts text with at least one character on each side of an @ sign.
 */
package de.alrevio.peppergis.client.gui.common.format;

public class EmailFormat extends PatternFormat {

	private static final long serialVersionUID = -8482341408239073914L;

	public EmailFormat() {
		super("^(.+)@(.+)$");
	}

}
