/*
 * Shows the special holidays of one wage holiday set in an editable three-column table and writes
 * each edit straight back into the holiday models. setWageHolidaySet replaces the row list with
 * the set's holidays, sorted by month and then by day. The sort runs only on that load, so editing
 * a month or day keeps the row in place until the next load. getSpecialWageHolidayAt gives callers
 * the model behind a row.
 */
package de.alrevio.peppergis.wage.gui.holiday;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.SpecialWageHolidayModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The special holidays of a wage holiday set, sorted by month and day: name, month (the Calendar
 * constant, January 0) and day. All cells are editable and write into the holidays.
 */
public class SpecialHolidayTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMN_KEYS = { "messages.default.name", "messages.default.month",
			"messages.default.day" };

	private List<SpecialWageHolidayModel> specialWageHolidays = new ArrayList<SpecialWageHolidayModel>();

	/**
	 * Reloads the rows from the set; null empties the table.
	 */
	public void setWageHolidaySet(WageHolidaySetModel wageHolidaySet) {
		// A fresh list is built on every call, so no row of the previously shown set remains.
		specialWageHolidays = new ArrayList<SpecialWageHolidayModel>();
		if (wageHolidaySet != null) {
			for (SpecialWageHolidayModel specialWageHoliday : wageHolidaySet.iterableSpecialWageHolidays()) {
				specialWageHolidays.add(specialWageHoliday);
			}
			// Month first, then day: the entries (11, 25), (0, 1), (11, 24) become (0, 1), (11,
			// 24), (11, 25).
			specialWageHolidays.sort((h1, h2) -> new ComparatorBuilder().append(h1.getMonth(), h2.getMonth())
					.append(h1.getDay(), h2.getDay()).compare());
		}
		fireTableDataChanged();
	}

	public SpecialWageHolidayModel getSpecialWageHolidayAt(int row) {
		return specialWageHolidays.get(row);
	}

	@Override
	public int getRowCount() {
		return specialWageHolidays.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_KEYS.length;
	}

	@Override
	public String getColumnName(int column) {
		return ModelEnviroment.getMessageResolver().resolveMessage(COLUMN_KEYS[column]);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// With Integer as the class of the month and day columns, JTable's default editor builds
		// Integer values from the typed text, and the casts in setValueAt rely on that.
		return columnIndex == 0 ? String.class : Integer.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		SpecialWageHolidayModel specialWageHoliday = specialWageHolidays.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return specialWageHoliday.getName();
		case 1:
			return specialWageHoliday.getMonth();
		// Any column past 1 is taken as the day.
		default:
			return specialWageHoliday.getDay();
		}
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		SpecialWageHolidayModel specialWageHoliday = specialWageHolidays.get(rowIndex);
		switch (columnIndex) {
		case 0:
			specialWageHoliday.setName((String) value);
			break;
		case 1:
			specialWageHoliday.setMonth((Integer) value);
			break;
		default:
			specialWageHoliday.setDay((Integer) value);
			break;
		}
		// Only this row is repainted; the list is not sorted again after an edit.
		fireTableRowsUpdated(rowIndex, rowIndex);
	}
}
