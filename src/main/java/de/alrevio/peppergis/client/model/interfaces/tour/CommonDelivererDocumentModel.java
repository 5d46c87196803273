package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;
import de.alrevio.peppergis.type.DelivererDocumentType;

import java.util.Date;

/**
 * A document kept for a deliverer or area deliverer: name, content, category and validity.
 */
public interface CommonDelivererDocumentModel extends Model, ChangeHistoryModel {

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

}
