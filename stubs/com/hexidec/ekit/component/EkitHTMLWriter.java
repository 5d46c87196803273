package com.hexidec.ekit.component;

import java.io.IOException;
import java.io.StringWriter;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Stand-in (part of the small replacement of the Ekit HTML editor, see EkitCoreSpell).
 * Writes an HTML document of the editor as HTML text.
 */
public final class EkitHTMLWriter {

	private EkitHTMLWriter() {
	}

	public static String toString(HTMLDocument document) throws IOException, BadLocationException {
		StringWriter writer = new StringWriter();
		new HTMLEditorKit().write(writer, document, 0, document.getLength());
		return writer.toString();
	}
}
