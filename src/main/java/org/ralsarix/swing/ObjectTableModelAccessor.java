/*
 * Adapts an IterableCollectionModel to a Swing table model; subclasses map an element and a column
 * index to a cell value.
 */
package org.ralsarix.swing;

import javax.swing.table.AbstractTableModel;

import org.ralsarix.model.collections.IterableCollectionModel;

public abstract class ObjectTableModelAccessor<T> extends AbstractTableModel {

    private static final long serialVersionUID = 2977885921693956499L;

    private IterableCollectionModel<T> elements;

    @Override
    public int getRowCount() {
        // A missing collection shows as an empty table.
        return elements == null ? 0 : elements.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return getValueAt(elements.get(rowIndex), columnIndex);
    }

    public abstract Object getValueAt(T element, int columnIndex);

    /**
     * Fires a full data change so an attached table re-reads every row.
     */
    public void setElements(IterableCollectionModel<T> elements) {
        this.elements = elements;
        fireTableDataChanged();
    }

}
