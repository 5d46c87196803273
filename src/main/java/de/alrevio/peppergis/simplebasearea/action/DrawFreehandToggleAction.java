/*
 * Toggle action built on AbstractToggleAction whose turnOn and turnOff overrides contain no
 * statements.
 */
package de.alrevio.peppergis.simplebasearea.action;

import org.ralsarix.swing.AbstractToggleAction;

public class DrawFreehandToggleAction extends AbstractToggleAction {

	private static final long serialVersionUID = -8744792998425087405L;

	@Override
	public void turnOn() {
	}

	@Override
	public void turnOff() {
	}
}
