/*
 * An editable combo box whose drop-down list is refilled with suggestions as the user types. The
 * document listener calls changed, which computes the suggestions at once and rebuilds the list
 * and popup later on the event thread. The locked flag stops the box's own text and model updates
 * from starting another round of suggestions. When an item is selected, setTextOnSelection runs
 * later on the event thread, also under the lock.
 */
package de.alrevio.peppergis.client.gui.common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractSuggestionBox<T> extends JComboBox {

	private static final long serialVersionUID = -4586430690274283296L;

	private boolean locked = false;

	public AbstractSuggestionBox() {
		super(new DefaultComboBoxModel());
		setEditable(true);
		((JTextField) getEditor().getEditorComponent()).getDocument().addDocumentListener(new SuggestionListener());
		addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (!locked && e.getStateChange() == ItemEvent.SELECTED) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							// The lock is checked again because a suggestion update may have
							// started between the item event and this deferred run.
							if (!locked) {
								// Holding the lock means any text that setTextOnSelection writes
								// does not trigger new suggestions.
								locked = true;
								setTextOnSelection(e.getItem());
								locked = false;
							}
						}
					});
				}
			}

		});
	}

	private class SuggestionListener implements DocumentListener {
		@Override
		public void changedUpdate(DocumentEvent e) {
			changed();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			changed();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			changed();
		}
	}

	private synchronized void changed() {
		final JTextField editorComponent = ((JTextField) getEditor().getEditorComponent());
		final String value = editorComponent.getText();

		if (!locked) {
			locked = true;
			// Suggestions are computed at once, but the lock stays set until the deferred update
			// finishes, so edits made in between produce no new suggestions.
			final List<T> suggestions = getSuggestions(value);
			@SuppressWarnings("unchecked")
			final DefaultComboBoxModel dcm = (DefaultComboBoxModel) getModel();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					int caret = editorComponent.getCaretPosition();
					// Rebuilding the model can change the editor's text, so the typed text and
					// caret are restored afterwards. The caret is clamped to the text length, so
					// caret 7 with "abc" becomes 3.
					dcm.removeAllElements();
					for (T suggestion : suggestions) {
						dcm.addElement(suggestion);
					}
					// Hiding and then showing the popup makes it reopen sized for the new list. An
					// empty list leaves it closed.
					hidePopup();
					if (!suggestions.isEmpty()) {
						showPopup();
					}
					editorComponent.setText(value);
					editorComponent.setCaretPosition(Math.min(caret, value.length()));

					locked = false;
				}
			});

		}
	}

	protected synchronized void setTextSave(String text) {
		// The lock keeps this programmatic text change from starting a round of suggestions.
		locked = true;
		final JTextField editorComponent = ((JTextField) getEditor().getEditorComponent());
		editorComponent.setText(text);
		locked = false;
	}

	protected abstract List<T> getSuggestions(String text);

	protected abstract void setTextOnSelection(Object item);

	public String getSelectedText() {
		final JTextField editorComponent = ((JTextField) getEditor().getEditorComponent());
		return editorComponent.getText();
	}

}
