/*
 * A text field whose document cuts off inserted text beyond an optional maximum length. Each
 * constructor installs the restricted document, and setLimit passes the maximum to it.
 */
package de.alrevio.peppergis.client.gui.common;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Ein JTextField, bei dem die maximale Laenge gesetzt werden kann.
 * 
 */
public class LimitTextField extends JTextField {

	private static final long serialVersionUID = 4580614013751628055L;

	public LimitTextField() {
		init();
	}

	public LimitTextField(int columns) {
		super(columns);
		init();
	}

	public LimitTextField(String text, int columns) {
		super(text, columns);
		init();
	}

	public LimitTextField(String text) {
		super(text);
		init();
	}

	private void init() {
		// The superclass constructor has already put any initial text into the default document,
		// so that text is saved and set again after the swap.
		String text = getText();
		setDocument(new LengthRestrictedDocument());
		setText(text);
	}

	/**
	 * Null means no limit. A new limit does not shorten text that is already there; further
	 * inserts are refused until it is shorter than the limit.
	 */
	public void setLimit(Integer limit) {
		LengthRestrictedDocument document = (LengthRestrictedDocument) getDocument();
		document.setLimit(limit);
	}

	/**
	 * Teilt dem zu beschreibenden Dokument seine maximale Groesse mit.
	 * 
	 */
	private static class LengthRestrictedDocument extends PlainDocument {

		private static final long serialVersionUID = -2947137937413308149L;

		private Integer limit;

		public LengthRestrictedDocument() {
		}

		/**
		 * Nur insertString veraenden, ueber replace kann auch gelocht werden.
		 * 
		 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String,
		 *      javax.swing.text.AttributeSet)
		 */
		@Override
		public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
			if (str != null) {
				if (limit != null) {
					// For example, with limit 5 and 3 characters present, inserting "abcd" adds
					// only "ab"; at or over the limit, nothing is inserted and no exception is
					// thrown.
					int allowed = limit.intValue() - getLength();
					int nLength = Math.min(allowed, str.length());
					if (nLength > 0) {
						String s = str.substring(0, nLength);
						super.insertString(offs, s, attributes);
					}
				} else {
					super.insertString(offs, str, attributes);
				}
			}
		}

		public void setLimit(Integer limit) {
			this.limit = limit;
		}

	}

}
