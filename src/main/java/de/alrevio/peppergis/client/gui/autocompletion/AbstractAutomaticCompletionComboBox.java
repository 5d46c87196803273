/*
 * Editable combo box that keeps its whole list in the model and completes the typed text to the
 * shortest matching item, selecting it as the user types. The editor's AutoCompleteTextField
 * document computes matches and calls back into setSelectedItem and setSelectedIndex. Those
 * methods set fired or indexSet around their own work, so the document skips its logic for the
 * text changes they cause. fireActionEvent stays silent while fired is set. setDataList installs a
 * new array-backed model, which is why the element class must be passed in. Subclasses supply
 * toDisplayString, used for rendering, editor text and matching.
 */
package de.alrevio.peppergis.client.gui.autocompletion;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.ralsarix.util.StringUtil;

public abstract class AbstractAutomaticCompletionComboBox<E> extends JComboBox<E> {

    private static final long serialVersionUID = -1689157145592730346L;

    private AutoTextFieldEditor<E> autoTextFieldEditor;

    private AutoCompleteComboxBoxModel model;

    private List<E> data;

    /**
     * fired guards setSelectedItem against re-entry and doubles as the lock set by setLock;
     * indexSet does the same for setSelectedIndex.
     */
    private boolean fired, indexSet;

    /**
     * Needed to build a typed array at runtime, since E is erased.
     */
    private Class<E> clazz;

    public AbstractAutomaticCompletionComboBox(Class<E> clazz) {
        this(Collections.emptyList(), clazz);
    }

    public AbstractAutomaticCompletionComboBox(List<E> dataList, Class<E> clazz) {
        this.clazz = clazz;
        this.fired = false;
        this.indexSet = false;
        this.autoTextFieldEditor = new AutoTextFieldEditor<>(dataList);
        // Any key press opens the popup once the combo box is displayable.
        this.autoTextFieldEditor.getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (isDisplayable()) {
                    setPopupVisible(true);
                }
            }
        });
        setEditor(this.autoTextFieldEditor);
        setEditable(true);
        this.data = dataList;
        // The model constructor selects null, which writes toDisplayString(null) into the editor.
        this.model = new AutoCompleteComboxBoxModel(getArray(this.data));
        super.setModel(this.model);
        super.setRenderer(new AbstractListCellRenderer<E>() {

            @Override
            protected String getStringFromValue(E object, Date date) {
                return AbstractAutomaticCompletionComboBox.this.toDisplayString(object);
            }

        });
    }

    public abstract String toDisplayString(Object value);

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
     * Calls JComboBox's setSelectedItem directly, so the fired guard and the extra editor-text
     * update are skipped; the model still rewrites the text.
     */
    public void setDataListRetainSelection(List<E> datas) {
        E selected = getSelectedItem();
        setDataList(datas);
        if (selected != null) {
            super.setSelectedItem(selected);
        }

    }

    /**
     * A new model replaces the old one instead of being cleared, so the selection after this call
     * is null; the editor gets the caller's list, not the read-only wrapper.
     */
    public void setDataList(List<E> datas) {
        this.data = Collections.unmodifiableList(datas);
        this.autoTextFieldEditor.getAutoTextFieldEditor().setDataList(datas);
        this.model = new AutoCompleteComboxBoxModel(getArray(datas));
        super.setModel(this.model);

    }

    private E[] getArray(List<E> datas) {
        // Array.newInstance builds an array of the runtime class, e.g. String.class with three
        // items gives a String[3] filled by toArray.
        return datas.toArray((E[]) Array.newInstance(this.clazz, datas.size()));
    }

    @Override
    public void addItem(E item) {
        // Keeps duplicates and rebuilds the whole model for one added item.
        ArrayList<E> arrayList = new ArrayList<>(this.data);
        arrayList.add(item);
        setDataList(arrayList);
    }

    @Override
    public void setSelectedItem(Object data) {
        // Re-entry through the document, or a lock set by setLock, returns here without changing
        // the selection.
        if (this.fired) {
            return;
        }
        this.fired = true;
        super.setSelectedItem(data);
        this.autoTextFieldEditor.getAutoTextFieldEditor().setText(toDisplayString(data));
        this.fired = false;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setSelectedIndex(int anIndex) {
        // Ignores nested calls; for index -1 the editor text is cleared after the model deselects.
        if (this.indexSet) {
            return;
        }
        this.indexSet = true;
        super.setSelectedIndex(anIndex);
        if (anIndex == -1 && this.editor instanceof AutoTextFieldEditor) {
            AutoTextFieldEditor<?> ed = (AutoTextFieldEditor<?>) this.editor;
            ed.getAutoTextFieldEditor().setText(null);
        }
        this.indexSet = false;
    }

    @Override
    public E getSelectedItem() {
        return (E) super.getSelectedItem();
    }

    public boolean isFired() {
        return this.fired;
    }

    public boolean isIndexSet() {
        return this.indexSet;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void actionPerformed(ActionEvent e) {
        // An action event is dropped when the combo box lacks focus and the editor text is blank.
        if (!hasFocus() && this.editor instanceof AutoTextFieldEditor
                && StringUtil.isBlank(((AutoTextFieldEditor) this.editor).getAutoTextFieldEditor().getText())) {
            return;
        }
        super.actionPerformed(e);
    }

    @Override
    protected void fireActionEvent() {
        // No action events are sent while a selection is in progress or setLock(true) is in
        // effect.
        if (!this.fired) {
            super.fireActionEvent();
        }
    }

    /**
     * inner class for the auto text field
     *
     */
    private class AutoTextFieldEditor<E> extends BasicComboBoxEditor {

        private AutoTextFieldEditor(List<E> datas) {
            this.editor = new AutoCompleteTextField<>(datas, (AbstractAutomaticCompletionComboBox<E>) AbstractAutomaticCompletionComboBox.this);
            Color background = AbstractAutomaticCompletionComboBox.this.getBackground();
            this.editor.setBackground(new Color(background.getRGB()));
        }

        private AutoCompleteTextField<E> getAutoTextFieldEditor() {
            return (AutoCompleteTextField<E>) this.editor;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object getItem() {
            // Returns the shortest prefix match from the data list, otherwise whatever the default
            // editor reports for the text.
            E match = getAutoTextFieldEditor().getMatch(this.editor.getText());
            return match != null ? match : super.getItem();
        }
    }

    /*
     * create the combo box model
     */
    protected class AutoCompleteComboxBoxModel extends DefaultComboBoxModel<E> {

        private static final long serialVersionUID = -591004235276789357L;

        private AutoCompleteComboxBoxModel(E[] datas) {
            super(datas);
            setSelectedItem(null);

        }

        @Override
        public int getIndexOf(Object anObject) {

            return super.getIndexOf(anObject);
        }

        @Override
        public void setSelectedItem(Object o) {

            // Every selection, including the null one from the constructor and clear, rewrites the
            // editor text first.
            String displayString = AbstractAutomaticCompletionComboBox.this.toDisplayString(o);
            AbstractAutomaticCompletionComboBox.this.autoTextFieldEditor.getAutoTextFieldEditor().setText(displayString);
            super.setSelectedItem(o);
        }
    }

    public void clear() {
        // Empties the model itself, so the drop-down stays empty until setDataList; the data field
        // keeps its entries.
        this.model.removeAllElements();
        this.model.setSelectedItem(null);
    }

    public void setLock(boolean lock) {
        // While locked, setSelectedItem returns early, action events are suppressed and the
        // document skips completion; callers must pass false to resume.
        this.fired = lock;
    }

}
