/*
 * Accepts an optional leading plus followed by digits, spaces, slashes and parentheses; empty text
 * also matches.
 */
package de.alrevio.peppergis.client.gui.common.format;

public class PhoneNumberFormat extends PatternFormat {

	private static final long serialVersionUID = 1406011522301772131L;

	public PhoneNumberFormat() {
		super("^(\\+)?(\\d| |/|\\(|\\))*$");
	}

}
