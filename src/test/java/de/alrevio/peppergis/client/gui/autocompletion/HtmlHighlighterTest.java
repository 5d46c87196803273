/*
 * Tests HtmlHighlighter.highlightText: every case-insensitive match is bolded, "&" is escaped, and
 * the result is wrapped in html tags.
 */
package de.alrevio.peppergis.client.gui.autocompletion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlHighlighterTest {

	@Test
	public void marksEveryMatchIgnoringCaseAndEscapesTheRest() {
		assertEquals("<html><b>Ber</b>lin &amp; <b>ber</b>n</html>", HtmlHighlighter.highlightText("Berlin & bern", "BER"));
	}

	@Test
	public void leavesTextWithoutSearchTextAsItIs() {
		// An empty search text returns the input raw, neither escaped nor wrapped.
		assertEquals("a<b", HtmlHighlighter.highlightText("a<b", ""));
		assertEquals("<html>Hamburg</html>", HtmlHighlighter.highlightText("Hamburg", "x"));
	}
}
