/*
 * Implements TableModel directly, with its own listener list, instead of extending
 * AbstractTableModel. setModels replaces the rows and sends one whole-table event to every
 * listener. Each getter reads straight from the current row list. Cells are read-only:
 * isCellEditable is always false and setValueAt does nothing. Column headers and status texts are
 * localized through the message resolver on each call.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.status;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderServiceProviderSubOrderStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Read-only status history of one service provider: one row per sub-order entry with its date and
 * status, in the order of the list handed in.
 */
public class DistributionOrderServiceProviderSubOrderTableModel implements TableModel {

    private List<DistributionOrderServiceProviderSubOrderModel> models;

    private List<TableModelListener> listeners;

    public DistributionOrderServiceProviderSubOrderTableModel() {
	super();
	// An empty list until setModels is called, so the table starts with zero rows.
	this.models = Collections.emptyList();
	listeners = new LinkedList<>();
    }

    /**
     * Copies the list, so later changes to it show only after the next call.
     */
    public void setModels(List<DistributionOrderServiceProviderSubOrderModel> models) {
	// A null argument fails in the ArrayList constructor with a NullPointerException before any
	// listener is told.
	this.models = new ArrayList<>(models);
	// The one-argument event means every row may have changed, so views reload all rows.
	fireTableModelChanged(new TableModelEvent(this));
    }

    @Override
    public int getRowCount() {
	return models.size();
    }

    @Override
    public int getColumnCount() {
	// Fixed at two: the date, then the status.
	return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
	switch (columnIndex) {
	case 0:
	    return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date");
	case 1:
	    return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status");
	default:
	    return null;
	}
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
	switch (columnIndex) {
	case 0:
	    // Declaring Date lets a JTable pick its default date renderer for this column.
	    return Date.class;
	case 1:
	    return String.class;
	default:
	    return null;
	}
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
	return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
	// A row index outside the list throws IndexOutOfBoundsException from the list.
	DistributionOrderServiceProviderSubOrderModel model = models.get(rowIndex);
	switch (columnIndex) {
	case 0:
	    return model.getDate();
	case 1:
	    DistributionOrderServiceProviderSubOrderStatus status = model.getStatus();
	    // A sub-order without a status shows an empty cell instead of a resolved enum name.
	    return status == null ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(status);
	default:
	    return null;
	}
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	// not editable
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
	listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
	listeners.remove(l);
    }

    protected void fireTableModelChanged(TableModelEvent e) {
	// Listeners are called in the order they were added, on the calling thread.
	listeners.forEach((l) -> l.tableChanged(e));
    }
}
