/*
 * Client model interface for an applicant feedback: send and response times, a deliverer, and two
 * collections, document entries and attribute entries. Each collection has the same set of count,
 * iterate, add, remove, clear, emptiness, membership and initialized methods.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererApplicantFeedbackModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;

import java.util.Date;
import java.util.Iterator;

public interface DelivererApplicantFeedbackModel extends Model, CommonDelivererApplicantFeedbackModel {

	Date getSendTime ();
	void setSendTime (Date sendTime);

	Date getResponseTime ();
	void setResponseTime (Date responseTime);

	DelivererModel getDeliverer ();
	void setDeliverer (DelivererModel deliverer);

	int countDocumentEntries ();

	Iterator<DelivererApplicantFeedbackDocumentEntryModel> iterateDocumentEntries ();

	Iterable<DelivererApplicantFeedbackDocumentEntryModel> iterableDocumentEntries ();

	/**
	 * The document entry model calls this from its setFeedback when an entry moves to this
	 * feedback, and calls removeDocumentEntrie when it leaves.
	 */
	void addDocumentEntrie (DelivererApplicantFeedbackDocumentEntryModel documentEntrie);

	void removeDocumentEntrie (DelivererApplicantFeedbackDocumentEntryModel documentEntrie);

	void clearDocumentEntries ();

	boolean isDocumentEntriesEmpty ();

	boolean containsDocumentEntrie (DelivererApplicantFeedbackDocumentEntryModel documentEntrie);

	boolean isDocumentEntriesInitialized ();
	int countAttributeEntries ();

	Iterator<DelivererApplicantFeedbackAttributeEntryModel> iterateAttributeEntries ();

	Iterable<DelivererApplicantFeedbackAttributeEntryModel> iterableAttributeEntries ();

	/**
	 * The attribute entry model calls this and removeAttributeEntrie from its setFeedback, to keep
	 * the collection in step with each entry's feedback link.
	 */
	void addAttributeEntrie (DelivererApplicantFeedbackAttributeEntryModel attributeEntrie);

	void removeAttributeEntrie (DelivererApplicantFeedbackAttributeEntryModel attributeEntrie);

	void clearAttributeEntries ();

	boolean isAttributeEntriesEmpty ();

	boolean containsAttributeEntrie (DelivererApplicantFeedbackAttributeEntryModel attributeEntrie);

	boolean isAttributeEntriesInitialized ();

}
