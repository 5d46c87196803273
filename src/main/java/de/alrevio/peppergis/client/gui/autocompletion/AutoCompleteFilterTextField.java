/*
 * Text field used as the editor of AbstractAutoCompleteFilterComboBox; it completes typed text to
 * the shortest entry whose display string starts with it and selects the completed tail so further
 * typing overwrites it. All edits pass through the private document. replaceSelection and replace
 * lead into insertString and remove. Those ask the combo box to filter by the typed prefix, look
 * up a match in the list the combo box hands back, write the match's full display string into the
 * field and select the item. Both insertString and remove return at once while the combo box
 * reports isFired, which keeps the combo box's own text updates during filtering from recursing
 * here.
 */
package de.alrevio.peppergis.client.gui.autocompletion;

import java.util.Collections;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

/**
 * Auto complete text field
 *
 * @param <E>
 */
public class AutoCompleteFilterTextField<E> extends JTextField {

    private static final long serialVersionUID = -4160793332887717084L;

    // thats the list having the data
    private List<E> data;

    // case sensitive
    private boolean isCaseSensitive = false;

    /**
     * Supplies toDisplayString, filtering, selection and the isFired state that mutes the
     * document.
     */
    private AbstractAutoCompleteFilterComboBox<E> comboBox;

    public AutoCompleteFilterTextField(List<E> datas, AbstractAutoCompleteFilterComboBox<E> abstractAutoCompleteComboBox) {
        // A null list is rejected here and in setDataList, so getMatch can iterate without a null
        // check.
        if (datas == null) {
            throw new IllegalArgumentException("values can not be null");
        }
        this.data = datas;
        this.comboBox = abstractAutoCompleteComboBox;

        init();
    }

    /*
     * set the document
     */
    private void init() {
        setDocument(new AutoDocument());
    }

    /*
     * find inside the list
     */
    public E getMatch(String text) {

        // Shortest display string wins and ties keep the earliest; e.g. "ber" against Berlin,
        // Bern, Bergen picks Bern (4 characters). Blank text and null display strings never match.
        E match = null;
        if (!StringUtil.isBlank(text)) {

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
        }
        return match;
    }

    // overwrite the replace method
    @Override
    public void replaceSelection(String text) {
        AutoDocument autoDocument = (AutoDocument) getDocument();
        if (autoDocument != null) {
            try {
                // Dot and mark are ordered, e.g. a right-to-left selection with dot 2 and mark 7
                // becomes replace(2, 5, text); failures are swallowed.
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

    /**
     * Since completion selects the suggested tail, the text before the selection is what the user
     * typed, e.g. "Ber" when the field shows "Bern" with "n" selected.
     */
    public String getEnteredText() {
        String text;
        try {
            text = getText(0, getSelectionStart());
        } catch (BadLocationException e) {
            return "";
        }
        return text;
    }

    // inner class with the auto document
    private class AutoDocument extends PlainDocument {

        private static final long serialVersionUID = 513061932542392859L;

        /**
         * Arguments of the last applied replace; remove resets previousOffset so the same replace
         * can run again after a deletion.
         */
        private Integer previousOffset;

        private Integer previousLength;

        private String previousText;

        @Override
        public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            // A replace with the same offset, length and text as the previous applied one is
            // dropped, as is null text or text containing "class de.alrevio".
            boolean sameOffset = this.previousOffset != null && this.previousOffset.intValue() == offset;
            boolean sameLength = this.previousLength != null && this.previousLength.intValue() == length;
            boolean sameText = (text == null && this.previousText == null) || (new EqualsBuilder().append(text, this.previousText).isEquals());
            boolean same = sameOffset && sameLength && sameText;
            if ((!same && text != null &&

                    !text.contains("class de.alrevio"))) {
                this.previousOffset = offset;
                this.previousLength = length;
                this.previousText = text;
                // Calling super.remove bypasses the overridden remove, so clearing does not
                // trigger filtering; insertString does the completion.
                super.remove(offset, length);
                insertString(offset, text, attrs);
            }
        }

        /*
         * overwrite the insertString method for autocompletion
         */
        @Override
        public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException {
            if (AutoCompleteFilterTextField.this.comboBox.isFired()) {// check the state
                return;
            }
            // Text after offset is not kept, because the field is rebuilt from the match's display
            // string.
            String textBefore = getText(0, offset);// get the text before insertion
            String textWithInsert = textBefore + text;
            // Only single-character inserts filter on the full new text; longer inserts reach
            // filter only through the no-match branch.
            if (text.length() == 1) {
                AutoCompleteFilterTextField.this.comboBox.filter(textWithInsert);
            }

            Object data = getMatch(textWithInsert);// find a value
            // E.g. "l" typed at offset 3 after "Ber" gives "Berl", matches Berlin, lastIndex 3,
            // and the selection covers "in" from 4 to 6.
            int lastIndex = offset + text.length() - 1;// find last index

            // With no match the typed character is dropped: the list is refiltered for the old
            // prefix and the selection start moves back one, e.g. "Berx" keeps "Ber".
            if (data == null) {// if not found then set it to original
                AutoCompleteFilterTextField.this.comboBox.filter(textBefore);
                data = getMatch(textBefore);// find a value
                lastIndex--;
            }

            if (AutoCompleteFilterTextField.this.comboBox == null || data == null) {
                UIManager.getLookAndFeel().provideErrorFeedback(AutoCompleteFilterTextField.this.comboBox);// error feedback
            } else {
                AutoCompleteFilterTextField.this.comboBox.setSelectedItem(data);
            }
            super.remove(0, getLength());// remove the whole
            // toDisplayString may be called with null here, so subclasses must handle it.
            super.insertString(0, AutoCompleteFilterTextField.this.comboBox.toDisplayString(data), attrs);// add the whole new one
            AutoCompleteFilterTextField.this.setSelectionStart(lastIndex + 1);// set the selection start
            AutoCompleteFilterTextField.this.setSelectionEnd(getLength());// last at the end
        }

        /*
         * overwrite the remove method for autocompletion
         */
        @Override
        public void remove(int offset, int length) throws BadLocationException {
            if (AutoCompleteFilterTextField.this.comboBox.isFired()) {// check the state
                return;
            }
            this.previousOffset = null;
            // The offset and length arguments are not used: the new prefix is the text before the
            // selection start minus one, e.g. "Berlin" with "lin" selected (start 3) becomes "Be",
            // with the selection from 2.
            int caretPos = AutoCompleteFilterTextField.this.getSelectionStart();
            if (caretPos > 0) {// decrement the caret position
                caretPos--;
            }

            String text = getText(0, caretPos);

            AutoCompleteFilterTextField.this.comboBox.filter(text);

            Object data = getMatch(text);// find a value

            super.remove(0, getLength());// remove the whole
            super.insertString(0, AutoCompleteFilterTextField.this.comboBox.toDisplayString(data), null);// add the whole new one

            // With no match the first entry of the filtered model is selected.
            if (AutoCompleteFilterTextField.this.comboBox == null || data == null) {
                AutoCompleteFilterTextField.this.comboBox.setSelectedIndex(0);
            } else {
                AutoCompleteFilterTextField.this.comboBox.setSelectedItem(data);
            }

            try {
                AutoCompleteFilterTextField.this.setSelectionStart(caretPos);// set the selection start
                AutoCompleteFilterTextField.this.setSelectionEnd(getLength());// last at the end
            } catch (Exception e) {
                // If placing the selection fails, the match is selected again.
                AutoCompleteFilterTextField.this.comboBox.setSelectedItem(data);
            }
        }
    }
}
