/*
 * Declares the client model of a deliverer's document, as getter and setter pairs. It holds a
 * name, raw byte data, a category, a date and a valid-till date, links to a deliverer and an
 * editor, and a history change type.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererDocumentModel;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public interface DelivererDocumentModel extends Model, CommonDelivererDocumentModel {

	String getName();
	void setName(String name);

	byte[] getData();
	void setData(byte[] data);

	DelivererDocumentType getCategory();
	void setCategory(DelivererDocumentType category);

	Date getDate();
	void setDate(Date date);

	Date getValidTill();
	void setValidTill(Date validTill);

	DelivererModel getDeliverer();
    void setDeliverer(DelivererModel deliverer);
	UserModel getEditor();
    void setEditor(UserModel editor);

	HistoryChangeType getHistoryChangeType();
	void setHistoryChangeType(HistoryChangeType historyChangeType);

}
