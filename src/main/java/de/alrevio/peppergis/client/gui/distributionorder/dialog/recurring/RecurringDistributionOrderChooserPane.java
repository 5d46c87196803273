/*
 * Shows the candidate dates of a recurring order as a table with one checkbox per row, and hands
 * back the ticked dates with their areas. The inner table model keeps the DateResult rows and a
 * list of Boolean flags at matching indexes. Rows whose filtered area collection is empty start
 * unticked and cannot be edited. Date columns use a renderer that adds a localized calendar-week
 * suffix. getDates reads the ticked rows from the model, sorts them and keeps one entry per day.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.recurring;

import de.alrevio.peppergis.client.gui.distributionorder.dialog.recurring.RecurringDistributionOrderCreator.DateResult;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tupel;

public class RecurringDistributionOrderChooserPane extends JPanel {

	private static final long serialVersionUID = 7268578175480896041L;
	private JTable table;

	public RecurringDistributionOrderChooserPane(List<DateResult> tripels) {
		super(new BorderLayout());

		buildLayout(tripels);
	}

	private void buildLayout(List<DateResult> tripels) {

		// getDates later casts table.getModel() back to this inner model type.
		table = new JTable(new RecurringDistributionOrderChooserTableModel(tripels));
		table.getTableHeader().setReorderingAllowed(false);
		// The String renderer draws the date cells, so they look like text once each date is
		// turned into a string.
		final TableCellRenderer defaultRenderer = table.getDefaultRenderer(String.class);
		table.setDefaultRenderer(Date.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

				Date date = (Date) value;
				String dateString = "";
				if (date != null) {

					// A date in calendar week 5 becomes the formatted date followed by " (", the
					// resolved short week label, a space and "05)". Weeks below 10 are padded with
					// a zero.
					StringBuilder sb = new StringBuilder(new SimpleDateFormat(FormUtil.DATEFORMAT).format(date));
					sb.append(" (");

					sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
					sb.append(" ");
					int kw = TimeUtil.getCalendarWeek(date);
					if (kw < 10) {
						sb.append("0");
					}
					sb.append(Integer.toString(kw)).append(")");

					dateString = sb.toString();
				}

				// A null date, such as the original-date column of an unshifted row, is drawn as
				// an empty string.
				return defaultRenderer.getTableCellRendererComponent(table, dateString, isSelected, hasFocus, row, column);
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * Returns the ticked dates in Tupel's natural order, with later same-day entries removed.
	 */
	public List<Tupel<Date, Collection<AreaObjectModel>>> getDates() {

		final RecurringDistributionOrderChooserTableModel model = (RecurringDistributionOrderChooserTableModel) table.getModel();
		final List<Tupel<Date, Collection<AreaObjectModel>>> choosenDates = model.getChoosenDates();

		// sort
		Collections.sort(choosenDates);

		// remove duplicate dates (at the same day)
		Iterator<Tupel<Date, Collection<AreaObjectModel>>> iter = choosenDates.iterator();

		List<Tupel<Date, Collection<AreaObjectModel>>> filtered = new ArrayList<>(choosenDates.size());
		if (iter.hasNext()) {
			Tupel<Date, Collection<AreaObjectModel>> pred = iter.next();
			filtered.add(pred);
			while (iter.hasNext()) {
				Tupel<Date, Collection<AreaObjectModel>> succ = iter.next();
				// Each entry is compared with the entry just before it, not with the last kept
				// one. Three neighbouring entries on the same day keep only the first, and the
				// area collections of the dropped entries are discarded.
				if (!TimeUtil.isSameDay(pred.getElement1(), succ.getElement1())) {
					filtered.add(succ);
				}
				pred = succ;
			}

		}

		return filtered;
	}

	private class RecurringDistributionOrderChooserTableModel implements TableModel {

		private List<TableModelListener> listeners = new LinkedList<>();

		private List<DateResult> tripels;
		/**
		 * choosen.get(i) is the checkbox state of tripels.get(i). Both lists are filled in the
		 * same order and have the same size.
		 */
		private List<Boolean> choosen;

		public RecurringDistributionOrderChooserTableModel(List<DateResult> tripels) {
			// The rows are copied, so later changes to the caller's list do not change row count
			// or order.
			this.tripels = new ArrayList<>(tripels);

			this.choosen = new ArrayList<>(this.tripels.size());

			tripels.forEach(t -> {

				Collection<AreaObjectModel> areas = t.getFilteredAreas();
				// A null area collection counts as selectable. Only an empty one leaves the row
				// unticked.
				choosen.add(areas == null || !areas.isEmpty());
			});
		}

		@Override
		public int getRowCount() {
			return tripels.size();
		}

		@Override
		public int getColumnCount() {
			// The columns are the checkbox, the effective date and the original date.
			return 3;
		}

		@Override
		public String getColumnName(int columnIndex) {

			switch (columnIndex) {
			case 0:
				return "";
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.recurring.originalDate");
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {

			switch (columnIndex) {
			case 0:
				return Boolean.class;
			case 1:
			case 2:
				return Date.class;
			}
			return null;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {

			if (columnIndex == 0) {
				DateResult tripel = tripels.get(rowIndex);
				Collection<AreaObjectModel> areas = tripel.getFilteredAreas();

				// Uses the same rule as the constructor, so a row that starts unticked because its
				// areas are empty can never be ticked.
				return areas == null || !areas.isEmpty();
			}

			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			switch (columnIndex) {
			case 0:
				return choosen.get(rowIndex);
			case 1: {
				DateResult dateResult = tripels.get(rowIndex);
				Date date = dateResult.getShiftDate();
				// Shows the shifted date when there is one, otherwise the original date.
				return date == null ? dateResult.getOrigDate() : date;
			}
			case 2: {
				DateResult dateResult = tripels.get(rowIndex);
				Date date = dateResult.getShiftDate();

				// The original date appears only when the row was shifted. Otherwise this column
				// stays blank.
				return date == null ? null : dateResult.getOrigDate();
			}
			}
			return null;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			if (columnIndex == 0) {
				// Only the checkbox column accepts edits. Values for other columns are ignored.
				choosen.set(rowIndex, (Boolean) aValue);
			}
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		/**
		 * Walks both lists in step and returns rows in table order. The area rule is checked
		 * again, so a row with an empty area collection is never returned.
		 */
		public List<Tupel<Date, Collection<AreaObjectModel>>> getChoosenDates() {

			Iterator<DateResult> tIter = tripels.iterator();
			Iterator<Boolean> cIter = choosen.iterator();

			List<Tupel<Date, Collection<AreaObjectModel>>> result = new LinkedList<>();
			while (tIter.hasNext()) {
				DateResult tripel = tIter.next();
				Boolean c = cIter.next();

				Collection<AreaObjectModel> areas = tripel.getFilteredAreas();
				// The Boolean flag is unboxed here. The constructor and setValueAt are the only
				// places that fill it.
				if (c && (areas == null || !areas.isEmpty())) {
					Date date = tripel.getShiftDate();
					if (date == null) {
						date = tripel.getOrigDate();
					}
					// Each ticked row yields its effective date, shifted or original, paired with
					// the row's filtered areas, which may be null.
					result.add(new Tupel<>(date, tripel.getFilteredAreas()));
				}
			}

			return result;
		}

	}
}
