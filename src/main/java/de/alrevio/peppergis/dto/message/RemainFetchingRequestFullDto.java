package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.Date;

/**
 * Data Transfer Object für RemainFetchingRequest
 * 
 */
public class RemainFetchingRequestFullDto extends AbstractSpecificDto
		implements RemainFetchingRequestDto {

	private static final long serialVersionUID = -8655596418288438017L;
	/**
	 * All fields are references and start null. Callers must check each one before use.
	 */
	private AreaObjectDto areaObject;
	private DelivererDto deliverer;
	private AreaDelivererDto areaDeliverer;
	private Date date;
	/**
	 * The amount is free text, not a number, so no numeric rule applies to it.
	 */
	private String amountText;
	private String comment;
	private Date requestTime;
	private EntryProcess process;
	private Date responseDate;
	private String response;
	private AccountDto ttStaff; // link mobile
	private UserDto ttDisponent; // link backend
	private RemainFetchingRequestAttachmentDto[] attachments; // Attachments zu
																// diesem
																// RemainFetchingRequest

	public RemainFetchingRequestFullDto(Long id, Long version) {
		// Both constructors only pass identity to AbstractSpecificDto. No field is filled in here.
		super(id, version);
	}

	public RemainFetchingRequestFullDto(Long replaceId) {
		super(replaceId);
	};

	/**
	 * @return the areaObject
	 */
	public AreaObjectDto getAreaObject() {
		return areaObject;
	}

	/**
	 * @param areaObject
	 *            the areaObject to set
	 */
	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	/**
	 * @return the deliverer
	 */
	public DelivererDto getDeliverer() {
		return deliverer;
	}

	/**
	 * @param deliverer
	 *            the deliverer to set
	 */
	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	/**
	 * @return the areaDeliverer
	 */
	public AreaDelivererDto getAreaDeliverer() {
		return areaDeliverer;
	}

	/**
	 * @param areaDeliverer
	 *            the areaDeliverer to set
	 */
	public void setAreaDeliverer(AreaDelivererDto areaDeliverer) {
		this.areaDeliverer = areaDeliverer;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(Date date) {
		// The Date is stored by reference, so changing it later changes this request.
		this.date = date;
	}

	/**
	 * @return the amountText
	 */
	public String getAmountText() {
		return amountText;
	}

	/**
	 * @param amountText
	 *            the amountText to set
	 */
	public void setAmountText(String amountText) {
		this.amountText = amountText;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the requestTime
	 */
	public Date getRequestTime() {
		return requestTime;
	}

	/**
	 * @param requestTime
	 *            the requestTime to set
	 */
	public void setRequestTime(Date requestTime) {
		// The Date is stored by reference, so changing it later changes this request.
		this.requestTime = requestTime;
	}

	/**
	 * @return the process
	 */
	public EntryProcess getProcess() {
		return process;
	}

	/**
	 * @param process
	 *            the process to set
	 */
	public void setProcess(EntryProcess process) {
		this.process = process;
	}

	/**
	 * @return the responseDate
	 */
	public Date getResponseDate() {
		return responseDate;
	}

	/**
	 * @param responseDate
	 *            the responseDate to set
	 */
	public void setResponseDate(Date responseDate) {
		// The Date is stored by reference, so changing it later changes this request.
		this.responseDate = responseDate;
	}

	/**
	 * @return the response
	 */
	public String getResponse() {
		return response;
	}

	/**
	 * @param response
	 *            the response to set
	 */
	public void setResponse(String response) {
		this.response = response;
	}

	/**
	 * @return the ttStaff
	 */
	public AccountDto getTtStaff() {
		return ttStaff;
	}

	/**
	 * @param ttStuff
	 *            the ttStaff to set
	 */
	public void setTtStaff(AccountDto ttStuff) {
		this.ttStaff = ttStuff;
	}

	/**
	 * @return the ttDisponent
	 */
	public UserDto getTtDisponent() {
		return ttDisponent;
	}

	/**
	 * @param ttDisposent
	 *            the ttDisponent to set
	 */
	public void setTtDisponent(UserDto ttDisposent) {
		this.ttDisponent = ttDisposent;
	}

	/**
	 * @return the attachments
	 */
	public RemainFetchingRequestAttachmentDto[] getAttachments() {
		// Returns the stored array itself, so writes to it change this request.
		return attachments;
	}

	/**
	 * @param attachments
	 *            the attachments to set
	 */
	public void setAttachments(
			RemainFetchingRequestAttachmentDto[] attachments) {
		// The array is not copied. Later changes to it by the caller show up here.
		this.attachments = attachments;
	}
}
