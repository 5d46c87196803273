/*
 * Supplies minimum wages to a table as three columns, valid-from date, adult amount and youth
 * amount, read straight from each model's getters. The comparator passed to the base class orders
 * models by valid-from date, earliest first.
 */
package de.alrevio.peppergis.configuration.gui.staff.miminmumWage;

import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.staff.MinimumWageModel;

import java.util.Comparator;
import java.util.Date;

public class MinimumWageTableModel extends AbstractModelTableModel<MinimumWageModel>{

	public MinimumWageTableModel() {
		super(new Comparator<MinimumWageModel>() {
			@Override
			public int compare(MinimumWageModel o1, MinimumWageModel o2) {
				// Date.compareTo throws a NullPointerException, so every model here needs a
				// non-null valid-from date.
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
		switch (columnIndex) {
		case 0:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
		case 1:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.adult");
		case 2:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.youth");
		default:
			return null;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return Date.class;
		case 1:
		// Reporting Integer routes both wage columns to the Integer renderer, which the pane
		// replaces with its money-formatting renderer.
		case 2:
			return Integer.class;
		default:
			return null;
		}
	}

	@Override
	protected Object getValue(MinimumWageModel t, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return t.getValidFrom();
		case 1:
			return t.getAdultMinimumWage();
		case 2:
			return t.getYouthMinimumWage();
		// Any column index outside 0 to 2 yields null, as in the other column switches.
		default:
			return null;
		}
	}

}
