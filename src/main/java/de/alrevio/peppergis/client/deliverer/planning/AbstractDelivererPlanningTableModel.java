/*
 * Read-only Swing table model over a list of rows, each a quad of ident value, date, working
 * status and deliverer status. The columns are the subclass's ident columns followed by one date
 * column; the two status fields are stored but not shown as columns. setData copies the list and
 * notifies every registered listener with a whole-table change event.
 */
package de.alrevio.peppergis.client.deliverer.planning;

import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Quad;

public abstract class AbstractDelivererPlanningTableModel<T>
		implements
			TableModel {

	private List<Quad<T, Date, DelivererWorkingStatus, DelivererStatus>> data;

	private List<TableModelListener> listeners = new LinkedList<>();

	@Override
	public int getRowCount() {
		// Before the first setData, the table is empty rather than failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public int getColumnCount() {
		// One extra column follows the idents for the date; five ident names give six columns,
		// with the date at index 5.
		return getIdentColumnNames().size() + 1;
	}

	@Override
	public String getColumnName(int columnIndex) {
		List<String> identColumnNames = getIdentColumnNames();
		int identColumnsSize = identColumnNames.size();
		// Indexes below the ident count map to ident names; the rest are shifted down so that 0 is
		// the date column.
		if (columnIndex < identColumnsSize) {
			return identColumnNames.get(columnIndex);
		}
		columnIndex -= identColumnsSize;
		switch (columnIndex) {
			case 0 :
				return getDateColumnName();
			default :
				return null;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		List<String> identColumnNames = getIdentColumnNames();
		int identColumnsSize = identColumnNames.size();
		// Only the date column reports Date, so JTable can pick a date renderer; every other
		// column reports String.
		if (columnIndex >= identColumnsSize) {
			columnIndex -= identColumnsSize;
			if (columnIndex == 0) {
				return Date.class;
			}
		}
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Expects setData to have been called and rowIndex to be below getRowCount.
		Quad<T, Date, DelivererWorkingStatus, DelivererStatus> tripel = data
				.get(rowIndex);

		List<String> identColumnNames = getIdentColumnNames();
		int identColumnsSize = identColumnNames.size();
		if (columnIndex < identColumnsSize) {
			// The subclass builds the ident text from the row's first element, using the unshifted
			// column index.
			return getIdentValue(tripel.getElement1(), columnIndex);
		}
		columnIndex -= identColumnsSize;
		switch (columnIndex) {
			case 0 :
				return tripel.getElement2();
			default :
				return null;
		}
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

	public void setData(
			List<Quad<T, Date, DelivererWorkingStatus, DelivererStatus>> data) {
		// Copying means later changes to the caller's list do not alter the rows, and it gives
		// indexed access for getValueAt.
		this.data = new ArrayList<>(data);
		// An event built from the source alone signals that all row data changed, so listeners
		// re-read every row.
		fireTableModelChanged(new TableModelEvent(this));
	}

	protected void fireTableModelChanged(TableModelEvent e) {
		// Listeners are called in registration order on the calling thread.
		listeners.forEach(l -> l.tableChanged(e));
	}

	protected abstract List<String> getIdentColumnNames();

	protected abstract String getDateColumnName();

	/**
	 * The columnIndex passed in counts from 0 within the ident columns.
	 */
	protected abstract String getIdentValue(T t, int columnIndex);
}
