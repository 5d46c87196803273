/*
 * setStop rebuilds the whole row list from a stop, sorts it and swaps it in, then tells every
 * registered listener that all data changed. Each row object supplies its own cell values, and
 * getValueAt only picks the getter for a column and formats the time. Listeners are kept in a
 * plain list here rather than in a Swing base class, so fireTableModelEvent is the only path by
 * which views learn of a new stop.
 */
package de.alrevio.peppergis.client.gui.stop.history.table;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.ServiceValueHistoryModel;
import de.alrevio.peppergis.client.model.tour.StopHistoryModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.util.format.FormUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Read-only history of one stop in time order: its creation, a row for each date, tour and
 * deliverer a history entry records, the tour it is planned in and its recorded service values.
 * The columns are name, change time, value, change source and user.
 */
public class StopHistoryTableModel implements TableModel {

	/**
	 * Starts as a shared empty list, so the table shows no rows before the first setStop; the list
	 * is replaced, never changed in place.
	 */
	private List<StopHistoryTableRow> rows = Collections.emptyList();

	private List<TableModelListener> tableModelListeners = new ArrayList<TableModelListener>();

	/**
	 * A null stop empties the table.
	 */
	public void setStop(StopModel stop) {
		// Rows are built in a fresh list and assigned only after sorting, so the getters never see
		// an unsorted or half-filled list.
		List<StopHistoryTableRow> newRows = new ArrayList<StopHistoryTableRow>();
		if (stop != null) {
			newRows.add(new CreationStopHistoryTableRow(stop));
			for (StopHistoryModel history : stop.iterableHistorys()) {
				if (history.getDate() != null) {
					// One history entry can yield up to three rows, one for each non-null part; an
					// entry with a date and a deliverer gives two rows.
					newRows.add(new RegularStopHistoryTableRow(history, RegularStopHistoryTableRow.ChangeType.DATE));
				}
				if (history.getTour() != null) {
					newRows.add(new RegularStopHistoryTableRow(history, RegularStopHistoryTableRow.ChangeType.TOUR));
				}
				if (history.getDeliverer() != null) {
					newRows.add(new RegularStopHistoryTableRow(history, RegularStopHistoryTableRow.ChangeType.DELIVERER));
				}
			}
			TourPartModel tourPart = stop.getTourPart();
			// The planned tour row needs both a tour part and a tour on it; a stop without either
			// gets no such row.
			if (tourPart != null && tourPart.getTour() != null) {
				newRows.add(new StopTourHistoryTableRow(tourPart.getTour()));
			}
			for (ServiceValueHistoryModel serviceValueHistory : stop.iterableServiceValueHistoryEntries()) {
				newRows.add(new ServiceValueHistoryTableRow(serviceValueHistory));
			}
			// Uses the rows' compareTo on change time; Collections.sort is stable, so rows with
			// equal times keep the order they were added in.
			Collections.sort(newRows);
		}
		rows = newRows;
		// An event built from the source alone means all rows changed, so views requery the row
		// count and every cell.
		fireTableModelEvent(new TableModelEvent(this));
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		// Must match the cases 0 to 4 in getColumnName and getValueAt.
		return 5;
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.serviceValues.name");
		case 1:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.serviceValues.entryTime");
		case 2:
			return ModelEnviroment.getMessageResolver().resolveMessage("gui.serviceticket.value");
		case 3:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.serviceValues.changeType");
		case 4:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.user");
		default:
			return null;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// One default renderer for Object covers every cell, including the byte values.
		return Object.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A row index outside the current list throws IndexOutOfBoundsException.
		StopHistoryTableRow row = rows.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return row.getName();
		case 1:
			Date changeTime = row.getChangeTime();
			// A row without a change time shows an empty cell instead of a formatted date.
			return changeTime == null ? "" : new SimpleDateFormat(FormUtil.TIMEFORMAT).format(changeTime);
		case 2:
			return row.getValue();
		case 3:
			return row.getChangeSource();
		case 4:
			return row.getUserInformation();
		default:
			return "";
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// not editable
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		this.tableModelListeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		this.tableModelListeners.remove(l);
	}

	/**
	 * Listeners are called in the order they were added; one added twice is called twice, and
	 * remove takes out only one occurrence.
	 */
	protected void fireTableModelEvent(TableModelEvent e) {
		for (TableModelListener l : tableModelListeners) {
			l.tableChanged(e);
		}
	}
}
