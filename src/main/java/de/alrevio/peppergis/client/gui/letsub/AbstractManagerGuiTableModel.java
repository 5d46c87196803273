/*
 * Maps flat table column indices onto fields taken from the filter buttons' bodies, and keeps the
 * user's column layout across structure changes. A column index is resolved by walking the filter
 * buttons in the map's iteration order and counting through each button's field set. Before a
 * structure change, the view order, the column widths and the first sort key are remembered as
 * fields. Afterwards the columns are moved back by matching those fields in the new model. Nothing
 * is remembered unless a table has been set.
 */
package de.alrevio.peppergis.client.gui.letsub;

import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractManagerGuiTableModel<T, S, U, A extends AttributeValueDescriptorModel> extends AbstractTableModel implements ManagerGuiTableModel<A> {

    private static final long serialVersionUID = -2661486813197930878L;

    /**
     * Snapshot of the view, one entry per view position in view order: the field shown there and
     * its width. It is null until first taken, and null again while a structure change is in
     * progress.
     */
    private List<Tupel<?, Integer>> lastColumns;

    /**
     * Field and order of the first sort key at snapshot time. The field, not the column index, is
     * kept so that the sort can follow the column when its index changes.
     */
    private Object sortObject;
    private SortOrder sortOrder;
    private JTable table;

    /**
     * Set during fireTableStructureChanged so that snapshot requests made while the table rebuilds
     * do not overwrite the layout being restored.
     */
    private boolean storeLock = false;

    @Override
    public void setTable(JTable table) {
        this.table = table;
    }

    protected JTable getTable() {
        return table;
    }

    @Override
    public T getFieldAt(int col) {
        return getFieldAt(col, false);
    }

    /**
     * Resolves col by subtracting each button's set size until the index falls inside one set.
     * Example: with sets of sizes 3 and 2 and col 4, 4 is not below 3, so offset becomes 1 and the
     * second element of the second set is returned. An index past the total yields null. Unless
     * withoutStore is set, the first lookup also takes a layout snapshot.
     */
    protected T getFieldAt(int col, boolean withoutStore) {
        if (lastColumns == null && !withoutStore) {
            storeLastColumns();
        }

        Iterator<U> itFilters = getMapFilterButtons().values().iterator();
        int offset = col;

        T field = null;

        while (itFilters.hasNext()) {

            U next = itFilters.next();
            Set<?> fields = getFilterBody(next);

            if (fields.size() > offset) {
                // The position inside a set follows that set's iteration order, so the set
                // implementation decides the column order within a button.
                field = (T) fields.toArray(new Object[fields.size()])[offset];
                break;
            }

            offset -= fields.size();
        }

        return field;
    }

    protected abstract Set<?> getFilterBody(U f);

    private void storeLastColumns() {
        if (table != null && storeLock == false) {
            // store last columns
            int columnCount = table.getModel().getColumnCount();
            lastColumns = new ArrayList<Tupel<?, Integer>>(columnCount);

            TableColumnModel columnModel = table.getColumnModel();

            // Walks view positions: each is converted to its model index to find the field, while
            // the width is read from the view column.
            for (int i = 0; i < columnCount; i++) {
                try {
                    int col = table.convertColumnIndexToModel(i);

                    Object field = getFieldAt(col, true);
                    int width = columnModel.getColumn(i).getWidth();
                    lastColumns.add(new Tupel<>(field, width));
                } catch (IndexOutOfBoundsException iobe) {
                    // ignore
                }
            }

            RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
            if (rowSorter != null) {
                List<? extends RowSorter.SortKey> sortKeys = rowSorter.getSortKeys();
                if (sortKeys != null && !sortKeys.isEmpty()) {
                    // Only the primary sort key is remembered.
                    RowSorter.SortKey sortKey = sortKeys.get(0);
                    int index = sortKey.getColumn();
                    sortObject = getFieldAt(index);
                    sortOrder = sortKey.getSortOrder();
                }
            }
        }
    }

    @Override
    public void fireTableStructureChanged() {
        // The snapshot is moved into locals and the fields are cleared, so nothing reacting to the
        // change works with a layout of the old structure. The lock blocks a new snapshot until
        // restoration is done.
        List<Tupel<?, Integer>> lastColumnsTmp = lastColumns;
        Object sortObjectTmp = sortObject;
        SortOrder sortOrderTmp = sortOrder;

        sortObject = null;
        sortOrder = null;
        lastColumns = null;
        storeLock = true;

        super.fireTableStructureChanged();

        // A snapshot exists only if a table was set when it was taken, so reorgSortOrder can use
        // the table directly.
        if (lastColumnsTmp != null) {
            reorgSortOrder(lastColumnsTmp, sortObjectTmp, sortOrderTmp);
        }

        storeLock = false;
        // Records the restored layout as the baseline for the next structure change.
        storeLastColumns();
    }

    /**
     * Columns whose field still exists are placed left to right in their old order with their old
     * widths. Vanished fields are skipped and take no position, so the remaining columns close up.
     * If the old sort field survives, a new row sorter with its key and order is installed.
     */
    private void reorgSortOrder(List<Tupel<?, Integer>> lastColumnsTmp, Object sortObjectTmp, SortOrder sortOrderTmp) {

        Map<Integer, Tupel<?, Integer>> currentColumnMap = new HashMap<>();
        int i = 0;
        for (Tupel<?, Integer> tupel : lastColumnsTmp) {
            currentColumnMap.put(i, tupel);
            i++;
        }

        // Field to model index in the new structure; if two columns resolve to the same field, the
        // later index wins.
        Map<Object, Integer> columnMap = new HashMap<>();

        for (i = 0; i < getColumnCount(); i++) {
            Object field = getFieldAt(i, true);
            columnMap.put(field, i);
        }

        // Ascending list positions, which is the old view order.
        SortedSet<Integer> indexSet = new TreeSet<>(currentColumnMap.keySet());

        TableColumnModel columnModel = table.getColumnModel();
        i = 0;
        for (Integer index : indexSet) {
            Tupel<?, Integer> tupel = currentColumnMap.get(index);
            if (tupel == null) {
                continue;
            }

            Object e = tupel.getElement1();
            Integer columnIndex = columnMap.get(e);
            if (columnIndex == null) {
                continue;
            }

            // The model index is converted to its current view position because earlier moves have
            // shifted the columns.
            Integer current = table.convertColumnIndexToView(columnIndex);

            columnModel.moveColumn(current, i);
            // the moved column is now at view index i
            TableColumn column = columnModel.getColumn(i);
            column.setPreferredWidth(tupel.getElement2());

            // EqualsBuilder compares with equals and treats two nulls as equal.
            if (new EqualsBuilder().append(e, sortObjectTmp).isEquals() && sortOrderTmp != null) {
                TableRowSorter<AbstractManagerGuiTableModel<T, S, U, A>> rowSorter = new TableRowSorter<>(this);
                rowSorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(table.convertColumnIndexToModel(i),
                                sortOrderTmp)));
                table.setRowSorter(rowSorter);
            }

            i++;
        }
    }

    public abstract Map<S, U> getMapFilterButtons();

}
