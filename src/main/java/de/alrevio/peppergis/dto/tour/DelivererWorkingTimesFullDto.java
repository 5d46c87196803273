package de.alrevio.peppergis.dto.tour;

/**
 * One weekly pattern per record: a minute value and a status for each day from Monday to Sunday,
 * each set independently of the others.
 */
public class DelivererWorkingTimesFullDto
        extends de.alrevio.peppergis.dto.AbstractSpecificDto
        implements
        de.alrevio.peppergis.dto.tour.DelivererWorkingTimesDto {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -5045451740164772708L;
    /**
     * Kept by reference; the setter does not copy the Date and the getter returns the same object.
     */
    private java.util.Date startTime;
	/**
	 * The per-day values are boxed Integers, so null is a state distinct from zero. A weekly total
	 * must skip nulls rather than unbox them. For example, 480 on each of Monday to Friday, with
	 * Saturday and Sunday null, sums to 2400 only if the two nulls are skipped.
	 */
	private java.lang.Integer dayMinutesMonday;
	private java.lang.Integer dayMinutesTuesday;
	private java.lang.Integer dayMinutesWednesday;
	private java.lang.Integer dayMinutesThursday;
	private java.lang.Integer dayMinutesFriday;
	private java.lang.Integer dayMinutesSaturday;
	private java.lang.Integer dayMinutesSunday;
	/**
	 * Each status is stored apart from the matching dayMinutes field. Nothing here keeps a status
	 * and its minute value consistent with each other.
	 */
	private de.alrevio.peppergis.type.WorkingTimeStatus statusMonday;
	private de.alrevio.peppergis.type.WorkingTimeStatus statusTuesday;
	private de.alrevio.peppergis.type.WorkingTimeStatus statusWednesday;
	private de.alrevio.peppergis.type.WorkingTimeStatus statusThursday;
	private de.alrevio.peppergis.type.WorkingTimeStatus statusFriday;
	private de.alrevio.peppergis.type.WorkingTimeStatus statusSaturday;
	private de.alrevio.peppergis.type.WorkingTimeStatus statusSunday;
	/**
	 * Typed by interface, so it may hold a proxy with only an id and version.
	 */
	private de.alrevio.peppergis.dto.tour.DelivererDto deliverer;
	private de.alrevio.peppergis.dto.admin.UserDto editor;
	private de.alrevio.peppergis.type.HistoryChangeType historyChangeType;
 	
    public DelivererWorkingTimesFullDto(Long id, Long version) {
        super(id, version);
    }

	/**
	 * Passes the single Long unchanged to the superclass. It sets no property here, so all
	 * fourteen day fields start null.
	 */
	public DelivererWorkingTimesFullDto(Long replaceId) {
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
	 * Returns the dayMinutesMonday property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.Integer getDayMinutesMonday() {
		return this.dayMinutesMonday;
	}

	/**
	 * Sets the dayMinutesMonday property.
	 *
	 * @param dayMinutesMonday
	 *            the new value.
	 */
	public void setDayMinutesMonday(java.lang.Integer dayMinutesMonday) {
		// No sign or upper-bound check. A negative value, or one above 1440 (24 × 60, the minutes
		// in a day), is stored as given. The same holds for every day setter.
		this.dayMinutesMonday = dayMinutesMonday;
	}

	
 	/**
	 * Returns the dayMinutesTuesday property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.Integer getDayMinutesTuesday() {
		return this.dayMinutesTuesday;
	}

	/**
	 * Sets the dayMinutesTuesday property.
	 *
	 * @param dayMinutesTuesday
	 *            the new value.
	 */
	public void setDayMinutesTuesday(java.lang.Integer dayMinutesTuesday) {
		this.dayMinutesTuesday = dayMinutesTuesday;
	}

	
 	/**
	 * Returns the dayMinutesWednesday property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.Integer getDayMinutesWednesday() {
		return this.dayMinutesWednesday;
	}

	/**
	 * Sets the dayMinutesWednesday property.
	 *
	 * @param dayMinutesWednesday
	 *            the new value.
	 */
	public void setDayMinutesWednesday(java.lang.Integer dayMinutesWednesday) {
		this.dayMinutesWednesday = dayMinutesWednesday;
	}

	
 	/**
	 * Returns the dayMinutesThursday property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.Integer getDayMinutesThursday() {
		return this.dayMinutesThursday;
	}

	/**
	 * Sets the dayMinutesThursday property.
	 *
	 * @param dayMinutesThursday
	 *            the new value.
	 */
	public void setDayMinutesThursday(java.lang.Integer dayMinutesThursday) {
		this.dayMinutesThursday = dayMinutesThursday;
	}

	
 	/**
	 * Returns the dayMinutesFriday property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.Integer getDayMinutesFriday() {
		return this.dayMinutesFriday;
	}

	/**
	 * Sets the dayMinutesFriday property.
	 *
	 * @param dayMinutesFriday
	 *            the new value.
	 */
	public void setDayMinutesFriday(java.lang.Integer dayMinutesFriday) {
		this.dayMinutesFriday = dayMinutesFriday;
	}

	
 	/**
	 * Returns the dayMinutesSaturday property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.Integer getDayMinutesSaturday() {
		return this.dayMinutesSaturday;
	}

	/**
	 * Sets the dayMinutesSaturday property.
	 *
	 * @param dayMinutesSaturday
	 *            the new value.
	 */
	public void setDayMinutesSaturday(java.lang.Integer dayMinutesSaturday) {
		this.dayMinutesSaturday = dayMinutesSaturday;
	}

	
 	/**
	 * Returns the dayMinutesSunday property.
	 *
	 * @return
	 *            the value.
	 */
	public java.lang.Integer getDayMinutesSunday() {
		return this.dayMinutesSunday;
	}

	/**
	 * Sets the dayMinutesSunday property.
	 *
	 * @param dayMinutesSunday
	 *            the new value.
	 */
	public void setDayMinutesSunday(java.lang.Integer dayMinutesSunday) {
		this.dayMinutesSunday = dayMinutesSunday;
	}

	
 	/**
	 * Returns the statusMonday property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusMonday() {
		return this.statusMonday;
	}

	/**
	 * Sets the statusMonday property.
	 *
	 * @param statusMonday
	 *            the new value.
	 */
	public void setStatusMonday(de.alrevio.peppergis.type.WorkingTimeStatus statusMonday) {
		this.statusMonday = statusMonday;
	}

	
 	/**
	 * Returns the statusTuesday property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusTuesday() {
		return this.statusTuesday;
	}

	/**
	 * Sets the statusTuesday property.
	 *
	 * @param statusTuesday
	 *            the new value.
	 */
	public void setStatusTuesday(de.alrevio.peppergis.type.WorkingTimeStatus statusTuesday) {
		this.statusTuesday = statusTuesday;
	}

	
 	/**
	 * Returns the statusWednesday property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusWednesday() {
		return this.statusWednesday;
	}

	/**
	 * Sets the statusWednesday property.
	 *
	 * @param statusWednesday
	 *            the new value.
	 */
	public void setStatusWednesday(de.alrevio.peppergis.type.WorkingTimeStatus statusWednesday) {
		this.statusWednesday = statusWednesday;
	}

	
 	/**
	 * Returns the statusThursday property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusThursday() {
		return this.statusThursday;
	}

	/**
	 * Sets the statusThursday property.
	 *
	 * @param statusThursday
	 *            the new value.
	 */
	public void setStatusThursday(de.alrevio.peppergis.type.WorkingTimeStatus statusThursday) {
		this.statusThursday = statusThursday;
	}

	
 	/**
	 * Returns the statusFriday property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusFriday() {
		return this.statusFriday;
	}

	/**
	 * Sets the statusFriday property.
	 *
	 * @param statusFriday
	 *            the new value.
	 */
	public void setStatusFriday(de.alrevio.peppergis.type.WorkingTimeStatus statusFriday) {
		this.statusFriday = statusFriday;
	}

	
 	/**
	 * Returns the statusSaturday property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusSaturday() {
		return this.statusSaturday;
	}

	/**
	 * Sets the statusSaturday property.
	 *
	 * @param statusSaturday
	 *            the new value.
	 */
	public void setStatusSaturday(de.alrevio.peppergis.type.WorkingTimeStatus statusSaturday) {
		this.statusSaturday = statusSaturday;
	}

	
 	/**
	 * Returns the statusSunday property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusSunday() {
		return this.statusSunday;
	}

	/**
	 * Sets the statusSunday property.
	 *
	 * @param statusSunday
	 *            the new value.
	 */
	public void setStatusSunday(de.alrevio.peppergis.type.WorkingTimeStatus statusSunday) {
		this.statusSunday = statusSunday;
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
