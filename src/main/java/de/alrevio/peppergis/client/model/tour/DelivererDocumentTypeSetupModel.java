/*
 * Declares a client model that pairs a deliverer document type with a can-work flag and form
 * document bytes.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.DelivererDocumentType;

public interface DelivererDocumentTypeSetupModel extends Model {

	DelivererDocumentType getType();
	void setType(DelivererDocumentType type);

	Boolean getCanWork();
	void setCanWork(Boolean canWork);

	byte[] getFormDocument();
	void setFormDocument(byte[] formDocument);

}
