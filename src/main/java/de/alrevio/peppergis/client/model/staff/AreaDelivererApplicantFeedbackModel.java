/*
 * Contract for the client model of an area deliverer applicant feedback: send and response times,
 * a Boolean confirm value, the owning area deliverer, and two collections of document entries and
 * attribute entries. Each collection offers count, iterator, iterable, add, remove, clear,
 * emptiness, contains and initialized queries.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererApplicantFeedbackModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;

import java.util.Date;
import java.util.Iterator;

public interface AreaDelivererApplicantFeedbackModel
		extends
		Model,
		CommonDelivererApplicantFeedbackModel {

	Date getSendTime();

	void setSendTime(Date value);

	Date getResponseTime();

	void setResponseTime(Date value);

	AreaDelivererModel getDeliverer();

	void setDeliverer(AreaDelivererModel value);

	int countDocumentEntries();

	Iterator<AreaDelivererApplicantFeedbackDocumentEntryModel> iterateDocumentEntries();

	Iterable<AreaDelivererApplicantFeedbackDocumentEntryModel> iterableDocumentEntries();

	/**
	 * AreaDelivererApplicantFeedbackDocumentEntryModelImpl.setFeedback calls addDocumentEntrie on
	 * the new feedback and removeDocumentEntrie on the old one, keeping both sides of the link in
	 * step.
	 */
	void addDocumentEntrie(AreaDelivererApplicantFeedbackDocumentEntryModel value);

	void removeDocumentEntrie(AreaDelivererApplicantFeedbackDocumentEntryModel value);

	void clearDocumentEntries();

	boolean isDocumentEntriesEmpty();

	boolean containsDocumentEntrie(AreaDelivererApplicantFeedbackDocumentEntryModel value);

	boolean isDocumentEntriesInitialized();

	int countAttributeEntries();

	Iterator<AreaDelivererApplicantFeedbackAttributeEntryModel> iterateAttributeEntries();

	Iterable<AreaDelivererApplicantFeedbackAttributeEntryModel> iterableAttributeEntries();

	void addAttributeEntrie(AreaDelivererApplicantFeedbackAttributeEntryModel value);

	void removeAttributeEntrie(AreaDelivererApplicantFeedbackAttributeEntryModel value);

	void clearAttributeEntries();

	boolean isAttributeEntriesEmpty();

	boolean containsAttributeEntrie(AreaDelivererApplicantFeedbackAttributeEntryModel value);

	boolean isAttributeEntriesInitialized();

	Boolean getConfirm();

	void setConfirm(Boolean value);

}
