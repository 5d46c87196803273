package de.alrevio.peppergis.client.util;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Calls handleChange on every insert, removal and attribute change of the document. When
 * handleChange sets errorMessage, rollback runs after the document's notification is over, so it
 * may reset the text; errorMessage is cleared before that.
 */
public abstract class AbstractDocumentListener implements DocumentListener {

	protected String errorMessage;

	protected abstract void handleChange();

	/**
	 * Undoes an edit that handleChange refused. The default does nothing.
	 */
	protected void rollback() {
	}

	private void change() {
		errorMessage = null;
		handleChange();
		if (errorMessage != null) {
			final String message = errorMessage;
			SwingUtilities.invokeLater(() -> {
				errorMessage = message;
				rollback();
				errorMessage = null;
			});
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		change();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		change();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		change();
	}
}
