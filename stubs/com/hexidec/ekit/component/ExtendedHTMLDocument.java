package com.hexidec.ekit.component;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Stand-in (part of the small replacement of the Ekit HTML editor, see EkitCoreSpell).
 * The HTML document of the editor, which can change an attribute of an element in place.
 */
public class ExtendedHTMLDocument extends HTMLDocument {

	private static final long serialVersionUID = 1L;

	public ExtendedHTMLDocument(StyleSheet styles) {
		super(styles);
	}

	/**
	 * Sets the attribute of the element, e.g. the source of an image, and tells the listeners.
	 */
	public void replaceAttribute(Element element, Object name, Object value) {
		writeLock();
		try {
			((AbstractDocument.AbstractElement) element).addAttribute(name, value);
			DefaultDocumentEvent event = new DefaultDocumentEvent(element.getStartOffset(),
					element.getEndOffset() - element.getStartOffset(), DocumentEvent.EventType.CHANGE);
			event.end();
			fireChangedUpdate(event);
		} finally {
			writeUnlock();
		}
	}
}
