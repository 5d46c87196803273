package de.alrevio.peppergis.client.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only digits into the document; other typed or pasted characters are dropped, so "12a"
 * becomes "12".
 */
public class NumberDocumentFilter extends DocumentFilter {

	@Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
		super.insertString(fb, offset, digits(string), attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		super.replace(fb, offset, length, digits(text), attrs);
	}

	static String digits(String text) {
		return text == null ? null : text.replaceAll("[^0-9]", "");
	}
}
