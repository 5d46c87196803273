/*
 * Keeps the stops of the stop cart in a list that backs a two-column Swing table, showing the stop
 * name and its address string. Every mutator changes the list and then fires a full data-changed
 * event, so views reload all rows rather than single ones. setStopList copies the list it is
 * given, so later changes to the caller's list do not reach the table.
 */
package de.alrevio.peppergis.stopcart;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The stops of the stop cart, one per row with its name and address. Every change fires a table
 * event.
 */
public class StopCartTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMN_KEYS = { "gui.stop.stop", "messages.area.address" };

	private List<StopModel> stops = new ArrayList<StopModel>();

	@Override
	public int getRowCount() {
		return stops.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_KEYS.length;
	}

	@Override
	public String getColumnName(int column) {
		// The header is resolved from its message key on every call.
		return ModelEnviroment.getMessageResolver().resolveMessage(COLUMN_KEYS[column]);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return getValue(stops.get(rowIndex), columnIndex);
	}

	private static String getValue(StopModel stop, int columnIndex) {
		// Any column other than 0 shows the address.
		return columnIndex == 0 ? stop.getName() : LocationModelUtil.getAddressString(stop, null, false, false);
	}

	public StopModel getStopAt(int row) {
		return stops.get(row);
	}

	public boolean isEmpty() {
		return stops.isEmpty();
	}

	public void setStopList(List<StopModel> stops) {
		this.stops = new ArrayList<StopModel>(stops);
		fireTableDataChanged();
	}

	/**
	 * Stops already in the cart are not added twice.
	 */
	public void addElements(Collection<StopModel> stops) {
		for (StopModel stop : stops) {
			// The duplicate check uses StopModel equality, and it also skips a stop that appears
			// twice in the given collection, because the first copy is already in the list when
			// the second is checked.
			if (!this.stops.contains(stop)) {
				this.stops.add(stop);
			}
		}
		fireTableDataChanged();
	}

	public void removeElements(Collection<StopModel> stops) {
		this.stops.removeAll(stops);
		fireTableDataChanged();
	}

	public void removeElementsAt(int[] rows) {
		// The clone leaves the caller's array unsorted. Removing from the highest index down keeps
		// the lower indices valid: for rows {3, 1}, index 3 goes first and index 1 still names the
		// same stop.
		int[] sorted = rows.clone();
		Arrays.sort(sorted);
		for (int i = sorted.length - 1; i >= 0; i--) {
			stops.remove(sorted[i]);
		}
		fireTableDataChanged();
	}

	/**
	 * Sorts the rows ascending by the text shown in the column.
	 */
	public void sortByColumn(final int column) {
		// Compares the displayed text, so the address string is rebuilt for both stops on every
		// comparison.
		stops.sort((s1, s2) -> new ComparatorBuilder().append(getValue(s1, column), getValue(s2, column)).compare());
		fireTableDataChanged();
	}
}
