package de.alrevio.peppergis.client.gui.autocompletion;

import java.util.Collections;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field for the combo with a fixed list: it completes input to the shortest entry that starts
 * with it, without filtering the list.
 */
class AutoCompleteTextField<E> extends JTextField {

    private static final long serialVersionUID = -4160793332887717084L;

    // thats the list having the data
    private List<E> data;

    // case sensitive
    private boolean isCaseSensitive = false;

    private AbstractAutomaticCompletionComboBox<E> comboBox;

    public AutoCompleteTextField(List<E> datas, AbstractAutomaticCompletionComboBox<E> abstractAutoCompleteComboBox) {
        if (datas == null) {
            throw new IllegalArgumentException("values can not be null");
        }
        this.data = datas;
        this.comboBox = abstractAutoCompleteComboBox;

        init();
    }

    /*
     * set the document and if there is data in the list set the value in the text field
     */
    private void init() {
        setDocument(new AutoDocument());
        // A non-empty list shows its first entry at start.
        if (this.data.size() > 0) {
            setText(this.comboBox.toDisplayString(this.data.iterator().next()));
        }
    }

    /*
     * find inside the list
     */
    public E getMatch(String text) {

        E match = null;
        // Empty text is a prefix of every display text, so empty input picks the shortest entry.
        // Ties keep the earlier entry.
        int minLength = Integer.MAX_VALUE;

        for (E object : this.data) {
            String displayString = this.comboBox.toDisplayString(object);
            if (displayString != null) {
                if (!this.isCaseSensitive && displayString.toLowerCase().startsWith(text.toLowerCase())) {
                    if (displayString.length() < minLength) {
                        match = object;
                        minLength = displayString.length();
                    }
                }
                if (this.isCaseSensitive && displayString.startsWith(text)) {
                    if (displayString.length() < minLength) {
                        match = object;
                        minLength = displayString.length();
                    }
                }
            }
        }
        return match;
    }

    // overwrite the replace method
    @Override
    public void replaceSelection(String text) {
        AutoDocument autoDocument = (AutoDocument) getDocument();
        if (autoDocument != null) {
            try {
                int start = Math.min(getCaret().getDot(), getCaret().getMark());
                int end = Math.max(getCaret().getDot(), getCaret().getMark());
                autoDocument.replace(start, end - start, text, null);
            } catch (Exception e) {
            }
        }
    }

    public boolean isCaseSensitive() {
        return this.isCaseSensitive;
    }

    public void setCaseSensitive(boolean isCaseSensitive) {
        this.isCaseSensitive = isCaseSensitive;
    }

    public List<E> getDataList() {
        if (this.data == null) {
            return Collections.emptyList();
        }
        return this.data;
    }

    public void setDataList(List<E> data) {
        if (data == null) {
            throw new IllegalArgumentException("values can not be null");
        }
        this.data = data;
    }

    // inner class with the auto document
    private class AutoDocument extends PlainDocument {

        private static final long serialVersionUID = 513061932542392859L;

        @Override
        public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            // Unlike the filter variant there is no repeat check; null text or text containing
            // "class de.alrevio" is dropped.
            if ((text != null && !text.contains("class de.alrevio"))) {
                super.remove(offset, length);
                insertString(offset, text, attrs);
            }
        }

        /*
         * overwrite the insertString method for autocompletion
         */
        @Override
        public void insertString(int offset, String str, AttributeSet attrs) throws BadLocationException {
            if (AutoCompleteTextField.this.comboBox.isFired()) {// check the state
                return;
            }
            String textBefore = getText(0, offset);// get the text before insertion
            Object data = getMatch(textBefore + str);// find a value
            // With no match for the new text, the decrement below starts the selection at offset.
            // "Ber" plus "x" at 3 keeps "Ber" typed.
            int lastIndex = offset + str.length() - 1;// find last index

            if (data == null) {// if not found then set it to original
                data = getMatch(textBefore);// find a value
                lastIndex--;
            }

            // Selection is pushed only when the combo is neither locked nor inside
            // setSelectedIndex, so the two cannot call each other in a loop.
            if (!AutoCompleteTextField.this.comboBox.isFired() && !AutoCompleteTextField.this.comboBox.isIndexSet()) {
                if (AutoCompleteTextField.this.comboBox == null || data == null) {
                    UIManager.getLookAndFeel().provideErrorFeedback(AutoCompleteTextField.this.comboBox);// error feedback
                } else {
                    AutoCompleteTextField.this.comboBox.setSelectedItem(data);
                }
            }
            super.remove(0, getLength());// remove the whole
            super.insertString(0, AutoCompleteTextField.this.comboBox.toDisplayString(data), attrs);// add the whole new one
            AutoCompleteTextField.this.setSelectionStart(lastIndex + 1);// set the selection start
            AutoCompleteTextField.this.setSelectionEnd(getLength());// last at the end
        }

        /*
         * overwrite the remove method for autocompletion
         */
        @Override
        public void remove(int offset, int length) throws BadLocationException {
            if (AutoCompleteTextField.this.comboBox.isFired()) {// check the state
                return;
            }
            // Offset and length are ignored: one character before the selection start is treated
            // as deleted, and the rest is completed again.
            int caretPos = AutoCompleteTextField.this.getSelectionStart();
            if (caretPos > 0) {// decrement the caret position
                caretPos--;
            }

            Object data = getMatch(getText(0, caretPos));// find a value

            super.remove(0, getLength());// remove the whole
            super.insertString(0, AutoCompleteTextField.this.comboBox.toDisplayString(data), null);// add the whole new one

            if (!AutoCompleteTextField.this.comboBox.isFired() && !AutoCompleteTextField.this.comboBox.isIndexSet()) {
                if (AutoCompleteTextField.this.comboBox == null || data == null) {
                    // With no match the first row is selected.
                    AutoCompleteTextField.this.comboBox.setSelectedIndex(0);
                } else {
                    AutoCompleteTextField.this.comboBox.setSelectedItem(data);
                }
            }
            try {
                AutoCompleteTextField.this.setSelectionStart(caretPos);// set the selection start
                AutoCompleteTextField.this.setSelectionEnd(getLength());// last at the end
            } catch (Exception e) {
                AutoCompleteTextField.this.comboBox.setSelectedItem(data);
            }
        }
    }
}
