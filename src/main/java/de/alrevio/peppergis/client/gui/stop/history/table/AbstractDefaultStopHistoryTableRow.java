/*
 * Holds the helpers shared by the creation row and the regular history rows. They turn a
 * StopHistoryModel into a localized change-source label and a user login. Both helpers accept null
 * and then give an empty string.
 */
package de.alrevio.peppergis.client.gui.stop.history.table;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.tour.StopHistoryModel;
import de.alrevio.peppergis.type.HistoryChangeType;

public abstract class AbstractDefaultStopHistoryTableRow implements StopHistoryTableRow {

	protected String getHistoryChangeTypeString(StopHistoryModel stopHistory) {
		// Stays empty for a null history, a null change type, ACCOUNT and any unlisted type; the
		// other types resolve a message key.
		String who = "";
		if (stopHistory != null) {
			HistoryChangeType historyChangeType = stopHistory.getHistoryChangeType();

			if (historyChangeType != null) {
				switch (historyChangeType) {
				case SYSTEM:
					who = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.server");
					break;
				case ACCOUNT:
					who = "";
					break;
				case ZEPO:
					who = ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.DataSourceType.ZEPO");
					break;
				case USER:
					who = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.user");
					break;
				default:
					break;
				}
			}
		}

		return who;
	}

	protected String getUserInformation(StopHistoryModel stopHistory) {
		if (stopHistory != null) {
			UserModel user = stopHistory.getLoginUser();
			// A history without a login user yields "" rather than null.
			return user == null ? "" : user.getLogin();
		}
		else {
			return "";
		}
	}

	@Override
	public int compareTo(StopHistoryTableRow o) {
		// Subclasses call this first and only break ties when it returns 0.
		return StopHistoryTableRow.super.compareTo(o);
	}
}
