/*
 * Holds one status period of an area deliverer between startTime and endTime, with its
 * DelivererStatus, EntryProcess, optional HolidayType, illness fields, a comment with a response
 * and response date, and attachments. The attachments link both ways: each
 * AreaDelivererStatusAttachmentFullDto points back to a time window through its status field.
 * Assigning attachments here does not set that back-reference, so both sides have to be filled by
 * the caller.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.EntryProcess;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.HolidayType;

import java.util.Date;

/**
 * Full form of an area deliverer status time window: the fields its client model reads and writes,
 * each a plain nullable slot with a getter and a setter.
 */
public class AreaDelivererStatusTimeWindowFullDto extends AbstractSpecificDto implements AreaDelivererStatusTimeWindowDto {

	private static final long serialVersionUID = 6544617586817624899L;

	private Date startTime;
	private Date endTime;
	private DelivererStatus status;
	private EntryProcess process;
	private String comment;
	/**
	 * ttStaff is an AccountDto from the mobile package, while ttDisponent is a UserDto from the
	 * admin package, so the two fields hold different kinds of account.
	 */
	private AccountDto ttStaff;
	private UserDto ttDisponent;
	/**
	 * response and responseDate are set separately, so a response can be stored without a date,
	 * and the reverse.
	 */
	private String response;
	private Date responseDate;
	/**
	 * The array is kept and returned by reference, not copied, so writing into the array obtained
	 * from getAttachments changes this object. Its elements may be full attachments, proxy
	 * attachments or null.
	 */
	private AreaDelivererStatusAttachmentDto[] attachments;
	private AreaDelivererDto deliverer;
	/**
	 * illnessChecked has three states (true, false, null), and illnessCertificate is set
	 * independently of it.
	 */
	private Boolean illnessChecked;
	private String illnessCertificate;
	private UserDto editor;
	private HistoryChangeType historyChangeType;
	private HolidayType holidayType;

	/**
	 * Both constructors pass their arguments to AbstractSpecificDto; attachments and every other
	 * field start as null.
	 */
	public AreaDelivererStatusTimeWindowFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererStatusTimeWindowFullDto(Long replaceId) {
		super(replaceId);
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public DelivererStatus getStatus() {
		return status;
	}

	public void setStatus(DelivererStatus status) {
		this.status = status;
	}

	public EntryProcess getProcess() {
		return process;
	}

	public void setProcess(EntryProcess process) {
		this.process = process;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public AccountDto getTtStaff() {
		return ttStaff;
	}

	public void setTtStaff(AccountDto ttStaff) {
		this.ttStaff = ttStaff;
	}

	public UserDto getTtDisponent() {
		return ttDisponent;
	}

	public void setTtDisponent(UserDto ttDisponent) {
		this.ttDisponent = ttDisponent;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public Date getResponseDate() {
		return responseDate;
	}

	public void setResponseDate(Date responseDate) {
		this.responseDate = responseDate;
	}

	public AreaDelivererStatusAttachmentDto[] getAttachments() {
		return attachments;
	}

	public void setAttachments(AreaDelivererStatusAttachmentDto[] attachments) {
		this.attachments = attachments;
	}

	public AreaDelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(AreaDelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public Boolean getIllnessChecked() {
		return illnessChecked;
	}

	public void setIllnessChecked(Boolean illnessChecked) {
		this.illnessChecked = illnessChecked;
	}

	public String getIllnessCertificate() {
		return illnessCertificate;
	}

	public void setIllnessCertificate(String illnessCertificate) {
		this.illnessCertificate = illnessCertificate;
	}

	public UserDto getEditor() {
		return editor;
	}

	public void setEditor(UserDto editor) {
		this.editor = editor;
	}

	public HistoryChangeType getHistoryChangeType() {
		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}

	public HolidayType getHolidayType() {
		return holidayType;
	}

	public void setHolidayType(HolidayType holidayType) {
		this.holidayType = holidayType;
	}
}
