/*
 * Client-side model of a deliverer's weekly working times: a start date, minutes and a status for
 * each weekday, the owning deliverer, an editor and a history change type. Every getter first asks
 * commonCaller to fetch this model while it is still a proxy, so reading a value can trigger a
 * load. Every public setter delegates to a private overload that compares old and new value, marks
 * the model dirty, wraps the field write in a ChangeSet start/finish pair keyed by the enum's
 * property name, and then fires a value-changed event. updateByDto fills the fields from a server
 * DTO without any of that tracking, while createDto and createProxy build the outgoing full DTO or
 * an identity-only proxy. The deliverer setter also calls removeWorkingTime on the old deliverer
 * and addWorkingTime on the new one.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererWorkingTimesFullDto;
import de.alrevio.peppergis.dto.tour.DelivererWorkingTimesProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WorkingTimeStatus;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Typed by the full DTO it is loaded from and written to and by the proxy DTO that carries only
 * its identity.
 */
public class DelivererWorkingTimesModelImpl 
			extends
				AbstractModel<DelivererWorkingTimesFullDto, DelivererWorkingTimesProxyDto>
			implements 
				DelivererWorkingTimesModel {
	
	/**
	 * All fields stay null until updateByDto fills them or a setter assigns them, so callers must
	 * expect null for any of them.
	 */
	private Date	startTime;
	/**
	 * Boxed Integer, so null is a distinct state from zero, and the setters' equality check treats
	 * null and null as equal.
	 */
	private Integer	dayMinutesMonday;
	private Integer	dayMinutesTuesday;
	private Integer	dayMinutesWednesday;
	private Integer	dayMinutesThursday;
	private Integer	dayMinutesFriday;
	private Integer	dayMinutesSaturday;
	private Integer	dayMinutesSunday;
	/**
	 * One status per weekday, paired by name with the dayMinutes field of the same day.
	 */
	private WorkingTimeStatus	statusMonday;
	private WorkingTimeStatus	statusTuesday;
	private WorkingTimeStatus	statusWednesday;
	private WorkingTimeStatus	statusThursday;
	private WorkingTimeStatus	statusFriday;
	private WorkingTimeStatus	statusSaturday;
	private WorkingTimeStatus	statusSunday;
	/**
	 * Resolved through the model cache in updateByDto. It is kept in step with the deliverer's own
	 * working-time bookkeeping only when changed through setDeliverer.
	 */
	private DelivererModel	deliverer;
	private UserModel	editor;
	private HistoryChangeType	historyChangeType;

	/**
	 * Supplies the property name string passed to ChangeSet.startChange, and the constant passed
	 * to fireValueChanged, so both refer to the same property.
	 */
	public enum DelivererWorkingTimesModelEnum {
		
		START_TIME("startTime"),
		DAY_MINUTES_MONDAY("dayMinutesMonday"),
		DAY_MINUTES_TUESDAY("dayMinutesTuesday"),
		DAY_MINUTES_WEDNESDAY("dayMinutesWednesday"),
		DAY_MINUTES_THURSDAY("dayMinutesThursday"),
		DAY_MINUTES_FRIDAY("dayMinutesFriday"),
		DAY_MINUTES_SATURDAY("dayMinutesSaturday"),
		DAY_MINUTES_SUNDAY("dayMinutesSunday"),
		STATUS_MONDAY("statusMonday"),
		STATUS_TUESDAY("statusTuesday"),
		STATUS_WEDNESDAY("statusWednesday"),
		STATUS_THURSDAY("statusThursday"),
		STATUS_FRIDAY("statusFriday"),
		STATUS_SATURDAY("statusSaturday"),
		STATUS_SUNDAY("statusSunday"),
		DELIVERER("deliverer"),
		EDITOR("editor"),
		HISTORY_CHANGE_TYPE("historyChangeType"),
		;

		/**
		 * Set once by the constructor; the string matches the field name it describes.
		 */
		private String propertyName;
		
		private DelivererWorkingTimesModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}
	
	/** Records the creation in the ChangeSet as a change without a property */
	public DelivererWorkingTimesModelImpl() {
		// Opening and closing a change with a null property name records the object itself, not
		// any field. This constructor sets no id, so createDto and createProxy fall back to
		// getTempUUID for such a model unless an id is assigned elsewhere.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Unlike the no-argument constructor, this records nothing in the ChangeSet, because it stands
	 * for an object that already has an id on the server side.
	 */
	public DelivererWorkingTimesModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	/**
	 * Fetching before the read means callers never load the model themselves. The same check
	 * guards every getter below.
	 */
	public Date getStartTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return startTime;
	}

	/**
	 * Passes true, so every change made from outside is marked dirty and recorded in the
	 * ChangeSet.
	 */
	public void setStartTime(Date startTime) {
		setStartTime(startTime, true);
	}
	
	private void setStartTime(Date startTime, boolean setDirty) {
		// Reads through the getter rather than the field, so a proxy is loaded first and the old
		// value compared and reported is the real one.
		Date oldStartTime = getStartTime();
		// EqualsBuilder handles nulls: null against null counts as equal, and null against a value
		// does not. An equal value returns here with no dirty flag, no ChangeSet entry and no
		// event.
		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
			return;
		}

		// The change is opened before the field is written and closed right after, so the
		// ChangeSet brackets exactly this assignment.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.START_TIME.getPropertyName());
		}
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fires whether or not setDirty was true, and only after the ChangeSet entry is closed.
		// New value first, old value second.
		fireValueChanged(DelivererWorkingTimesModelEnum.START_TIME, startTime, oldStartTime);
	}
	
	public Integer getDayMinutesMonday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return dayMinutesMonday;
	}

	public void setDayMinutesMonday(Integer dayMinutesMonday) {
		setDayMinutesMonday(dayMinutesMonday, true);
	}
	
	/**
	 * Example: if Monday holds 480 and 480 is set, the method returns at the equality check. If it
	 * holds null and 480 is set, the model turns dirty, a change for dayMinutesMonday is recorded,
	 * and listeners receive 480 as new and null as old.
	 */
	private void setDayMinutesMonday(Integer dayMinutesMonday, boolean setDirty) {
		Integer oldDayMinutesMonday = getDayMinutesMonday();
		if (new EqualsBuilder().append(oldDayMinutesMonday, dayMinutesMonday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.DAY_MINUTES_MONDAY.getPropertyName());
		}
		this.dayMinutesMonday = dayMinutesMonday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.DAY_MINUTES_MONDAY, dayMinutesMonday, oldDayMinutesMonday);
	}
	
	public Integer getDayMinutesTuesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return dayMinutesTuesday;
	}

	public void setDayMinutesTuesday(Integer dayMinutesTuesday) {
		setDayMinutesTuesday(dayMinutesTuesday, true);
	}
	
	/**
	 * Same compare, record, write and notify sequence as setStartTime; only the field and enum
	 * constant differ, as in each weekday setter below.
	 */
	private void setDayMinutesTuesday(Integer dayMinutesTuesday, boolean setDirty) {
		Integer oldDayMinutesTuesday = getDayMinutesTuesday();
		if (new EqualsBuilder().append(oldDayMinutesTuesday, dayMinutesTuesday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.DAY_MINUTES_TUESDAY.getPropertyName());
		}
		this.dayMinutesTuesday = dayMinutesTuesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.DAY_MINUTES_TUESDAY, dayMinutesTuesday, oldDayMinutesTuesday);
	}
	
	public Integer getDayMinutesWednesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return dayMinutesWednesday;
	}

	public void setDayMinutesWednesday(Integer dayMinutesWednesday) {
		setDayMinutesWednesday(dayMinutesWednesday, true);
	}
	
	private void setDayMinutesWednesday(Integer dayMinutesWednesday, boolean setDirty) {
		Integer oldDayMinutesWednesday = getDayMinutesWednesday();
		if (new EqualsBuilder().append(oldDayMinutesWednesday, dayMinutesWednesday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.DAY_MINUTES_WEDNESDAY.getPropertyName());
		}
		this.dayMinutesWednesday = dayMinutesWednesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.DAY_MINUTES_WEDNESDAY, dayMinutesWednesday, oldDayMinutesWednesday);
	}
	
	public Integer getDayMinutesThursday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return dayMinutesThursday;
	}

	public void setDayMinutesThursday(Integer dayMinutesThursday) {
		setDayMinutesThursday(dayMinutesThursday, true);
	}
	
	private void setDayMinutesThursday(Integer dayMinutesThursday, boolean setDirty) {
		Integer oldDayMinutesThursday = getDayMinutesThursday();
		if (new EqualsBuilder().append(oldDayMinutesThursday, dayMinutesThursday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.DAY_MINUTES_THURSDAY.getPropertyName());
		}
		this.dayMinutesThursday = dayMinutesThursday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.DAY_MINUTES_THURSDAY, dayMinutesThursday, oldDayMinutesThursday);
	}
	
	public Integer getDayMinutesFriday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return dayMinutesFriday;
	}

	public void setDayMinutesFriday(Integer dayMinutesFriday) {
		setDayMinutesFriday(dayMinutesFriday, true);
	}
	
	private void setDayMinutesFriday(Integer dayMinutesFriday, boolean setDirty) {
		Integer oldDayMinutesFriday = getDayMinutesFriday();
		if (new EqualsBuilder().append(oldDayMinutesFriday, dayMinutesFriday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.DAY_MINUTES_FRIDAY.getPropertyName());
		}
		this.dayMinutesFriday = dayMinutesFriday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.DAY_MINUTES_FRIDAY, dayMinutesFriday, oldDayMinutesFriday);
	}
	
	public Integer getDayMinutesSaturday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return dayMinutesSaturday;
	}

	public void setDayMinutesSaturday(Integer dayMinutesSaturday) {
		setDayMinutesSaturday(dayMinutesSaturday, true);
	}
	
	private void setDayMinutesSaturday(Integer dayMinutesSaturday, boolean setDirty) {
		Integer oldDayMinutesSaturday = getDayMinutesSaturday();
		if (new EqualsBuilder().append(oldDayMinutesSaturday, dayMinutesSaturday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.DAY_MINUTES_SATURDAY.getPropertyName());
		}
		this.dayMinutesSaturday = dayMinutesSaturday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.DAY_MINUTES_SATURDAY, dayMinutesSaturday, oldDayMinutesSaturday);
	}
	
	public Integer getDayMinutesSunday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return dayMinutesSunday;
	}

	public void setDayMinutesSunday(Integer dayMinutesSunday) {
		setDayMinutesSunday(dayMinutesSunday, true);
	}
	
	/**
	 * The last minutes setter; the status setters that follow repeat the pattern with
	 * WorkingTimeStatus values.
	 */
	private void setDayMinutesSunday(Integer dayMinutesSunday, boolean setDirty) {
		Integer oldDayMinutesSunday = getDayMinutesSunday();
		if (new EqualsBuilder().append(oldDayMinutesSunday, dayMinutesSunday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.DAY_MINUTES_SUNDAY.getPropertyName());
		}
		this.dayMinutesSunday = dayMinutesSunday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.DAY_MINUTES_SUNDAY, dayMinutesSunday, oldDayMinutesSunday);
	}
	
	public WorkingTimeStatus getStatusMonday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return statusMonday;
	}

	public void setStatusMonday(WorkingTimeStatus statusMonday) {
		setStatusMonday(statusMonday, true);
	}
	
	private void setStatusMonday(WorkingTimeStatus statusMonday, boolean setDirty) {
		WorkingTimeStatus oldStatusMonday = getStatusMonday();
		// Enum values compared through EqualsBuilder fall back to equals, which for enum constants
		// matches identity.
		if (new EqualsBuilder().append(oldStatusMonday, statusMonday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.STATUS_MONDAY.getPropertyName());
		}
		this.statusMonday = statusMonday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.STATUS_MONDAY, statusMonday, oldStatusMonday);
	}
	
	public WorkingTimeStatus getStatusTuesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return statusTuesday;
	}

	public void setStatusTuesday(WorkingTimeStatus statusTuesday) {
		setStatusTuesday(statusTuesday, true);
	}
	
	private void setStatusTuesday(WorkingTimeStatus statusTuesday, boolean setDirty) {
		WorkingTimeStatus oldStatusTuesday = getStatusTuesday();
		if (new EqualsBuilder().append(oldStatusTuesday, statusTuesday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.STATUS_TUESDAY.getPropertyName());
		}
		this.statusTuesday = statusTuesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.STATUS_TUESDAY, statusTuesday, oldStatusTuesday);
	}
	
	public WorkingTimeStatus getStatusWednesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return statusWednesday;
	}

	public void setStatusWednesday(WorkingTimeStatus statusWednesday) {
		setStatusWednesday(statusWednesday, true);
	}
	
	private void setStatusWednesday(WorkingTimeStatus statusWednesday, boolean setDirty) {
		WorkingTimeStatus oldStatusWednesday = getStatusWednesday();
		if (new EqualsBuilder().append(oldStatusWednesday, statusWednesday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.STATUS_WEDNESDAY.getPropertyName());
		}
		this.statusWednesday = statusWednesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.STATUS_WEDNESDAY, statusWednesday, oldStatusWednesday);
	}
	
	public WorkingTimeStatus getStatusThursday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return statusThursday;
	}

	public void setStatusThursday(WorkingTimeStatus statusThursday) {
		setStatusThursday(statusThursday, true);
	}
	
	private void setStatusThursday(WorkingTimeStatus statusThursday, boolean setDirty) {
		WorkingTimeStatus oldStatusThursday = getStatusThursday();
		if (new EqualsBuilder().append(oldStatusThursday, statusThursday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.STATUS_THURSDAY.getPropertyName());
		}
		this.statusThursday = statusThursday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.STATUS_THURSDAY, statusThursday, oldStatusThursday);
	}
	
	public WorkingTimeStatus getStatusFriday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return statusFriday;
	}

	public void setStatusFriday(WorkingTimeStatus statusFriday) {
		setStatusFriday(statusFriday, true);
	}
	
	private void setStatusFriday(WorkingTimeStatus statusFriday, boolean setDirty) {
		WorkingTimeStatus oldStatusFriday = getStatusFriday();
		if (new EqualsBuilder().append(oldStatusFriday, statusFriday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.STATUS_FRIDAY.getPropertyName());
		}
		this.statusFriday = statusFriday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.STATUS_FRIDAY, statusFriday, oldStatusFriday);
	}
	
	public WorkingTimeStatus getStatusSaturday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return statusSaturday;
	}

	public void setStatusSaturday(WorkingTimeStatus statusSaturday) {
		setStatusSaturday(statusSaturday, true);
	}
	
	private void setStatusSaturday(WorkingTimeStatus statusSaturday, boolean setDirty) {
		WorkingTimeStatus oldStatusSaturday = getStatusSaturday();
		if (new EqualsBuilder().append(oldStatusSaturday, statusSaturday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.STATUS_SATURDAY.getPropertyName());
		}
		this.statusSaturday = statusSaturday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.STATUS_SATURDAY, statusSaturday, oldStatusSaturday);
	}
	
	public WorkingTimeStatus getStatusSunday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return statusSunday;
	}

	public void setStatusSunday(WorkingTimeStatus statusSunday) {
		setStatusSunday(statusSunday, true);
	}
	
	/**
	 * Setting a status to the value it already has, including null to null, produces no event.
	 */
	private void setStatusSunday(WorkingTimeStatus statusSunday, boolean setDirty) {
		WorkingTimeStatus oldStatusSunday = getStatusSunday();
		if (new EqualsBuilder().append(oldStatusSunday, statusSunday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.STATUS_SUNDAY.getPropertyName());
		}
		this.statusSunday = statusSunday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.STATUS_SUNDAY, statusSunday, oldStatusSunday);
	}
	
	public DelivererModel getDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return deliverer;
	}
	
	public void setDeliverer(DelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}
	
	/**
	 * The private overload is where the two-sided link with the deliverer is maintained, so the
	 * public setter must stay the only entry point for outside changes.
	 */
	private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
		DelivererModel oldDeliverer = getDeliverer();

		// Identity only
		if (oldDeliverer == deliverer) {
			return;
		}

		// The old deliverer is detached before the field changes; when the old value is null,
		// there is nothing to detach.
		if (oldDeliverer != null) {
			oldDeliverer.removeWorkingTime(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.DELIVERER, deliverer, oldDeliverer);

		// Reads the field after the event so the newly assigned deliverer is the one attached.
		// Example: moving from A to B calls A.removeWorkingTime, records the change, fires with B
		// and A, then calls B.addWorkingTime. Setting null only detaches A.
		if (this.deliverer != null) {
			this.deliverer.addWorkingTime(this);
		}
	}

	public UserModel getEditor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return editor;
	}
	
	public void setEditor(UserModel editor) {
		setEditor(editor, true);
	}
	
	/**
	 * Same identity check as setDeliverer, but the editor gets no remove or add call, so the link
	 * is one-sided.
	 */
	private void setEditor(UserModel editor, boolean setDirty) {
		UserModel oldEditor = getEditor();

		// Identity only
		if (oldEditor == editor) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.EDITOR.getPropertyName());
		}
		this.editor = editor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// As in the other setters, listeners receive the new editor first and the old one second,
		// and are notified even when setDirty is false.
		fireValueChanged(DelivererWorkingTimesModelEnum.EDITOR, editor, oldEditor);

	}
	
	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}
	
	/**
	 * Compared by equality like the other scalar properties, unlike the identity check used for
	 * deliverer and editor.
	 */
	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWorkingTimesModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWorkingTimesModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}
	
	/**
	 * Assigns fields directly instead of calling setters, so loading from the server marks nothing
	 * dirty, records no ChangeSet entry and fires no events.
	 */
	@Override
	protected void updateByDto(DelivererWorkingTimesFullDto delivererWorkingTimesDto) {
		
		startTime = delivererWorkingTimesDto.getStartTime();
		dayMinutesMonday = delivererWorkingTimesDto.getDayMinutesMonday();
		dayMinutesTuesday = delivererWorkingTimesDto.getDayMinutesTuesday();
		dayMinutesWednesday = delivererWorkingTimesDto.getDayMinutesWednesday();
		dayMinutesThursday = delivererWorkingTimesDto.getDayMinutesThursday();
		dayMinutesFriday = delivererWorkingTimesDto.getDayMinutesFriday();
		dayMinutesSaturday = delivererWorkingTimesDto.getDayMinutesSaturday();
		dayMinutesSunday = delivererWorkingTimesDto.getDayMinutesSunday();
		statusMonday = delivererWorkingTimesDto.getStatusMonday();
		statusTuesday = delivererWorkingTimesDto.getStatusTuesday();
		statusWednesday = delivererWorkingTimesDto.getStatusWednesday();
		statusThursday = delivererWorkingTimesDto.getStatusThursday();
		statusFriday = delivererWorkingTimesDto.getStatusFriday();
		statusSaturday = delivererWorkingTimesDto.getStatusSaturday();
		statusSunday = delivererWorkingTimesDto.getStatusSunday();
		// The nested DTOs are turned into models through the model cache and cast. This direct
		// assignment does not call removeWorkingTime or addWorkingTime on any deliverer.
		deliverer = (DelivererModel) getModelCache().getModel(delivererWorkingTimesDto.getDeliverer());
		editor = (UserModel) getModelCache().getModel(delivererWorkingTimesDto.getEditor());
		historyChangeType = delivererWorkingTimesDto.getHistoryChangeType();
	}

	
	/**
	 * Does nothing for this model; updateByDto already sets both references from the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(DelivererWorkingTimesFullDto masterDto) {
	}
	
	/**
	 * Checks staleness only for the related deliverer and editor, delegating each to that model's
	 * checkStaleState, which may throw StaleStateException. This model's own fields are not
	 * compared here.
	 */
	@Override
	protected void checkStaleByDto(DelivererWorkingTimesFullDto dto) throws StaleStateException {
		
				DelivererDto delivererDto = dto.getDeliverer();
				// A nested DTO without an id cannot be looked up, so it is skipped. A deliverer
				// that is not in the cache is also skipped, because there is no local copy to
				// compare.
				if (delivererDto != null && delivererDto.getId() != null) {
					DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(
							DelivererModel.class, delivererDto.getId());
					if (delivererModel != null) {
						delivererModel.checkStaleState(delivererDto);
					}
				}
		// Same lookup-and-delegate steps as for the deliverer, using the UserModel class key.
		UserDto editorDto = dto.getEditor();
		if (editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(
					UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}

	

	/**
	 * Builds the full DTO sent outward. Values are read through the getters, so a proxy is loaded
	 * before it is serialized.
	 */
	@Override
	public DelivererWorkingTimesFullDto createDto() {
		
				Long id = getId();
				DelivererWorkingTimesFullDto delivererWorkingTimesDto;
				// A null id selects the temporary-UUID constructor; otherwise id and version are
				// sent together, so the receiving side can detect a concurrent change.
				if (id == null) {
					delivererWorkingTimesDto = new DelivererWorkingTimesFullDto(getTempUUID());
				} else {
					delivererWorkingTimesDto = new DelivererWorkingTimesFullDto(id, getVersion());
				}
				
				delivererWorkingTimesDto.setStartTime(getStartTime());
				delivererWorkingTimesDto.setDayMinutesMonday(getDayMinutesMonday());
				delivererWorkingTimesDto.setDayMinutesTuesday(getDayMinutesTuesday());
				delivererWorkingTimesDto.setDayMinutesWednesday(getDayMinutesWednesday());
				delivererWorkingTimesDto.setDayMinutesThursday(getDayMinutesThursday());
				delivererWorkingTimesDto.setDayMinutesFriday(getDayMinutesFriday());
				delivererWorkingTimesDto.setDayMinutesSaturday(getDayMinutesSaturday());
				delivererWorkingTimesDto.setDayMinutesSunday(getDayMinutesSunday());
				delivererWorkingTimesDto.setStatusMonday(getStatusMonday());
				delivererWorkingTimesDto.setStatusTuesday(getStatusTuesday());
				delivererWorkingTimesDto.setStatusWednesday(getStatusWednesday());
				delivererWorkingTimesDto.setStatusThursday(getStatusThursday());
				delivererWorkingTimesDto.setStatusFriday(getStatusFriday());
				delivererWorkingTimesDto.setStatusSaturday(getStatusSaturday());
				delivererWorkingTimesDto.setStatusSunday(getStatusSunday());
				// The cast requires the deliverer to be a DelivererModelImpl. Only its proxy DTO
				// is embedded, so the deliverer's own fields are not copied, and a null deliverer
				// leaves the DTO field unset.
				DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
				if (deliverer != null) {
					delivererWorkingTimesDto.setDeliverer(deliverer.createProxy());
				}
				// Same proxy-only embedding for the editor, which must be a UserModelImpl.
				UserModelImpl editor = (UserModelImpl) getEditor();
				if (editor != null) {
					delivererWorkingTimesDto.setEditor(editor.createProxy());
				}
				delivererWorkingTimesDto.setHistoryChangeType(getHistoryChangeType());
				
				return delivererWorkingTimesDto;
	}

	/**
	 * Carries identity only, either the temporary UUID or the id and version. It reads no field
	 * values and so never triggers a fetch.
	 */
	@Override
	public DelivererWorkingTimesProxyDto createProxy() {
		
				Long id = getId();
				DelivererWorkingTimesProxyDto delivererWorkingTimesDto;
				if (id == null) {
					delivererWorkingTimesDto = new DelivererWorkingTimesProxyDto(getTempUUID());
				} else {
					delivererWorkingTimesDto = new DelivererWorkingTimesProxyDto(id, getVersion());
				}
				return delivererWorkingTimesDto;
	}

}
