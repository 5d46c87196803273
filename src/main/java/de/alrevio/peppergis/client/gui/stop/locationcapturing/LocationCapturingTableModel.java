/*
 * Holds its own copy of a stop's location capturings and turns each one into three text cells:
 * time, account login and address. The copy is replaced whole by setLocationCapturings or shrunk
 * one row at a time by removeElementAt, and each change fires the matching table event.
 */
package de.alrevio.peppergis.client.gui.stop.locationcapturing;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.util.format.FormUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of a stop's location capturings: when the mobile device took it, the account that took it
 * and the captured address. The cells cannot be edited.
 */
public class LocationCapturingTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 4785627062338613290L;

	/**
	 * The order of these keys must match the cases in getValueAt: date, account, then address.
	 */
	private static final String[] COLUMN_KEYS = { "messages.default.date", "messages.default.account",
			"messages.default.address" };

	private List<LocationCapturingModel> locationCapturings = new ArrayList<LocationCapturingModel>();

	public void setLocationCapturings(List<LocationCapturingModel> locationCapturings) {
		// Copies the list, so later changes to the caller's list do not reach the table; a null
		// argument throws NullPointerException.
		this.locationCapturings = new ArrayList<LocationCapturingModel>(locationCapturings);
		fireTableDataChanged();
	}

	public LocationCapturingModel getLocationCapturingAt(int row) {
		return locationCapturings.get(row);
	}

	/**
	 * Rows after the removed one move up by one index, and the single-row delete event keeps the
	 * view in step.
	 */
	public void removeElementAt(int row) {
		locationCapturings.remove(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public int getRowCount() {
		return locationCapturings.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_KEYS.length;
	}

	@Override
	public String getColumnName(int column) {
		// A column index beyond the three keys throws ArrayIndexOutOfBoundsException.
		return ModelEnviroment.getMessageResolver().resolveMessage(COLUMN_KEYS[column]);
	}

	@Override
	public Object getValueAt(int row, int column) {
		LocationCapturingModel loc = locationCapturings.get(row);
		switch (column) {
		case 0:
			Date mobileTime = loc.getMobileTime();
			return mobileTime == null ? "" : new SimpleDateFormat(FormUtil.TIMEFORMAT).format(mobileTime);
		case 1:
			AccountModel account = loc.getAccount();
			// A capturing without an account shows an empty cell.
			return account == null ? "" : account.getLogin();
		// Covers column 2 and any other index.
		default:
			return FormUtil.getAddressString(loc.getCity(), loc.getPostcode(), loc.getStreet(), loc.getHousenumber(),
					loc.getHousenumberExtension());
		}
	}
}
