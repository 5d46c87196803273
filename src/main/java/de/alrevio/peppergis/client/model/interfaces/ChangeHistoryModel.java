/*
 * Declares a history record that names the editing user and the HistoryChangeType of the change,
 * both readable and writable.
 */
package de.alrevio.peppergis.client.model.interfaces;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.type.HistoryChangeType;

/**
 * This interfaces defines the functionality of a ChangeHistoryModel.
 * 
 */
public interface ChangeHistoryModel extends Model {

	UserModel getEditor();

	void setEditor(UserModel editor);

	HistoryChangeType getHistoryChangeType();

	void setHistoryChangeType(HistoryChangeType historyChangeType);

}
