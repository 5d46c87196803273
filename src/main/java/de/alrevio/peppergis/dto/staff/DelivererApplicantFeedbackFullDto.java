/*
 * Groups one deliverer applicant's feedback: send and response times, the deliverer, and arrays of
 * document and attribute entries. The arrays are typed by the entry interfaces, so each element
 * may be a full or a proxy entry, and they are stored and returned without copying. Each entry
 * points back to a feedback through its own setFeedback; the two sides are set separately and
 * nothing here keeps them consistent. Both constructors only forward id and version, or replaceId,
 * to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;

import java.util.Date;

public class DelivererApplicantFeedbackFullDto extends AbstractSpecificDto implements
		DelivererApplicantFeedbackDto {

	private static final long			serialVersionUID	= 6667704873725564787L;

	private Date											sendTime;
	private Date											responseTime;
	private DelivererDto							deliverer;
	private DelivererApplicantFeedbackDocumentEntryDto[]	documentEntries;
	private DelivererApplicantFeedbackAttributeEntryDto[]	attributeEntries;

	public DelivererApplicantFeedbackFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererApplicantFeedbackFullDto(Long replaceId) {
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

	public DelivererDto getDeliverer() {
		return this.deliverer;
	}

	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public DelivererApplicantFeedbackDocumentEntryDto[] getDocumentEntries() {
		return this.documentEntries;
	}

	public void setDocumentEntries(DelivererApplicantFeedbackDocumentEntryDto[] documentEntries) {
		this.documentEntries = documentEntries;
	}

	public DelivererApplicantFeedbackAttributeEntryDto[] getAttributeEntries() {
		return this.attributeEntries;
	}

	public void setAttributeEntries(DelivererApplicantFeedbackAttributeEntryDto[] attributeEntries) {
		this.attributeEntries = attributeEntries;
	}

}
