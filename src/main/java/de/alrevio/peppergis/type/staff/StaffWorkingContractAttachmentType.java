package de.alrevio.peppergis.type.staff;

/**
 * DEFAULT or a PDF attachment for the working contract.
 */
public enum StaffWorkingContractAttachmentType {

	DEFAULT,

	PDF_ATTACHMENT
}
