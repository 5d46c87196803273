/*
 * Shows a list of subscription product history entries as a table with one row per entry: a
 * valid-from date followed by seven weekday columns, Monday through Sunday. Subclasses choose
 * where the rows come from by implementing getModels, and every getter reads that list again, so a
 * null list counts as empty. Weekday cells turn each day's enum value into resolved message text,
 * and the weekday headers use the default locale's short weekday names.
 */
package de.alrevio.peppergis.configuration.gui.product;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityHistoryModel;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractProductWeekDayTableModel extends
		AbstractTableModel {

	private static final long serialVersionUID = 1L;

	@Override
	public int getRowCount() {
		return getModels() == null ? 0 : getModels().size();
	}

	@Override
	public int getColumnCount() {
		// The layout is fixed: column 0 is the valid-from date and columns 1 to 7 are Monday to
		// Sunday.
		return 8;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// If the list is null, every cell returns null.
		SubscriptionProductEntityHistoryModel model = getModels() == null ? null
				: getModels().get(rowIndex);
		if (model != null) {
			switch (columnIndex) {
			case 0:
				return model.getValidFrom();
			case 1:
				return ModelEnviroment.getMessageResolver()
						.resolveMessageForEnum(model.getMonday());
			case 2:
				return ModelEnviroment.getMessageResolver()
						.resolveMessageForEnum(model.getTuesday());
			case 3:
				return ModelEnviroment.getMessageResolver()
						.resolveMessageForEnum(model.getWednesday());
			case 4:
				return ModelEnviroment.getMessageResolver()
						.resolveMessageForEnum(model.getThursday());
			case 5:
				return ModelEnviroment.getMessageResolver()
						.resolveMessageForEnum(model.getFriday());
			case 6:
				return ModelEnviroment.getMessageResolver()
						.resolveMessageForEnum(model.getSaturday());
			case 7:
				return ModelEnviroment.getMessageResolver()
						.resolveMessageForEnum(model.getSunday());
			}
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Column 0 reports Date so a JTable can choose its date renderer; columns 1 to 7 are
		// String because getValueAt returns resolved messages for them.
		if (columnIndex == 0) {
			return Date.class;
		} else {
			if (columnIndex < 8) {
				return String.class;
			}
		}
		return super.getColumnClass(columnIndex);
	}

	@Override
	public String getColumnName(int column) {

		switch (column) {
		case 0:
			return ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.validFrom");
		case 1:
			// getShortWeekdays is indexed by Calendar day constants, not by column, so column 1
			// reads index Calendar.MONDAY, which is 2; the names follow the default locale.
			return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.MONDAY];
		case 2:
			return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.TUESDAY];
		case 3:
			return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.WEDNESDAY];
		case 4:
			return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.THURSDAY];
		case 5:
			return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.FRIDAY];
		case 6:
			return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.SATURDAY];
		case 7:
			return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.SUNDAY];
		default:
			return super.getColumnName(column);
		}
	}

	/**
	 * This is package-private, so only subclasses in this package can supply the rows; it may
	 * return null.
	 */
	abstract List<SubscriptionProductEntityHistoryModel> getModels();

	public SubscriptionProductEntityHistoryModel getHistoryAt(int index) {
		List<SubscriptionProductEntityHistoryModel> models = getModels();
		// An index at or past the end gives null; for example, with three entries index 3 returns
		// null.
		if (index < models.size()) {
			return models.get(index);
		}
		return null;
	}
}
