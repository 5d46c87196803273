/*
 * Wraps a JTable in a panel with insert, delete and edit buttons and shows the rows of an
 * IterableCollectionModel through an ObjectTableModelAccessor. The panel listens to the
 * collection, its buttons and the table selection. Each of these events re-evaluates which buttons
 * are enabled, using the attached handlers and the collection's canAppend, canDelete and canEdit
 * answers. Button clicks pass the collection and the selected row indexes to the matching handler.
 */
package org.ralsarix.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Proxy;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.model.collections.IterableCollectionModel;
import org.ralsarix.swing.table.DeleteHandler;
import org.ralsarix.swing.table.EditHandler;
import org.ralsarix.swing.table.InsertHandler;

public class ObjectTable<T> extends JPanel implements ValueChangeListener, ActionListener, ListSelectionListener {

    private static final long serialVersionUID = 1046180060717850192L;

    public static final int MODE_TABLE = 1;

    public static final int MODE_LIST = 2;

    public IterableCollectionModel<T> model;

    private JButton insertNew;

    private JButton delete;

    private JButton edit;

    private JTable table;

    private EditHandler editHandler;

    private InsertHandler insertHandler;

    private DeleteHandler deleteHandler;

    private T selectedModel;

    private Class<T> interfaceClass;

    public ObjectTable(ObjectTableModelAccessor<?> modelAccessor, Class<T> interfaceClass) {
        super(new BorderLayout());
        this.interfaceClass = interfaceClass;

        table = new JTable(modelAccessor);

        add(new JScrollPane(table), BorderLayout.CENTER);

        Box buttonBox = new Box(BoxLayout.X_AXIS);

        buttonBox.add(insertNew = new JButton("einfügen"));
        insertNew.addActionListener(this);
        insertNew.setEnabled(false);

        buttonBox.add(delete = new JButton("löschen"));
        delete.addActionListener(this);
        delete.setEnabled(false);

        buttonBox.add(edit = new JButton("bearbeiten"));
        edit.addActionListener(this);
        edit.setEnabled(false);

        add(buttonBox, BorderLayout.SOUTH);

        // The replacement selection model lets valueChanged lock the selection during a refresh.
        // The listener is added after it is installed, so it hears this model's events.
        table.setSelectionModel(new ObjectTableListSelectionModel());
        table.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Moves this panel's listener from the old collection to the new one, so only the current
     * collection triggers refreshes. Null detaches the table from any collection.
     */
    public void setModel(IterableCollectionModel<T> model) {
        if (this.model != null) {
            this.model.removeValueChangeListener(this);
        }
        this.model = model;
        if (this.model != null) {
            this.model.addValueChangeListener(this);
        }
        ((ObjectTableModelAccessor) table.getModel()).setElements(model);
        enableButtons();
    }

    /**
     * Runs on every change of the collection. Buttons are re-evaluated first, then the table is
     * told that all rows may have changed, which makes JTable clear its selection unless the
     * selection model is locked.
     */
    @Override
    public void valueChanged(ValueChangeEvent e) {
        enableButtons();
        // changes from other sources must not alter the selection while the table is refreshed
        if (e.getSource() != model) {
            ((ObjectTableListSelectionModel) table.getSelectionModel()).lock();
        }
        ((ObjectTableModelAccessor) table.getModel()).fireTableDataChanged();
        // Uses the same source test as before the refresh, so a lock taken above is released here.
        if (e.getSource() != model) {
            ((ObjectTableListSelectionModel) table.getSelectionModel()).release();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Insert receives the selected row, or -1 when nothing is selected, as its position. Edit
        // receives the first selected row, and delete receives every selected row.
        if (e.getSource() == insertNew) {
            int index = table.getSelectedRow();
            insertHandler.handleInsert(model, index);
        } else if (e.getSource() == edit) {
            int index = table.getSelectedRow();
            editHandler.handleEdit(model, index);
        } else if (e.getSource() == delete) {
            int[] indexes = table.getSelectedRows();
            deleteHandler.handleDelete(model, indexes);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        enableButtons();
    }

    /**
     * Insert needs only a handler and an appendable collection. Delete needs a handler and a
     * non-empty selection in which canDelete accepts every row; for example, rows 1 and 3 selected
     * with canDelete(3) false leaves delete disabled. Edit needs a handler and exactly one
     * selected row that canEdit accepts.
     */
    private void enableButtons() {

        insertNew.setEnabled(insertHandler != null && model != null && model.canAppend());

        int[] selectedRows = table.getSelectedRows();
        boolean deletable = false;

        if (deleteHandler != null && selectedRows.length > 0) {
            deletable = true;
            for (int i = 0; i < selectedRows.length; i++) {
                if (!model.canDelete(selectedRows[i])) {
                    deletable = false;
                    break;
                }
            }
        }
        delete.setEnabled(deletable);

        edit.setEnabled(editHandler != null && selectedRows.length == 1 && model.canEdit(selectedRows[0]));

    }

    /**
     * Set the handlers before setModel, because button states are recomputed only in setModel and
     * on later collection or selection events.
     */
    public void setInsertHandler(InsertHandler handler) {
        this.insertHandler = handler;
    }

    public void setEditHandler(EditHandler handler) {
        this.editHandler = handler;
    }

    public void setDeleteHandler(DeleteHandler handler) {
        this.deleteHandler = handler;
    }

    /**
     * On the first call, creates one dynamic proxy implementing interfaceClass whose handler
     * listens to the table selection; later calls return that same proxy. Its getters yield models
     * that re-point to whichever element is selected.
     */
    public T getSelectedModel() {
        if (selectedModel == null) {
            ClassLoader loader = interfaceClass.getClassLoader();
            ObjectTableSelectedRowInvokationHandler<T> handler = new ObjectTableSelectedRowInvokationHandler<>(
                    this, interfaceClass);
            table.getSelectionModel().addListSelectionListener(handler);
            T proxyInst = (T) Proxy.newProxyInstance(loader, new Class[] { interfaceClass }, handler);
            selectedModel = proxyInst;
        }
        return selectedModel;
    }

    /**
     * Reads the lowest selected index on every call and returns that element directly, or null
     * when nothing is selected.
     */
    public T getCurrentlySelectedModel() {
        int index = table.getSelectionModel().getMinSelectionIndex();
        if (index != -1) {
            return getModelAt(index);
        }
        return null;
    }

    public T getModelAt(int i) {
        return model.get(i);
    }

}
