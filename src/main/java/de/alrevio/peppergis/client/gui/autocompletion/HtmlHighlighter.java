package de.alrevio.peppergis.client.gui.autocompletion;

/**
 * Marks the parts of a text that match a search text in bold, as HTML for a Swing label.
 */
public final class HtmlHighlighter {

	private HtmlHighlighter() {
	}

	/**
	 * Every occurrence of highlight in text, ignoring case, is set in a b element, and the whole
	 * in an html element; the text around is escaped. For "Berlin" and "er" only "er" is bold. A
	 * null or empty highlight leaves the text as it is.
	 */
	public static String highlightText(String text, String highlight) {
		if (text == null || highlight == null || highlight.isEmpty()) {
			return text;
		}
		String lowerText = text.toLowerCase();
		String lowerHighlight = highlight.toLowerCase();
		StringBuilder sb = new StringBuilder("<html>");
		int from = 0;
		int index;
		while ((index = lowerText.indexOf(lowerHighlight, from)) >= 0) {
			sb.append(escape(text.substring(from, index))).append("<b>")
					.append(escape(text.substring(index, index + highlight.length()))).append("</b>");
			from = index + highlight.length();
		}
		return sb.append(escape(text.substring(from))).append("</html>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
