package de.alrevio.peppergis.dto.tour;

/**
 * A plain property holder. Setters store whatever they are given, including null, and check no
 * ranges and no consistency between fields.
 */
public class DelivererStatusObjectFullDto
        extends de.alrevio.peppergis.dto.AbstractSpecificDto
        implements
        de.alrevio.peppergis.dto.tour.DelivererStatusObjectDto {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6718362183585195113L;
    /**
     * The Date is kept by reference. The setter does not copy it and the getter returns the same
     * object, so changing it outside also changes this DTO.
     */
    private java.util.Date startTime;
	private de.alrevio.peppergis.type.DelivererWorkingType delivererWorkingType;
	/**
	 * These four limits are boxed Integers and may be null; unboxing a null one into an int throws
	 * NullPointerException.
	 */
	private java.lang.Integer maxWorkingDays;
	private java.lang.Integer maxDayWeight;
	private java.lang.Integer maxDayKilometers;
	private java.lang.Integer minutesPerDay;
	private de.alrevio.peppergis.type.DelivererWorkingStatus delivererWorkingStatus;
	/**
	 * Free text kept beside the enum status. Nothing here ties its value to
	 * delivererWorkingStatus.
	 */
	private java.lang.String subWorkingStatus;
	/**
	 * Typed by interface, so it may hold a proxy with only an id and version instead of a loaded
	 * deliverer.
	 */
	private de.alrevio.peppergis.dto.tour.DelivererDto deliverer;
	private de.alrevio.peppergis.dto.admin.UserDto editor;
	private de.alrevio.peppergis.type.HistoryChangeType historyChangeType;
 	
    public DelivererStatusObjectFullDto(Long id, Long version) {
        super(id, version);
    }

	/**
	 * Passes the single Long unchanged to the superclass. It sets no property here, so every field
	 * starts null.
	 */
	public DelivererStatusObjectFullDto(Long replaceId) {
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
	 * Returns the delivererWorkingType property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.DelivererWorkingType getDelivererWorkingType() {
		return this.delivererWorkingType;
	}

	/**
	 * Sets the delivererWorkingType property.
	 *
	 * @param delivererWorkingType
	 *            the new value.
	 */
	public void setDelivererWorkingType(de.alrevio.peppergis.type.DelivererWorkingType delivererWorkingType) {
		this.delivererWorkingType = delivererWorkingType;
	}

	
 	/**
	 * Returns the maxWorkingDays property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.Integer getMaxWorkingDays() {
		return this.maxWorkingDays;
	}

	/**
	 * Sets the maxWorkingDays property.
	 *
	 * @param maxWorkingDays
	 *            the new value.
	 */
	public void setMaxWorkingDays(java.lang.Integer maxWorkingDays) {
		this.maxWorkingDays = maxWorkingDays;
	}

	
 	/**
	 * Returns the maxDayWeight property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.Integer getMaxDayWeight() {
		return this.maxDayWeight;
	}

	/**
	 * Sets the maxDayWeight property.
	 *
	 * @param maxDayWeight
	 *            the new value.
	 */
	public void setMaxDayWeight(java.lang.Integer maxDayWeight) {
		this.maxDayWeight = maxDayWeight;
	}

	
 	/**
	 * Returns the maxDayKilometers property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.Integer getMaxDayKilometers() {
		return this.maxDayKilometers;
	}

	/**
	 * Sets the maxDayKilometers property.
	 *
	 * @param maxDayKilometers
	 *            the new value.
	 */
	public void setMaxDayKilometers(java.lang.Integer maxDayKilometers) {
		this.maxDayKilometers = maxDayKilometers;
	}

	
 	/**
	 * Returns the minutesPerDay property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.Integer getMinutesPerDay() {
		return this.minutesPerDay;
	}

	/**
	 * Sets the minutesPerDay property.
	 *
	 * @param minutesPerDay
	 *            the new value.
	 */
	public void setMinutesPerDay(java.lang.Integer minutesPerDay) {
		this.minutesPerDay = minutesPerDay;
	}

	
 	/**
	 * Returns the delivererWorkingStatus property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.DelivererWorkingStatus getDelivererWorkingStatus() {
		return this.delivererWorkingStatus;
	}

	/**
	 * Sets the delivererWorkingStatus property.
	 *
	 * @param delivererWorkingStatus
	 *            the new value.
	 */
	public void setDelivererWorkingStatus(de.alrevio.peppergis.type.DelivererWorkingStatus delivererWorkingStatus) {
		this.delivererWorkingStatus = delivererWorkingStatus;
	}

	
 	/**
	 * Returns the subWorkingStatus property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.String getSubWorkingStatus() {
		return this.subWorkingStatus;
	}

	/**
	 * Sets the subWorkingStatus property.
	 *
	 * @param subWorkingStatus
	 *            the new value.
	 */
	public void setSubWorkingStatus(java.lang.String subWorkingStatus) {
		this.subWorkingStatus = subWorkingStatus;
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

	
 }
