/*
 * Lets the user pick the CSV separator and the text quote character from two combo boxes, laid out
 * in one row as label, box, label, box.
 */
package de.alrevio.util.swing.csv;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CsvSettingsPane extends JPanel {
	private static final long serialVersionUID = 7897028473454596018L;
	private JComboBox separatorBox;
	private JComboBox textBox;

	public CsvSettingsPane() {
		super(new GridLayout(1, 4));
		
		// Separator
		add(new JLabel("Separator"));
		separatorBox = new JComboBox(new CharacterItem[] {new CharacterItem(';', ";"), new CharacterItem(',', ","), new CharacterItem('\t', "Tab")});
		add(separatorBox);

		// Text
		add(new JLabel("Text"));
		textBox = new JComboBox(new CharacterItem[] {new CharacterItem('"', "\""), new CharacterItem('\'', "'")});
		add(textBox);
	}

	/**
	 * Each box starts on its first item, so the default separator is ';' and the default quote is
	 * '"'.
	 */
	public char getSeparator() {
		return ((CharacterItem)separatorBox.getSelectedItem()).getC();
	}

	public char getText() {
		return ((CharacterItem)textBox.getSelectedItem()).getC();
	}

	/**
	 * Pairs a character with its display text; toString supplies the text shown in the box, so the
	 * tab separator appears as Tab.
	 */
	private class CharacterItem {
		private char c;
		private String name;

		public CharacterItem(char c, String name) {
			this.c = c;
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}

		public char getC() {
			return c;
		}
	}
}
