/*
 * Groups one area deliverer applicant's feedback: send and response times, the deliverer, arrays
 * of document and attribute entries, and a confirm flag. The arrays are typed by the entry
 * interfaces, so each element may be a full or a proxy entry, and they are stored and returned
 * without copying. Each entry points back to a feedback through its own setFeedback; the two sides
 * are set separately and nothing here keeps them consistent.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;

import java.util.Date;

public class AreaDelivererApplicantFeedbackFullDto extends AbstractSpecificDto implements
		AreaDelivererApplicantFeedbackDto {

	private static final long			serialVersionUID	= 2246165758492815078L;

	private Date											sendTime;
	private Date											responseTime;
	private AreaDelivererDto							deliverer;
	private AreaDelivererApplicantFeedbackDocumentEntryDto[]	documentEntries;
	private AreaDelivererApplicantFeedbackAttributeEntryDto[]	attributeEntries;
	/**
	 * Boolean rather than boolean, so null is a third state beside true and false; unboxing it
	 * while null throws a NullPointerException.
	 */
	private Boolean									confirm;

	public AreaDelivererApplicantFeedbackFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererApplicantFeedbackFullDto(Long replaceId) {
		super(replaceId);
	}

	public Date getSendTime() {
		return this.sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public Date getResponseTime() {
		return this.responseTime;
	}

	public void setResponseTime(Date responseTime) {
		this.responseTime = responseTime;
	}

	public AreaDelivererDto getDeliverer() {
		return this.deliverer;
	}

	public void setDeliverer(AreaDelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public AreaDelivererApplicantFeedbackDocumentEntryDto[] getDocumentEntries() {
		return this.documentEntries;
	}

	public void setDocumentEntries(AreaDelivererApplicantFeedbackDocumentEntryDto[] documentEntries) {
		this.documentEntries = documentEntries;
	}

	public AreaDelivererApplicantFeedbackAttributeEntryDto[] getAttributeEntries() {
		return this.attributeEntries;
	}

	public void setAttributeEntries(AreaDelivererApplicantFeedbackAttributeEntryDto[] attributeEntries) {
		this.attributeEntries = attributeEntries;
	}

	public Boolean getConfirm() {
		return this.confirm;
	}

	public void setConfirm(Boolean confirm) {
		this.confirm = confirm;
	}
}
