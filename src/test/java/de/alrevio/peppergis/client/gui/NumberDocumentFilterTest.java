/*
 * Checks that NumberDocumentFilter drops every non-digit from inserted and replacing text alike.
 */
package de.alrevio.peppergis.client.gui;

import static org.junit.Assert.assertEquals;

import javax.swing.text.PlainDocument;

import org.junit.Test;

public class NumberDocumentFilterTest {

	@Test
	public void keepsOnlyTheDigitsOfTypedAndPastedText() throws Exception {
		PlainDocument document = new PlainDocument();
		document.setDocumentFilter(new NumberDocumentFilter());
		document.insertString(0, "12a-3", null);
		// Replaces the "2" of "123" with the digits "99", giving "1993".
		document.replace(1, 1, " 9x9 ", null);
		assertEquals("1993", document.getText(0, document.getLength()));
	}
}
