package de.alrevio.peppergis.client.model.interfaces.staff;

/**
 * This interfaces defines the functionality of a CommonDelivererApplicantFeedbackDocumentEntryModel.
 * 
 */
public interface CommonDelivererApplicantFeedbackDocumentEntryModel {
}
