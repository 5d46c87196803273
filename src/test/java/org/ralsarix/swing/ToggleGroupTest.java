/*
 * Checks that ToggleGroup deselects an action that was already on when the group was built once
 * another is selected.
 */
package org.ralsarix.swing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToggleGroupTest {

	private static AbstractToggleAction action(boolean on) {
		// The action's turnOn and turnOff are empty, and only its selected state is checked.
		return new AbstractToggleAction("tool", on) {
			private static final long serialVersionUID = 1L;

			public void turnOn() {
			}

			public void turnOff() {
			}
		};
	}

	@Test
	public void selectingAnotherActionTurnsOffTheOneSelectedWhenAdded() {
		AbstractToggleAction first = action(true);
		AbstractToggleAction second = action(false);
		new ToggleGroup(first, second);

		// Selecting the second action must deselect the first, which was on before the group
		// existed.
		second.setSelected(true);

		assertTrue(second.isSelected());
		assertFalse(first.isSelected());
	}
}
