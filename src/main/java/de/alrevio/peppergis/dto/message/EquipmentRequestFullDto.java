package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectDto;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.Date;

/**
 * Data Transfer Object für EquipmentRequest
 * 
 */
public class EquipmentRequestFullDto extends AbstractSpecificDto implements
		EquipmentRequestDto {

	private static final long serialVersionUID = 608058361830130388L;
	/**
	 * All fields are references and start null. Callers must check each one before use.
	 */
	private DelivererLoanObjectDto loanObject;
	private DelivererDto deliverer;
	private AreaDelivererDto areaDeliverer;
	/**
	 * Integer rather than int, so null means no amount was given. Unboxing null throws.
	 */
	private Integer amount;
	private String comment;
	private Date requestTime;
	private EntryProcess process;
	private Date responseDate;
	private String response;
	private AccountDto ttStaff; // link mobile
	private UserDto ttDisponent; // link backend
	/**
	 * Holds whatever array is set, which may be null.
	 */
	private EquipmentRequestAttachmentDto attachments[]; // Attachments zu
															// diesem
															// EquipmentRequest
	private Boolean pickup;

	/**
	 * Both constructors only pass identity to AbstractSpecificDto. No field is filled in here.
	 */
	public EquipmentRequestFullDto(Long id, Long version) {
		super(id, version);
	}

	public EquipmentRequestFullDto(Long replaceId) {
		super(replaceId);
	};

	/**
	 * @return the loanObject
	 */
	public DelivererLoanObjectDto getLoanObject() {
		return loanObject;
	}

	/**
	 * @param loanObject
	 *            the loanObject to set
	 */
	public void setLoanObject(DelivererLoanObjectDto loanObject) {
		this.loanObject = loanObject;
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
	 * @return the amount
	 */
	public Integer getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(Integer amount) {
		this.amount = amount;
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
	public EquipmentRequestAttachmentDto[] getAttachments() {
		// Returns the stored array itself, so writes to it change this object.
		return attachments;
	}

	/**
	 * @param attachments
	 *            the attachments to set
	 */
	public void setAttachments(EquipmentRequestAttachmentDto[] attachments) {
		// The array is not copied. Later changes to it by the caller show up here.
		this.attachments = attachments;
	}

	/**
	 * @return the pickup
	 */
	public Boolean getPickup() {
		// Boolean, so null stands apart from false. Unboxing a null value throws.
		return pickup;
	}

	/**
	 * @param pickup
	 *            the pickup to set
	 */
	public void setPickup(Boolean pickup) {
		this.pickup = pickup;
	}

}
