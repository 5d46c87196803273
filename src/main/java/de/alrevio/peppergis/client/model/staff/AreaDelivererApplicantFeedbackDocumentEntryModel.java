/*
 * Declares the model for one document entry of an applicant feedback, with a document category,
 * raw byte content and the owning feedback, on top of Model and the common document-entry
 * interface.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererApplicantFeedbackDocumentEntryModel;
import de.alrevio.peppergis.type.DelivererDocumentType;

public interface AreaDelivererApplicantFeedbackDocumentEntryModel extends Model, CommonDelivererApplicantFeedbackDocumentEntryModel {
	DelivererDocumentType getCategory();

	void setCategory(DelivererDocumentType category);

	byte[] getValue();

	void setValue(byte[] value);

	AreaDelivererApplicantFeedbackModel getFeedback();

	void setFeedback(AreaDelivererApplicantFeedbackModel feedback);
}
