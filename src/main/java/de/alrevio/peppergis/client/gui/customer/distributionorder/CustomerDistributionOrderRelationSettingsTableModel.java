/*
 * Supplies the rows of the customer relations table: a list of settings relations, filtered by a
 * predicate from the caller and sorted with the latest validFrom first, shown as four read-only
 * text columns. The list is replaced as a whole by
 * setDistributionOrderServiceProviderAreaSettingsRelationModels or set to null by clear. Each of
 * these sends a whole-table change event to every registered listener. Row accessors let the
 * settings pane map selected rows back to relation models.
 */
package de.alrevio.peppergis.client.gui.customer.distributionorder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class CustomerDistributionOrderRelationSettingsTableModel implements
        TableModel {

    /**
     * Null before the first load and after clear; getRowCount reports this as zero rows.
     */
    private List<DistributionOrderServiceProviderSettingsRelationModel> distributionOrderServiceProviderSettingsRelationModels;
    private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

    @Override
    public int getRowCount() {
        return distributionOrderServiceProviderSettingsRelationModels == null ? 0
                : distributionOrderServiceProviderSettingsRelationModels
                        .size();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Each column index maps to a message key, which is resolved into the localized header.
        String key = null;
        switch (columnIndex) {
        case 0:
            key = "messages.default.validFrom";
            break;
        case 1:
            key = "messages.default.price";
            break;
        case 2:
            key = "messages.default.priority";
            break;
        case 3:
            key = "messages.distributionorder.reliability";
            break;
        default:
            break;
        }

        return ModelEnviroment.getMessageResolver().resolveMessage(key);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Every column is declared as String because getValueAt formats each value as text.
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Cells are read-only, so JTable editing never calls setValueAt below.
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        DistributionOrderServiceProviderSettingsRelationModel rel = distributionOrderServiceProviderSettingsRelationModels
                .get(rowIndex);
        switch (columnIndex) {
        case 0:
            // The date is formatted with a new SimpleDateFormat on each call, using FormUtil's
            // pattern. The price is formatted as money through FormUtil, and priority and
            // reliability through toString.
            return new SimpleDateFormat(FormUtil.DATEFORMAT).format(rel
                    .getValidFrom());
        case 1:
            return FormUtil.getMoney(rel.getPrice().intValue(), true);
        case 2:
            return rel.getPriority().toString();
        case 3:
            return rel.getReliability().toString();
        }
        // Reached only for a column index outside 0 to 3.
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    public void clear() {
        distributionOrderServiceProviderSettingsRelationModels = null;
        // An event built from the source alone reports that all rows may have changed, so the
        // JTable rereads the whole model.
        fireTableModelChanged(new TableModelEvent(this));
    }

    protected void fireTableModelChanged(TableModelEvent e) {
        listeners.forEach((l) -> l.tableChanged(e));
    }

    public void setDistributionOrderServiceProviderAreaSettingsRelationModels(
            Iterable<DistributionOrderServiceProviderSettingsRelationModel> distributionOrderServiceProviderAreaSettingsRelationModels,
            Predicate<DistributionOrderServiceProviderSettingsRelationModel> addPremise) {
        // The relations, filtered by addPremise, are copied into a new ArrayList that this model
        // owns and sorts.
        this.distributionOrderServiceProviderSettingsRelationModels = new ArrayList<DistributionOrderServiceProviderSettingsRelationModel>(
                CollectionUtil.iterableToList(
                        distributionOrderServiceProviderAreaSettingsRelationModels,
                        addPremise));
        Collections
                .sort(this.distributionOrderServiceProviderSettingsRelationModels,
                        new Comparator<DistributionOrderServiceProviderSettingsRelationModel>() {
                            @Override
                            public int compare(
                                    DistributionOrderServiceProviderSettingsRelationModel o1,
                                    DistributionOrderServiceProviderSettingsRelationModel o2) {
                                // Comparing o2 with o1 sorts in descending order. A relation valid
                                // from next month comes before one valid from last month, so row 0
                                // holds the newest relation.
                                return o2.getValidFrom().compareTo(
                                        o1.getValidFrom());
                            }
                        });

        fireTableModelChanged(new TableModelEvent(this));
    }

    public DistributionOrderServiceProviderSettingsRelationModel getDistributionOrderServiceProviderSettingsRelationAt(
            int row) {
        // Callers must pass a row of a loaded table. The pane calls it only for selected rows, or
        // for row 0 after checking that the row count is positive.
        return distributionOrderServiceProviderSettingsRelationModels.get(row);
    }

    public int indexOfDistributionOrderServiceProviderSettingsRelation(
            DistributionOrderServiceProviderSettingsRelationModel rel) {
        // Uses equals and returns -1 when the relation is absent; afterAdded in the pane handles
        // that by clearing the selection.
        return distributionOrderServiceProviderSettingsRelationModels
                .indexOf(rel);
    }

}
