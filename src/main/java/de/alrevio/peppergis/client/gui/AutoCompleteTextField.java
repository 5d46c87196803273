package de.alrevio.peppergis.client.gui;

import java.util.Collections;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.ralsarix.util.StringUtil;

/**
 * Das TextField mit Autowervollständigung
 * 
 * @param <O>
 */
public class AutoCompleteTextField<O> extends JTextField {

	private static final long serialVersionUID = 5826264760641633026L;

	/**
	 * die gesamte Liste der Werte
	 */
	private List<O> datas;

	/**
	 * ist das Suchen case sensitive
	 */
	private boolean isCaseSensitive = false;

	/**
	 * Der Component, der als ComboBox füngiert
	 */
	private AbstractAutoCompleteComboBox<O> comboBox;

	/**
	 * Construktor mit PArameterliste
	 * 
	 * @param datas
	 * @param comboBox
	 */
	public AutoCompleteTextField(List<O> datas, AbstractAutoCompleteComboBox<O> comboBox) {
		// Both arguments are required; the data list may be empty but not null.
		if (datas == null || comboBox == null) {
			throw new IllegalArgumentException("values or comboBox can not be null");
		}
		this.datas = datas;
		this.comboBox = comboBox;
		init();
	}

	/**
	 * Init den Component
	 */
	private void init() {
		setDocument(new AutoDocument());
		// On an empty list the field starts with no text.
		if (datas.size() > 0) {
			setText(comboBox.toDisplayString(datas.iterator().next()));
		}
	}

	/**
	 * Hole das po0ssible Matches
	 * 
	 * @param text
	 * @return
	 */
	private Object getMatch(String text) {
		// Returns the item whose display string starts with the text and is shortest. Ties keep
		// the earliest item, and items with a null display string are skipped. Example: "Ber"
		// against "Berlin" and "Bern" gives "Bern". Empty text gives null.
		Object match = null;

		// Ist nichts eingegeben word, gib null zurück
		if (StringUtil.isEmpty(text)) {
			return match;
		}
		// Suche das mögliche Elemene
		// das der Kürzeste gewinnt
		int minLength = Integer.MAX_VALUE;
		for (Object object : datas) {
			String s1 = comboBox.toDisplayString(object);

			if (s1 == null) {
				continue;
			}

			// Insensitive Variante
			if (!isCaseSensitive && s1.toLowerCase().startsWith(text.toLowerCase()) && s1.length() < minLength) {
				match = object;
				minLength = s1.length();
			}

			// Sensitive Variante
			if (isCaseSensitive && s1.startsWith(text) && s1.length() < minLength) {
				match = object;
				minLength = s1.length();
			}
		}
		return match;
	}

	/**
	 * Zum speziellen Einfügen mit Autvervollständigung
	 */
	@Override
	public void replaceSelection(String content) {
		// The document is always an AutoDocument, set in init(). The selection range [min(dot,
		// mark), max(dot, mark)) is replaced, and any failure leaves the text unchanged.
		AutoDocument autoDocument = (AutoDocument) getDocument();
		if (autoDocument != null) {
			try {
				int dLen0 = Math.min(getCaret().getDot(), getCaret().getMark());
				int dLen1 = Math.max(getCaret().getDot(), getCaret().getMark());
				autoDocument.replace(dLen0, dLen1 - dLen0, content, null);
			} catch (Exception ex) {
				// tut nichts
			}
		}
	}

	/**
	 * Accessormethode
	 * 
	 * @return
	 */
	public boolean isCaseSensitive() {
		return isCaseSensitive;
	}

	/**
	 * Setzen, ob das Matching case insensitive
	 * 
	 * @param isCaseSensitive
	 */
	public void setCaseSensitive(boolean isCaseSensitive) {
		this.isCaseSensitive = isCaseSensitive;
	}

	/**
	 * @return die Datenliste
	 */
	public List<O> getDataList() {
		if (datas == null) {
			return Collections.emptyList();
		}
		return datas;
	}

	/**
	 * @param datas
	 *            die Datenliste
	 */
	public void setDataList(List<O> datas) {
		if (datas == null) {
			throw new IllegalArgumentException("values can not be null");
		}
		this.datas = datas;
	}

	/**
	 * Das AutoDocument
	 */
	private class AutoDocument extends PlainDocument {

		private static final long serialVersionUID = 513061932542392859L;

		/**
		 * Eigene Implementierung: null oder Text mit "class de.alrevio" wird ignoriert
		 */
		@Override
		public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
			// A null text, or one containing "class de.alrevio", is dropped without changing the
			// document.
			if (text == null || text.contains("class de.alrevio")) {
				return;
			}
			super.remove(offset, length);
			insertString(offset, text, attrs);
		}

		@Override
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			// The whole text is replaced with the best match and the completed tail is selected.
			// Example: text "Be", typing "r" at offset 2, pos = 2; "Bern" is shown with "n"
			// selected from 3.
			String newPrefix = getText(0, offset);
			Object replace = getMatch(newPrefix + str);
			int pos = offset + str.length() - 1;
			// Kein Treffer, dann mit dem bisherigen Präfix suchen
			if (replace == null) {
				// If the typed character breaks every match, the old prefix is matched again and
				// pos steps back, so the character is dropped.
				replace = getMatch(newPrefix);
				pos--;
			}

			if (replace != null) {
				comboBox.setSelectedItem(replace);
			} else if (pos < 0) {
				replace = comboBox.getSelectedItem();
			}

			super.remove(0, getLength());
			super.insertString(0, comboBox.toDisplayString(replace), a);
			AutoCompleteTextField.this.setSelectionStart(pos + 1);
			AutoCompleteTextField.this.setSelectionEnd(getLength());
		}

		@Override
		public void remove(int offs, int len) throws BadLocationException {
			// The offset and length are ignored. The prefix is recomputed as the text before the
			// selection start, minus one character.
			int pos = AutoCompleteTextField.this.getSelectionStart();
			if (pos > 0) {
				pos--;
			}
			Object match = getMatch(getText(0, pos));

			if (match == null) {
				// Without a match, the first element of the combo box model is used.
				match = comboBox.getModel().getElementAt(0);
			}

			super.remove(0, getLength());
			super.insertString(0, comboBox.toDisplayString(match), null);

			comboBox.setSelectedItem(match);
			try {
				AutoCompleteTextField.this.setSelectionStart(pos);
				AutoCompleteTextField.this.setSelectionEnd(getLength());
			} catch (Exception e) {
				// tut nicht
			}
		}
	}

}
