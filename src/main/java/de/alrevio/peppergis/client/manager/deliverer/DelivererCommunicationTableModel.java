/*
 * Table model for a deliverer's relative contacts, with six columns read from and written to each
 * row object. Headers come from the message resolver, and last name and phone carry a trailing
 * asterisk. Cell editability is one flag for the whole table. Callers record invalid cells in a
 * per-row error map and query them through hasError. Each change to that map fires a whole-table
 * change event.
 */
package de.alrevio.peppergis.client.manager.deliverer;

import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.type.Salutation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.event.TableModelEvent;

public class DelivererCommunicationTableModel<S extends CommonDelivererRelativeCommunicationModel>
		extends AbstractModelTableModel<S> {

	private boolean editable;

	/**
	 * The map is keyed by row object and holds the flagged column indices for that row, so lookups
	 * depend on the row type's equals and hashCode.
	 */
	private Map<S, Set<Integer>> errorMap = new HashMap<S, Set<Integer>>();

	public DelivererCommunicationTableModel(boolean editable) {
		this.editable = editable;
	}

	@Override
	public int getColumnCount() {
		return 6;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// The asterisk columns 3 and 4 are the same indices returned by getLastNameColumn and
		// getPhoneColumn. Any index outside 0..5 yields null.
		switch (columnIndex) {
		case 0:
			return ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.customer.profession");
		case 1:
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum(
					Salutation.class);
		case 2:
			return ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.firstname");
		case 3:
			return ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.lastname")
					+ "*";
		case 4:
			return ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.customer.phonenumber")
					+ "*";
		case 5:
			return ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.customer.email");
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {

		// Only column 1 reports the Salutation enum class, so a JTable can choose its renderer and
		// editor by class. Every other column reports String.
		switch (columnIndex) {
		case 1:
			return Salutation.class;
		}
		return String.class;
	}

	@Override
	protected Object getValue(S t, int columnIndex) {

		switch (columnIndex) {
		case 0:
			return t.getProfession();
		case 1:
			return t.getSalutation();
		case 2:
			return t.getFirstName();
		case 3:
			return t.getLastName();
		case 4:
			return t.getPhoneNumber();
		case 5:
			return t.getEmail();
		}
		return null;
	}

	@Override
	protected boolean isCellEditable(S t, int columnIndex) {
		return editable;
	}

	@Override
	protected void setValueAt(S t, Object aValue, int columnIndex) {
		// The superclass call runs first, then the value is copied onto the row. Columns other
		// than 1 cast the value to String.
		super.setValueAt(t, aValue, columnIndex);
		switch (columnIndex) {
		case 0:
			t.setProfession((String)aValue);
			break;
		case 1:
			// The value may be a raw Salutation or an EnumItem wrapping one. Any other value,
			// including null, sets the salutation to null.
			Salutation salutation = null;
			if (aValue instanceof Salutation) {
				salutation = (Salutation) aValue;
			} else if (aValue instanceof EnumItem<?>) {
				@SuppressWarnings("unchecked")
				EnumItem<Salutation> item = (EnumItem<Salutation>) aValue;
				salutation = item.getT();
			}
			t.setSalutation(salutation);
			break;

		case 2:
			t.setFirstName((String) aValue);
			break;
		case 3:
			t.setLastName((String) aValue);
			break;
		case 4:
			t.setPhoneNumber((String) aValue);
			break;
		case 5:
			t.setEmail((String) aValue);
			break;
		}

	}

	/**
	 * These indices must stay in step with the switch cases in getValue and setValueAt.
	 */
	public int getPhoneColumn() {
		return 4;
	}

	public int getEmailColumn() {
		return 5;
	}

	public int getLastNameColumn() {
		return 3;
	}

	public void clearErrorMap() {
		errorMap.clear();
		this.fireTableModelChanged(new TableModelEvent(this));
	}

	/**
	 * The sorted set for a row is created on its first error, and adding a column twice has no
	 * further effect. Each call fires a table change.
	 */
	public void addError(S t, int column) {
		Set<Integer> cols = errorMap.get(t);
		if (cols == null) {
			cols = new TreeSet<Integer>();
			errorMap.put(t, cols);
		}
		cols.add(column);
		this.fireTableModelChanged(new TableModelEvent(this));
	}

	/**
	 * Returns false for rows that have never had an error.
	 */
	public boolean hasError(S s, int column) {

		Set<Integer> cols = errorMap.get(s);
		return cols != null && cols.contains(column);

	}

}
