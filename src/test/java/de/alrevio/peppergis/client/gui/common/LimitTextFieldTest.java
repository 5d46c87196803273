package de.alrevio.peppergis.client.gui.common;

import static org.junit.Assert.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.Test;

public class LimitTextFieldTest {

	/**
	 * The text the field is built with stays and counts toward the limit: with "abc" and limit 5,
	 * typing "defgh" adds only "de".
	 */
	@Test
	public void theInitialTextStaysAndCountsTowardTheLimit() throws BadLocationException {
		LimitTextField field = new LimitTextField("abc", 10);
		field.setLimit(5);
		Document document = field.getDocument();
		document.insertString(document.getLength(), "defgh", null);

		assertEquals("abcde", field.getText());
	}
}
