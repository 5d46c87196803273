/*
 * Turns an editable combo box into a filtering autocomplete field: as the user types, the
 * drop-down shrinks to matching entries and the text is completed to the shortest matching item.
 * Keystrokes reach the editor's document, which calls filter. filter rebuilds the model from the
 * full data list using the renderer's mFilter test, passes the narrowed list back to the editor
 * for matching, and reopens the popup. The fired flag is set while filter runs so the document
 * skips its completion logic for text changes that the rebuild triggers. previousText,
 * previousData, previousIndex and the model's previous value drop repeated requests. Subclasses
 * supply toDisplayString, which rendering and text matching both use.
 */
package de.alrevio.peppergis.client.gui.autocompletion;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.MutableComboBoxModel;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.apache.commons.lang.builder.EqualsBuilder;

public abstract class AbstractAutoCompleteFilterComboBox<E> extends JComboBox<E> {

    private static final long serialVersionUID = -1689157145592730346L;

    /**
     * Wraps the AutoCompleteFilterTextField; that field's data list holds the currently filtered
     * entries.
     */
    private AutoTextFieldEditor<E> autoTextFieldEditor;

    private FilterComboBoxRenderer<E> renderer;

    private FilterComboBoxModel<E> model;

    /**
     * The full, unfiltered list; every filter pass starts from it, so narrowing never loses
     * entries.
     */
    private List<E> data;

    private boolean fired;

    /**
     * Last text filtered for; an equal text returns early, so repeated document events for the
     * same input do not rebuild the model.
     */
    private String previousText;

    private Integer previousIndex;

    /**
     * Starts as a fresh Object, which equals nothing, so the first setSelectedItem call, even with
     * null, is not dropped as a repeat.
     */
    private Object previousData = new Object();

    /**
     * Set by actionPerformed and cleared at the end of filter, so the filter pass that follows an
     * action event does not reopen the popup.
     */
    private boolean dontPopup = false;

    public AbstractAutoCompleteFilterComboBox() {
        this(Collections.emptyList());
    }

    public AbstractAutoCompleteFilterComboBox(List<E> data) {

        this.autoTextFieldEditor = new AutoTextFieldEditor<>(data);
        setEditor(this.autoTextFieldEditor);
        setEditable(true);
        // The renderer gets a supplier for the typed prefix (text before the selected completion),
        // not the whole field text.
        this.renderer = new FilterComboBoxRenderer<E>(
                () -> this.autoTextFieldEditor.getAutoTextFieldEditor().getEnteredText()) {

            private static final long serialVersionUID = 1L;

            @Override
            protected String getStringRepresentation(E value) {
                return AbstractAutoCompleteFilterComboBox.this.toDisplayString(value);
            }
        };
        setRenderer(this.renderer);

        this.data = data;
        // getComboBoxModel is called from this constructor, so an override runs before subclass
        // fields are initialised.
        super.setModel(this.model = getComboBoxModel());

        for (E e : data) {
            this.model.addElement(e);
        }
    }

    protected FilterComboBoxModel<E> getComboBoxModel() {
        return new AutoCompleteComboxBoxModel();
    }

    public abstract String toDisplayString(Object value);

    /**
     * Returns without effect while any of the four collaborators is still unset.
     */
    public void filter(String text) {
        if (this.model == null) {
            return;
        }
        if (this.data == null) {
            return;
        }
        if (this.renderer == null) {
            return;
        }
        if (this.autoTextFieldEditor == null) {
            return;
        }

        if (text.equals(this.previousText)) {
            return;
        }
        this.fired = true;
        this.previousText = text;
        try {
            if (isDisplayable()) {
                hidePopup();
            }
            // Clearing the repeat guards lets the selection made after the rebuild go through even
            // if it equals the item selected before.
            this.model.removeAllElements();
            this.previousData = null;
            this.previousIndex = null;
            ArrayList<E> list = new ArrayList<>(this.data.size());

            for (E e : this.data) {
                if (this.renderer.mFilter(e, text)) {
                    this.model.addElement(e);
                    list.add(e);
                }
            }
            // The editor's getMatch now searches only the entries that passed the filter.
            this.autoTextFieldEditor.getAutoTextFieldEditor().setDataList(list);

            if (isDisplayable() && !this.dontPopup && getParent().isVisible() && isShowing()) {
                showPopup();
            }
        } finally {
            this.fired = false;
            this.dontPopup = false;
        }
    }

    public boolean isCaseSensitive() {
        return this.autoTextFieldEditor.getAutoTextFieldEditor().isCaseSensitive();
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.autoTextFieldEditor.getAutoTextFieldEditor().setCaseSensitive(caseSensitive);
    }

    public List<E> getDataList() {
        return this.autoTextFieldEditor.getAutoTextFieldEditor().getDataList();
    }

    /**
     * Calls JComboBox's setSelectedItem directly, skipping the repeat check; setDataList has just
     * reset previousData to a fresh marker.
     */
    public void setDataListRetainSelection(List<E> datas) {
        E selected = getSelectedItem();
        setDataList(datas);
        if (selected != null) {
            super.setSelectedItem(selected);
        }

    }

    public void setDataList(List<E> datas) {

        this.model.removeAllElements();

        // The model, editor and data field all receive the same read-only view of the list, and
        // the fresh markers make the next selection, including null, pass the repeat checks.
        this.data = Collections.unmodifiableList(datas);
        for (E e : this.data) {
            this.model.addElement(e);
        }
        this.autoTextFieldEditor.getAutoTextFieldEditor().setDataList(this.data);
        this.previousData = new Object();
        this.previousIndex = null;
        this.model.setPrevious(new Object());

    }

    @Override
    public void addItem(E item) {
        // distinct removes equal entries, so adding an item already present leaves the list
        // unchanged but still rebuilds the model.
        ArrayList<E> arrayList = new ArrayList<>(this.data);
        arrayList.add(item);
        setDataList(arrayList.stream().distinct().collect(Collectors.toList()));
    }

    @Override
    public void setSelectedItem(Object data) {
        if ((data == null && this.previousData == null) || (new EqualsBuilder().append(data, this.previousData).isEquals())) {
            return;
        }
        this.previousData = data;
        super.setSelectedItem(data);

    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setSelectedIndex(int anIndex) {
        // A repeated index is ignored; index -1 clears the editor text before deselecting.
        if (this.previousIndex != null && this.previousIndex.intValue() == anIndex) {
            return;
        }
        this.previousIndex = anIndex;
        if (anIndex == -1 && this.editor instanceof AutoTextFieldEditor) {
            AutoTextFieldEditor<?> ed = (AutoTextFieldEditor<?>) this.editor;
            ed.getAutoTextFieldEditor().setText(null);
        }
        super.setSelectedIndex(anIndex);
    }

    @Override
    public E getSelectedItem() {
        return (E) super.getSelectedItem();
    }

    public boolean isFired() {
        return this.fired;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Marks the next filter pass so it does not pop the list up again after an action event.
        this.dontPopup = true;
        super.actionPerformed(e);
    }

    // inner class for the auto text field

    private class AutoTextFieldEditor<E> extends BasicComboBoxEditor {

        private AutoTextFieldEditor(List<E> datas) {

            // The background is copied as an opaque colour built from the combo box's RGB value.
            this.editor = new AutoCompleteFilterTextField<>(datas, (AbstractAutoCompleteFilterComboBox<E>) AbstractAutoCompleteFilterComboBox.this);
            Color background = AbstractAutoCompleteFilterComboBox.this.getBackground();
            this.editor.setBackground(new Color(background.getRGB()));
        }

        private AutoCompleteFilterTextField<E> getAutoTextFieldEditor() {
            return (AutoCompleteFilterTextField<E>) this.editor;
        }

        @Override
        public Object getItem() {
            // Returns the shortest prefix match from the filtered list, otherwise whatever the
            // default editor reports for the text.
            E match = getAutoTextFieldEditor().getMatch(this.editor.getText());
            return match != null ? match : super.getItem();
        }
    }

    /*
     * create the combo box model
     */
    protected class AutoCompleteComboxBoxModel extends DefaultComboBoxModel<E> implements FilterComboBoxModel<E> {

        private static final long serialVersionUID = -591004235276789357L;

        /**
         * Not updated on selection, so it only blocks a value equal to the one last passed to
         * setPrevious.
         */
        private Object previous = new Object();

        private AutoCompleteComboxBoxModel() {
        }

        @Override
        public void setSelectedItem(Object o) {
            if ((this.previous == null && o == null) || (new EqualsBuilder().append(o, this.previous).isEquals())) {
                return;
            }
            // Each accepted selection rewrites the editor text with the item's display string
            // before the model changes.
            String displayString = AbstractAutoCompleteFilterComboBox.this.toDisplayString(o);
            setAutoEditorText(displayString);
            super.setSelectedItem(o);
        }

        public void setPrevious(Object previous) {
            this.previous = previous;

        }
    }

    protected void setAutoEditorText(String displayString) {
        this.autoTextFieldEditor.getAutoTextFieldEditor().setText(displayString);
    }

    public void clear() {
        // Goes through the model, so toDisplayString is called with null and subclasses must
        // handle it.
        this.model.setSelectedItem(null);
    }

    /**
     * Lets getComboBoxModel return any mutable model that also supports bulk removal and resetting
     * the repeat guard.
     */
    public interface FilterComboBoxModel<E> extends MutableComboBoxModel<E> {
        public void setPrevious(Object previous);

        public void removeAllElements();
    }

}
