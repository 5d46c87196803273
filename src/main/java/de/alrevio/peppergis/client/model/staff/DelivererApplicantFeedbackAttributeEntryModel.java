/*
 * Contract for the client model of one attribute entry in a deliverer applicant feedback: the
 * attribute value descriptor it refers to, a String value and the owning
 * DelivererApplicantFeedbackModel, each with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererApplicantFeedbackAttributeEntryModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;

public interface DelivererApplicantFeedbackAttributeEntryModel extends Model,
		CommonDelivererApplicantFeedbackAttributeEntryModel {

	DelivererAttributeValueDescriptorModel getAttributeDescriptor();

	void setAttributeDescriptor(DelivererAttributeValueDescriptorModel value);

	String getValue();

	void setValue(String value);

	DelivererApplicantFeedbackModel getFeedback();

	void setFeedback(DelivererApplicantFeedbackModel value);

}
