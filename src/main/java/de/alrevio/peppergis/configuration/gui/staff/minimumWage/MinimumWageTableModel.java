/*
 * Table model that shows minimum-wage entries in three columns: start date, adult wage and youth
 * wage. The comparator handed to the base class orders entries by validFrom, earliest first. The
 * Date and Integer column classes choose the table's default renderers, and MinimumWageSinglePane
 * replaces the Integer one with money formatting.
 */
package de.alrevio.peppergis.configuration.gui.staff.minimumWage;

import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.staff.MinimumWageModel;

import java.util.Comparator;
import java.util.Date;

public class MinimumWageTableModel extends AbstractModelTableModel<MinimumWageModel> {

	public MinimumWageTableModel() {
		super(new Comparator<MinimumWageModel>() {
			@Override
			public int compare(MinimumWageModel o1, MinimumWageModel o2) {
				// An entry with a null validFrom would throw a NullPointerException here.
				return o1.getValidFrom().compareTo(o2.getValidFrom());
			}
		});
	}
	@Override
	public int getColumnCount() {
		return 3;
	}
	@Override
	public String getColumnName(int columnIndex) {
		switch(columnIndex) {
		case 0: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
		case 1: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.adult");
		case 2: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.youth");
		}
		// Any index outside 0 to 2 has no name.
		return null;
	}
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch(columnIndex) {
		case 0: return Date.class;
		case 1: 
		case 2: return Integer.class;
		}
		// Any index outside 0 to 2 has no column class.
		return null;
	}
	@Override
	protected Object getValue(MinimumWageModel t, int columnIndex) {
		switch(columnIndex) {
		case 0: return t.getValidFrom();
		case 1: return t.getAdultMinimumWage();
		case 2: return t.getYouthMinimumWage();
		}
		// Any index outside 0 to 2 yields null.
		return null;
	}
}
