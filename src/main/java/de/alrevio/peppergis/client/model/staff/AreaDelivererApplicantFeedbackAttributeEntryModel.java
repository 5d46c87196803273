/*
 * Declares the model for one attribute entry of an applicant feedback, which pairs an attribute
 * value descriptor with a string value and points to its owning feedback, on top of Model and the
 * common entry interface.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererApplicantFeedbackAttributeEntryModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;

public interface AreaDelivererApplicantFeedbackAttributeEntryModel extends Model, CommonDelivererApplicantFeedbackAttributeEntryModel {
	AreaDelivererAttributeValueDescriptorModel getAttributeDescriptor();

	void setAttributeDescriptor(AreaDelivererAttributeValueDescriptorModel attributeDescriptor);

	String getValue();

	void setValue(String value);

	AreaDelivererApplicantFeedbackModel getFeedback();

	void setFeedback(AreaDelivererApplicantFeedbackModel feedback);
}
