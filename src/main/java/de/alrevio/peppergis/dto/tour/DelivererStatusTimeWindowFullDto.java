package de.alrevio.peppergis.dto.tour;

/**
 * A plain property holder. Setters store any value, null included, with no checks across fields.
 */
public class DelivererStatusTimeWindowFullDto
        extends de.alrevio.peppergis.dto.AbstractSpecificDto
        implements
        de.alrevio.peppergis.dto.tour.DelivererStatusTimeWindowDto {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1179389854609005296L;
    /**
     * Start and end are set independently. Nothing here keeps endTime after startTime or requires
     * either one to be set.
     */
    private java.util.Date startTime;
	private java.util.Date endTime;
	private de.alrevio.peppergis.type.DelivererStatus status;
	private de.alrevio.peppergis.type.EntryProcess process;
	private java.lang.String comment;
	/**
	 * Typed by interface, so either a full or a proxy account may be held here.
	 */
	private de.alrevio.peppergis.dto.mobile.AccountDto ttStaff;
	private de.alrevio.peppergis.dto.admin.UserDto ttDisponent;
	private java.lang.String response;
	/**
	 * Like the other Dates, kept and returned by reference, so a caller mutating it changes this
	 * DTO.
	 */
	private java.util.Date responseDate;
	/**
	 * The array is stored and returned as the same instance, so element changes made by one holder
	 * are seen by every other. It may be null as well as empty, and readers must handle both.
	 */
	private de.alrevio.peppergis.dto.tour.DelivererStatusAttachmentDto[] attachments;
	/**
	 * A boxed Boolean with three states. Null is neither true nor false, and testing it directly
	 * in a condition unboxes it and throws NullPointerException.
	 */
	private java.lang.Boolean illnessChecked;
	/**
	 * Nothing here links this String to illnessChecked; either can be set without the other.
	 */
	private java.lang.String illnessCertificate;
	private de.alrevio.peppergis.dto.tour.DelivererDto deliverer;
	private de.alrevio.peppergis.dto.admin.UserDto editor;
	private de.alrevio.peppergis.type.HistoryChangeType historyChangeType;
	private de.alrevio.peppergis.type.HolidayType holidayType;
 	
    public DelivererStatusTimeWindowFullDto(Long id, Long version) {
        super(id, version);
    }

	/**
	 * Passes the single Long unchanged to the superclass. It sets no property here, so every field
	 * starts null.
	 */
	public DelivererStatusTimeWindowFullDto(Long replaceId) {
		super(replaceId);
	}

 	/**
	 * Returns the startTime property.
	 *
	 * @return
	 *            the value.
	 */
	public java.util.Date getStartTime() {
		return this.startTime;
	}

	/**
	 * Sets the startTime property.
	 *
	 * @param startTime
	 *            the new value.
	 */
	public void setStartTime(java.util.Date startTime) {
		this.startTime = startTime;
	}

	
 	/**
	 * Returns the endTime property.
	 *
	 * @return
	 *            the value.
	 */
	public java.util.Date getEndTime() {
		return this.endTime;
	}

	/**
	 * Sets the endTime property.
	 *
	 * @param endTime
	 *            the new value.
	 */
	public void setEndTime(java.util.Date endTime) {
		this.endTime = endTime;
	}

	
 	/**
	 * Returns the status property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.DelivererStatus getStatus() {
		return this.status;
	}

	/**
	 * Sets the status property.
	 *
	 * @param status
	 *            the new value.
	 */
	public void setStatus(de.alrevio.peppergis.type.DelivererStatus status) {
		this.status = status;
	}

	
 	/**
	 * Returns the process property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.EntryProcess getProcess() {
		return this.process;
	}

	/**
	 * Sets the process property.
	 *
	 * @param process
	 *            the new value.
	 */
	public void setProcess(de.alrevio.peppergis.type.EntryProcess process) {
		this.process = process;
	}

	
 	/**
	 * Returns the comment property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.String getComment() {
		return this.comment;
	}

	/**
	 * Sets the comment property.
	 *
	 * @param comment
	 *            the new value.
	 */
	public void setComment(java.lang.String comment) {
		this.comment = comment;
	}

	
 	/**
	 * Returns the ttStaff property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.dto.mobile.AccountDto getTtStaff() {
		return this.ttStaff;
	}

	/**
	 * Sets the ttStaff property.
	 *
	 * @param ttStaff
	 *            the new value.
	 */
	public void setTtStaff(de.alrevio.peppergis.dto.mobile.AccountDto ttStaff) {
		this.ttStaff = ttStaff;
	}

	
 	/**
	 * Returns the ttDisponent property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.dto.admin.UserDto getTtDisponent() {
		return this.ttDisponent;
	}

	/**
	 * Sets the ttDisponent property.
	 *
	 * @param ttDisponent
	 *            the new value.
	 */
	public void setTtDisponent(de.alrevio.peppergis.dto.admin.UserDto ttDisponent) {
		this.ttDisponent = ttDisponent;
	}

	
 	/**
	 * Returns the response property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.String getResponse() {
		return this.response;
	}

	/**
	 * Sets the response property.
	 *
	 * @param response
	 *            the new value.
	 */
	public void setResponse(java.lang.String response) {
		this.response = response;
	}

	
 	/**
	 * Returns the responseDate property.
	 *
	 * @return
	 *            the value.
	 */
	public java.util.Date getResponseDate() {
		return this.responseDate;
	}

	/**
	 * Sets the responseDate property.
	 *
	 * @param responseDate
	 *            the new value.
	 */
	public void setResponseDate(java.util.Date responseDate) {
		this.responseDate = responseDate;
	}

	
 	/**
	 * Returns the attachments property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.dto.tour.DelivererStatusAttachmentDto[] getAttachments() {
		return this.attachments;
	}

	/**
	 * Sets the attachments property.
	 *
	 * @param attachments
	 *            the new value.
	 */
	public void setAttachments(de.alrevio.peppergis.dto.tour.DelivererStatusAttachmentDto[] attachments) {
		// Keeps the caller's array itself, not a copy; later writes into that array show up here.
		this.attachments = attachments;
	}

	
 	/**
	 * Returns the illnessChecked property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.Boolean getIllnessChecked() {
		return this.illnessChecked;
	}

	/**
	 * Sets the illnessChecked property.
	 *
	 * @param illnessChecked
	 *            the new value.
	 */
	public void setIllnessChecked(java.lang.Boolean illnessChecked) {
		this.illnessChecked = illnessChecked;
	}

	
 	/**
	 * Returns the illnessCertificate property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.String getIllnessCertificate() {
		return this.illnessCertificate;
	}

	/**
	 * Sets the illnessCertificate property.
	 *
	 * @param illnessCertificate
	 *            the new value.
	 */
	public void setIllnessCertificate(java.lang.String illnessCertificate) {
		this.illnessCertificate = illnessCertificate;
	}

	
 	/**
	 * Returns the deliverer property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.dto.tour.DelivererDto getDeliverer() {
		return this.deliverer;
	}

	/**
	 * Sets the deliverer property.
	 *
	 * @param deliverer
	 *            the new value.
	 */
	public void setDeliverer(de.alrevio.peppergis.dto.tour.DelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	
 	/**
	 * Returns the editor property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.dto.admin.UserDto getEditor() {
		return this.editor;
	}

	/**
	 * Sets the editor property.
	 *
	 * @param editor
	 *            the new value.
	 */
	public void setEditor(de.alrevio.peppergis.dto.admin.UserDto editor) {
		this.editor = editor;
	}

	
 	/**
	 * Returns the historyChangeType property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.HistoryChangeType getHistoryChangeType() {
		return this.historyChangeType;
	}

	/**
	 * Sets the historyChangeType property.
	 *
	 * @param historyChangeType
	 *            the new value.
	 */
	public void setHistoryChangeType(de.alrevio.peppergis.type.HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}

	
 	/**
	 * Returns the holidayType property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.HolidayType getHolidayType() {
		return this.holidayType;
	}

	/**
	 * Sets the holidayType property.
	 *
	 * @param holidayType
	 *            the new value.
	 */
	public void setHolidayType(de.alrevio.peppergis.type.HolidayType holidayType) {
		this.holidayType = holidayType;
	}

	
 }
