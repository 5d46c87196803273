/*
 * Builds a table row for a single DATE, TOUR or DELIVERER value recorded in one StopHistoryModel.
 * The ChangeType picks the label key, the value field and the tie order. Change source and user
 * come from the shared base helpers.
 */
package de.alrevio.peppergis.client.gui.stop.history.table;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopHistoryModel;
import de.alrevio.util.format.FormUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ralsarix.util.StringUtil;

public class RegularStopHistoryTableRow extends AbstractDefaultStopHistoryTableRow {

	/**
	 * The declaration order, DATE, TOUR, DELIVERER, is the tie-break order used by compareTo.
	 */
	public static enum ChangeType {
		DATE, TOUR, DELIVERER
	}
	private StopHistoryModel stopHistory;
	private ChangeType changeType;

	public RegularStopHistoryTableRow(StopHistoryModel stopHistory, ChangeType changeType) {
		this.stopHistory = stopHistory;
		this.changeType = changeType;
	}

	@Override
	public String getName() {
		String key = null;
		switch (changeType) {
		case DATE:
			key = "messages.default.date";
			break;
		case DELIVERER:
			key = "gui.userdialog.deliverer";
			break;
		case TOUR:
			key = "gui.tour.tour";
			break;
		default:
			break;
		}
		// A key only stays null for an unmatched type, which gives an empty label.
		return (key == null ? "" : ModelEnviroment.getMessageResolver().resolveMessage(key));
	}

	@Override
	public Date getChangeTime() {
		return stopHistory.getCreationDate();
	}

	@Override
	public Object getValue() {
		switch (changeType) {
		case DATE: {
			Date date = this.stopHistory.getDate();
			// A null date shows as "", otherwise it is formatted with FormUtil.DATEFORMAT.
			return (date == null ? "" : new SimpleDateFormat(FormUtil.DATEFORMAT).format(date));
		}
		case DELIVERER:
			return StringUtil.nullToEmpty(this.stopHistory.getDeliverer());
		case TOUR:
			return StringUtil.nullToEmpty(this.stopHistory.getTour());
		default:
			return null;
		}
	}

	@Override
	public String getChangeSource() {
		return getHistoryChangeTypeString(this.stopHistory);
	}

	@Override
	public String getUserInformation() {
		return getUserInformation(this.stopHistory);
	}

	@Override
	public int compareTo(StopHistoryTableRow o) {
		int d = super.compareTo(o);

		if (d == 0) {
			if (o instanceof RegularStopHistoryTableRow) {
				RegularStopHistoryTableRow other = (RegularStopHistoryTableRow) o;
				// When the inherited comparison ties, rows from the same history are ordered by
				// ChangeType ordinal; e.g. DATE (0) comes before DELIVERER (2).
				d = Integer.compare(this.changeType.ordinal(), other.changeType.ordinal());
			}
		}

		return d;
	}

}
