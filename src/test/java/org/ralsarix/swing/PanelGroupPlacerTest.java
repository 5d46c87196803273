/*
 * Lays out a grid whose second row has one field against two in the first, and checks that the
 * single field gets a positive width.
 */
package org.ralsarix.swing;

import static org.junit.Assert.assertTrue;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class PanelGroupPlacerTest {

	@Test
	public void gridWithRowsOfDifferentLengthIsLaidOut() {
		JPanel panel = new JPanel();
		JTextField shortRow = new JTextField(5);
		PanelGroupPlacer.createGroup(panel,
				new JComponent[][] { { new JTextField(5), new JTextField(5) }, { shortRow } },
				new String[][] { { "a", "b" }, { "c" } });

		// Sizing the panel to its preferred size and calling doLayout lays it out without showing
		// it.
		panel.setSize(panel.getPreferredSize());
		panel.doLayout();

		assertTrue(shortRow.getWidth() > 0);
	}
}
