/*
 * Client model interface for one document entry of an applicant feedback: a document category, raw
 * bytes as the value and a link to the owning feedback, each with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererApplicantFeedbackDocumentEntryModel;
import de.alrevio.peppergis.type.DelivererDocumentType;

public interface DelivererApplicantFeedbackDocumentEntryModel extends Model, CommonDelivererApplicantFeedbackDocumentEntryModel {

	DelivererDocumentType getCategory ();
	
	void setCategory (DelivererDocumentType category);
	
	byte[] getValue ();
	
	void setValue (byte[] value);
	
	DelivererApplicantFeedbackModel getFeedback ();
	
	void setFeedback (DelivererApplicantFeedbackModel feedback);

}
