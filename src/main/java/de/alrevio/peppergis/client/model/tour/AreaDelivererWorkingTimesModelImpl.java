/*
 * Holds one record of weekly working-time values on the client: a start date, a minute count and a
 * status for each weekday, a link to an area deliverer, an editor and a history change type. It
 * keeps these values in step with server DTOs. Each getter first asks commonCaller to fetch this
 * model while isProxy reports true, so a blind reference loads its data on first read. Each public
 * setter passes true to a private twin, which ignores unchanged values, marks the model dirty,
 * wraps the field write in a ChangeSet change named by the enum's property string, and then fires
 * a value-changed event with the new and old values. updateByDto and checkStaleByDto take data in
 * from a full DTO, while createDto and createProxy turn the model back into a full or an
 * identity-only DTO.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererWorkingTimesFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererWorkingTimesProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model of AreaDelivererWorkingTimes
 */
public class AreaDelivererWorkingTimesModelImpl
	extends AbstractModel<AreaDelivererWorkingTimesFullDto, AreaDelivererWorkingTimesProxyDto>
	implements AreaDelivererWorkingTimesModel {
	
	/** 
	 * Enum code for the properties of this class
	 */
	public enum AreaDelivererWorkingTimesModelEnum {
		/**
		 * Each constant carries a string that the private setters pass to ChangeSet.startChange,
		 * while the constant itself goes to fireValueChanged. Each string equals the name of the
		 * field it stands for, so renaming a string changes what ChangeSet records for that field.
		 */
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
		AREA_DELIVERER("areaDeliverer"),
		EDITOR("editor"),
		HISTORY_CHANGE_TYPE("historyChangeType");
		
		/**
		 * Set once by the private constructor and read only through getPropertyName.
		 */
		private String propertyName;
		
		/**
		 * Do not allow to create new instances outside enum class
		 */
		private AreaDelivererWorkingTimesModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	
	/**
	 * Stays null until a setter or updateByDto assigns it. Like the other value fields, it is
	 * compared with EqualsBuilder, so replacing a Date with an equal Date is ignored.
	 */
	private java.util.Date startTime;
	
	/**
	 * A nullable Integer rather than an int, so a weekday can be left unset. EqualsBuilder treats
	 * two nulls as equal, so setting null over null does nothing.
	 */
	private java.lang.Integer dayMinutesMonday;
	
	private java.lang.Integer dayMinutesTuesday;
	
	private java.lang.Integer dayMinutesWednesday;
	
	private java.lang.Integer dayMinutesThursday;
	
	private java.lang.Integer dayMinutesFriday;
	
	private java.lang.Integer dayMinutesSaturday;
	
	private java.lang.Integer dayMinutesSunday;
	
	/**
	 * The seven status fields pair with the seven minute fields by weekday, and createDto and
	 * updateByDto copy each of them one to one.
	 */
	private de.alrevio.peppergis.type.WorkingTimeStatus statusMonday;
	
	private de.alrevio.peppergis.type.WorkingTimeStatus statusTuesday;
	
	private de.alrevio.peppergis.type.WorkingTimeStatus statusWednesday;
	
	private de.alrevio.peppergis.type.WorkingTimeStatus statusThursday;
	
	private de.alrevio.peppergis.type.WorkingTimeStatus statusFriday;
	
	private de.alrevio.peppergis.type.WorkingTimeStatus statusSaturday;
	
	private de.alrevio.peppergis.type.WorkingTimeStatus statusSunday;
	
	/**
	 * A two-sided link: setAreaDeliverer also updates the deliverer's own working-time list, but
	 * updateByDto assigns only this field.
	 */
	private de.alrevio.peppergis.client.model.tour.AreaDelivererModel areaDeliverer;
	
	/**
	 * setEditor compares this field by identity, unlike the value fields, and createDto sends it
	 * to the server only as a proxy DTO.
	 */
	private de.alrevio.peppergis.client.model.admin.UserModel editor;
	
	private de.alrevio.peppergis.type.HistoryChangeType historyChangeType;
	
	/**
	 * Constructor for new instance
	 */
	public AreaDelivererWorkingTimesModelImpl() {
		// Records an empty change with a null property name for the new instance and sets no
		// field, so every property starts out null until set.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Constructor for blind reference
	 * @param id
	 * @param commonCaller
	 */
	public AreaDelivererWorkingTimesModelImpl(Long id, CommonCaller commonCaller) {
		// A blind reference: only the id and the caller go to the superclass. The getters later
		// use commonCaller to fetch the rest while isProxy reports true.
		super(id, commonCaller);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getStartTime()
	 */
	@Override
	public java.util.Date getStartTime() {
		// Fetches before the read so a blind reference does not return the default null. The same
		// guard opens every getter below.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return startTime;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setStartTime(java.util.Date)
	 */
	@Override
	public void setStartTime(java.util.Date startTime) {
		// Public setters always pass true, so each edit made through them marks the model dirty
		// and is recorded in ChangeSet.
		setStartTime(startTime, true);
	}
	
	
	/**
	 * With setDirty false, the field is still assigned and the event still fires, but neither the
	 * dirty flag nor a ChangeSet change is touched.
	 */
	private void setStartTime(java.util.Date startTime, boolean setDirty) {
		// Reading through the getter instead of the field makes a proxy fetch first, so the
		// comparison below is made against loaded data.
		final java.util.Date oldStartTime = getStartTime();
		// EqualsBuilder compares with equals and treats null against null as equal. For example,
		// an old value of 08:00 and a new Date for the same instant returns here with no dirty
		// flag and no event.
		if (new EqualsBuilder()
				.append(oldStartTime, startTime)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	// startChange comes before the assignment and finishChange comes after it, so the
	    	// recorded change wraps exactly this one field write.
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.START_TIME.getPropertyName());
		}
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after finishChange, so listeners see the field already holding the new value. The
		// enum constant, not its string, identifies the property.
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.START_TIME, startTime, oldStartTime);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getDayMinutesMonday()
	 */
	@Override
	public java.lang.Integer getDayMinutesMonday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dayMinutesMonday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setDayMinutesMonday(java.lang.Integer)
	 */
	@Override
	public void setDayMinutesMonday(java.lang.Integer dayMinutesMonday) {
		setDayMinutesMonday(dayMinutesMonday, true);
	}
	
	
	/**
	 * Same steps as setStartTime, keyed to DAY_MINUTES_MONDAY.
	 */
	private void setDayMinutesMonday(java.lang.Integer dayMinutesMonday, boolean setDirty) {
		final java.lang.Integer oldDayMinutesMonday = getDayMinutesMonday();
		// Integer values compare by equals, so 480 over 480 returns early even if the boxed
		// objects differ, while 480 over null goes on to record a change.
		if (new EqualsBuilder()
				.append(oldDayMinutesMonday, dayMinutesMonday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_MONDAY.getPropertyName());
		}
		this.dayMinutesMonday = dayMinutesMonday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_MONDAY, dayMinutesMonday, oldDayMinutesMonday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getDayMinutesTuesday()
	 */
	@Override
	public java.lang.Integer getDayMinutesTuesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dayMinutesTuesday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setDayMinutesTuesday(java.lang.Integer)
	 */
	@Override
	public void setDayMinutesTuesday(java.lang.Integer dayMinutesTuesday) {
		setDayMinutesTuesday(dayMinutesTuesday, true);
	}
	
	
	/**
	 * Changing Tuesday from 480 to 0 is a real change: EqualsBuilder finds the values unequal, the
	 * model goes dirty, and listeners receive 0 as the new value and 480 as the old.
	 */
	private void setDayMinutesTuesday(java.lang.Integer dayMinutesTuesday, boolean setDirty) {
		final java.lang.Integer oldDayMinutesTuesday = getDayMinutesTuesday();
		if (new EqualsBuilder()
				.append(oldDayMinutesTuesday, dayMinutesTuesday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_TUESDAY.getPropertyName());
		}
		this.dayMinutesTuesday = dayMinutesTuesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_TUESDAY, dayMinutesTuesday, oldDayMinutesTuesday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getDayMinutesWednesday()
	 */
	@Override
	public java.lang.Integer getDayMinutesWednesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dayMinutesWednesday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setDayMinutesWednesday(java.lang.Integer)
	 */
	@Override
	public void setDayMinutesWednesday(java.lang.Integer dayMinutesWednesday) {
		setDayMinutesWednesday(dayMinutesWednesday, true);
	}
	
	
	private void setDayMinutesWednesday(java.lang.Integer dayMinutesWednesday, boolean setDirty) {
		// The getter call here can trigger a fetch, so even the first write to a blind reference
		// goes through commonCaller before anything is set.
		final java.lang.Integer oldDayMinutesWednesday = getDayMinutesWednesday();
		if (new EqualsBuilder()
				.append(oldDayMinutesWednesday, dayMinutesWednesday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_WEDNESDAY.getPropertyName());
		}
		this.dayMinutesWednesday = dayMinutesWednesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_WEDNESDAY, dayMinutesWednesday, oldDayMinutesWednesday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getDayMinutesThursday()
	 */
	@Override
	public java.lang.Integer getDayMinutesThursday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dayMinutesThursday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setDayMinutesThursday(java.lang.Integer)
	 */
	@Override
	public void setDayMinutesThursday(java.lang.Integer dayMinutesThursday) {
		setDayMinutesThursday(dayMinutesThursday, true);
	}
	
	
	private void setDayMinutesThursday(java.lang.Integer dayMinutesThursday, boolean setDirty) {
		final java.lang.Integer oldDayMinutesThursday = getDayMinutesThursday();
		if (new EqualsBuilder()
				.append(oldDayMinutesThursday, dayMinutesThursday)
				.isEquals()) {
			// The early return means a no-op write fires no event, so callers cannot count on one
			// event per setter call.
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_THURSDAY.getPropertyName());
		}
		this.dayMinutesThursday = dayMinutesThursday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_THURSDAY, dayMinutesThursday, oldDayMinutesThursday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getDayMinutesFriday()
	 */
	@Override
	public java.lang.Integer getDayMinutesFriday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dayMinutesFriday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setDayMinutesFriday(java.lang.Integer)
	 */
	@Override
	public void setDayMinutesFriday(java.lang.Integer dayMinutesFriday) {
		setDayMinutesFriday(dayMinutesFriday, true);
	}
	
	
	private void setDayMinutesFriday(java.lang.Integer dayMinutesFriday, boolean setDirty) {
		final java.lang.Integer oldDayMinutesFriday = getDayMinutesFriday();
		if (new EqualsBuilder()
				.append(oldDayMinutesFriday, dayMinutesFriday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	// The property string comes from DAY_MINUTES_FRIDAY. Copying this block for another
	    	// field without changing the constant would record the change under the wrong name.
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_FRIDAY.getPropertyName());
		}
		this.dayMinutesFriday = dayMinutesFriday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_FRIDAY, dayMinutesFriday, oldDayMinutesFriday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getDayMinutesSaturday()
	 */
	@Override
	public java.lang.Integer getDayMinutesSaturday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dayMinutesSaturday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setDayMinutesSaturday(java.lang.Integer)
	 */
	@Override
	public void setDayMinutesSaturday(java.lang.Integer dayMinutesSaturday) {
		setDayMinutesSaturday(dayMinutesSaturday, true);
	}
	
	
	private void setDayMinutesSaturday(java.lang.Integer dayMinutesSaturday, boolean setDirty) {
		final java.lang.Integer oldDayMinutesSaturday = getDayMinutesSaturday();
		if (new EqualsBuilder()
				.append(oldDayMinutesSaturday, dayMinutesSaturday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_SATURDAY.getPropertyName());
		}
		this.dayMinutesSaturday = dayMinutesSaturday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The arguments go new value first and old value second, as in every setter here.
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_SATURDAY, dayMinutesSaturday, oldDayMinutesSaturday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getDayMinutesSunday()
	 */
	@Override
	public java.lang.Integer getDayMinutesSunday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dayMinutesSunday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setDayMinutesSunday(java.lang.Integer)
	 */
	@Override
	public void setDayMinutesSunday(java.lang.Integer dayMinutesSunday) {
		setDayMinutesSunday(dayMinutesSunday, true);
	}
	
	
	private void setDayMinutesSunday(java.lang.Integer dayMinutesSunday, boolean setDirty) {
		final java.lang.Integer oldDayMinutesSunday = getDayMinutesSunday();
		if (new EqualsBuilder()
				.append(oldDayMinutesSunday, dayMinutesSunday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_SUNDAY.getPropertyName());
		}
		// The assignment sits between the two ChangeSet calls only when setDirty is true;
		// otherwise it is a plain write.
		this.dayMinutesSunday = dayMinutesSunday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.DAY_MINUTES_SUNDAY, dayMinutesSunday, oldDayMinutesSunday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getStatusMonday()
	 */
	@Override
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusMonday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return statusMonday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setStatusMonday(de.alrevio.peppergis.type.WorkingTimeStatus)
	 */
	@Override
	public void setStatusMonday(de.alrevio.peppergis.type.WorkingTimeStatus statusMonday) {
		setStatusMonday(statusMonday, true);
	}
	
	
	/**
	 * Status values go through EqualsBuilder too, so setting the same Monday status twice fires
	 * only once.
	 */
	private void setStatusMonday(de.alrevio.peppergis.type.WorkingTimeStatus statusMonday, boolean setDirty) {
		final de.alrevio.peppergis.type.WorkingTimeStatus oldStatusMonday = getStatusMonday();
		if (new EqualsBuilder()
				.append(oldStatusMonday, statusMonday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.STATUS_MONDAY.getPropertyName());
		}
		this.statusMonday = statusMonday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.STATUS_MONDAY, statusMonday, oldStatusMonday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getStatusTuesday()
	 */
	@Override
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusTuesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return statusTuesday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setStatusTuesday(de.alrevio.peppergis.type.WorkingTimeStatus)
	 */
	@Override
	public void setStatusTuesday(de.alrevio.peppergis.type.WorkingTimeStatus statusTuesday) {
		setStatusTuesday(statusTuesday, true);
	}
	
	
	private void setStatusTuesday(de.alrevio.peppergis.type.WorkingTimeStatus statusTuesday, boolean setDirty) {
		// The old status is read through the getter, so on a proxy this fetches before comparing.
		final de.alrevio.peppergis.type.WorkingTimeStatus oldStatusTuesday = getStatusTuesday();
		if (new EqualsBuilder()
				.append(oldStatusTuesday, statusTuesday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.STATUS_TUESDAY.getPropertyName());
		}
		this.statusTuesday = statusTuesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.STATUS_TUESDAY, statusTuesday, oldStatusTuesday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getStatusWednesday()
	 */
	@Override
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusWednesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return statusWednesday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setStatusWednesday(de.alrevio.peppergis.type.WorkingTimeStatus)
	 */
	@Override
	public void setStatusWednesday(de.alrevio.peppergis.type.WorkingTimeStatus statusWednesday) {
		setStatusWednesday(statusWednesday, true);
	}
	
	
	/**
	 * With setDirty true, a change from one Wednesday status to another flags the model dirty and
	 * records the property string statusWednesday.
	 */
	private void setStatusWednesday(de.alrevio.peppergis.type.WorkingTimeStatus statusWednesday, boolean setDirty) {
		final de.alrevio.peppergis.type.WorkingTimeStatus oldStatusWednesday = getStatusWednesday();
		if (new EqualsBuilder()
				.append(oldStatusWednesday, statusWednesday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.STATUS_WEDNESDAY.getPropertyName());
		}
		this.statusWednesday = statusWednesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.STATUS_WEDNESDAY, statusWednesday, oldStatusWednesday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getStatusThursday()
	 */
	@Override
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusThursday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return statusThursday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setStatusThursday(de.alrevio.peppergis.type.WorkingTimeStatus)
	 */
	@Override
	public void setStatusThursday(de.alrevio.peppergis.type.WorkingTimeStatus statusThursday) {
		setStatusThursday(statusThursday, true);
	}
	
	
	private void setStatusThursday(de.alrevio.peppergis.type.WorkingTimeStatus statusThursday, boolean setDirty) {
		final de.alrevio.peppergis.type.WorkingTimeStatus oldStatusThursday = getStatusThursday();
		if (new EqualsBuilder()
				.append(oldStatusThursday, statusThursday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.STATUS_THURSDAY.getPropertyName());
		}
		// Assigned only after the comparison has shown a difference.
		this.statusThursday = statusThursday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.STATUS_THURSDAY, statusThursday, oldStatusThursday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getStatusFriday()
	 */
	@Override
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusFriday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return statusFriday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setStatusFriday(de.alrevio.peppergis.type.WorkingTimeStatus)
	 */
	@Override
	public void setStatusFriday(de.alrevio.peppergis.type.WorkingTimeStatus statusFriday) {
		setStatusFriday(statusFriday, true);
	}
	
	
	/**
	 * Same steps as the other status setters, keyed to STATUS_FRIDAY.
	 */
	private void setStatusFriday(de.alrevio.peppergis.type.WorkingTimeStatus statusFriday, boolean setDirty) {
		final de.alrevio.peppergis.type.WorkingTimeStatus oldStatusFriday = getStatusFriday();
		if (new EqualsBuilder()
				.append(oldStatusFriday, statusFriday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.STATUS_FRIDAY.getPropertyName());
		}
		this.statusFriday = statusFriday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.STATUS_FRIDAY, statusFriday, oldStatusFriday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getStatusSaturday()
	 */
	@Override
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusSaturday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return statusSaturday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setStatusSaturday(de.alrevio.peppergis.type.WorkingTimeStatus)
	 */
	@Override
	public void setStatusSaturday(de.alrevio.peppergis.type.WorkingTimeStatus statusSaturday) {
		setStatusSaturday(statusSaturday, true);
	}
	
	
	/**
	 * Same steps as the other status setters, keyed to STATUS_SATURDAY.
	 */
	private void setStatusSaturday(de.alrevio.peppergis.type.WorkingTimeStatus statusSaturday, boolean setDirty) {
		final de.alrevio.peppergis.type.WorkingTimeStatus oldStatusSaturday = getStatusSaturday();
		if (new EqualsBuilder()
				.append(oldStatusSaturday, statusSaturday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.STATUS_SATURDAY.getPropertyName());
		}
		this.statusSaturday = statusSaturday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.STATUS_SATURDAY, statusSaturday, oldStatusSaturday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getStatusSunday()
	 */
	@Override
	public de.alrevio.peppergis.type.WorkingTimeStatus getStatusSunday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return statusSunday;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setStatusSunday(de.alrevio.peppergis.type.WorkingTimeStatus)
	 */
	@Override
	public void setStatusSunday(de.alrevio.peppergis.type.WorkingTimeStatus statusSunday) {
		setStatusSunday(statusSunday, true);
	}
	
	
	/**
	 * Same steps as the other status setters, keyed to STATUS_SUNDAY.
	 */
	private void setStatusSunday(de.alrevio.peppergis.type.WorkingTimeStatus statusSunday, boolean setDirty) {
		final de.alrevio.peppergis.type.WorkingTimeStatus oldStatusSunday = getStatusSunday();
		if (new EqualsBuilder()
				.append(oldStatusSunday, statusSunday)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.STATUS_SUNDAY.getPropertyName());
		}
		this.statusSunday = statusSunday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.STATUS_SUNDAY, statusSunday, oldStatusSunday);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getAreaDeliverer()
	 */
	@Override
	public de.alrevio.peppergis.client.model.tour.AreaDelivererModel getAreaDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaDeliverer;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setAreaDeliverer(de.alrevio.peppergis.client.model.tour.AreaDelivererModel)
	 */
	@Override
	public void setAreaDeliverer(de.alrevio.peppergis.client.model.tour.AreaDelivererModel areaDeliverer) {
		setAreaDeliverer(areaDeliverer, true);
	}
	
	
	/**
	 * Keeps both sides of the link in step: the old deliverer drops this model, the field changes,
	 * listeners are told, and then the new deliverer adds this model.
	 */
	private void setAreaDeliverer(de.alrevio.peppergis.client.model.tour.AreaDelivererModel areaDeliverer, boolean setDirty) {
		final de.alrevio.peppergis.client.model.tour.AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
		// Compares by identity, not equals: passing the same instance returns at once, while a
		// different instance that would compare equal still goes through the full move.
		if (oldAreaDeliverer == areaDeliverer) {
			return;
		}
		// Detaching happens before the dirty flag is set. Moving from deliverer A to deliverer B
		// calls A.removeWorkingTime(this) and later B.addWorkingTime(this); setting null does only
		// the first step.
		if (oldAreaDeliverer != null) {
			oldAreaDeliverer.removeWorkingTime(this);
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.AREA_DELIVERER.getPropertyName());
		}
		this.areaDeliverer = areaDeliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.AREA_DELIVERER, areaDeliverer, oldAreaDeliverer);
		// The field is assigned before addWorkingTime runs, so a call back into this setter with
		// the same deliverer would stop at the identity check.
		if (this.areaDeliverer != null) {
			this.areaDeliverer.addWorkingTime(this);
		}
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getEditor()
	 */
	@Override
	public de.alrevio.peppergis.client.model.admin.UserModel getEditor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return editor;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setEditor(de.alrevio.peppergis.client.model.admin.UserModel)
	 */
	@Override
	public void setEditor(de.alrevio.peppergis.client.model.admin.UserModel editor) {
		setEditor(editor, true);
	}
	
	
	/**
	 * Unlike setAreaDeliverer, it updates no back-reference on the user side; only this field, the
	 * dirty flag, ChangeSet and the event change.
	 */
	private void setEditor(de.alrevio.peppergis.client.model.admin.UserModel editor, boolean setDirty) {
		final de.alrevio.peppergis.client.model.admin.UserModel oldEditor = getEditor();
		// An identity comparison, so two distinct UserModel instances count as a change even if
		// they describe the same user.
		if (oldEditor == editor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.EDITOR.getPropertyName());
		}
		this.editor = editor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.EDITOR, editor, oldEditor);
	}
	
 
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#getHistoryChangeType()
	 */
	@Override
	public de.alrevio.peppergis.type.HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return historyChangeType;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel#setHistoryChangeType(de.alrevio.peppergis.type.HistoryChangeType)
	 */
	@Override
	public void setHistoryChangeType(de.alrevio.peppergis.type.HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}
	
	
	/**
	 * Same early return, dirty flag, ChangeSet wrapping and event as the other value setters,
	 * keyed to HISTORY_CHANGE_TYPE.
	 */
	private void setHistoryChangeType(de.alrevio.peppergis.type.HistoryChangeType historyChangeType, boolean setDirty) {
		final de.alrevio.peppergis.type.HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		if (new EqualsBuilder()
				.append(oldHistoryChangeType, historyChangeType)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
	    	ChangeSet.startChange(this, AreaDelivererWorkingTimesModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererWorkingTimesModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}
	
 
	/**
	 * Overwrites every field straight from the DTO and bypasses the setters: it sets no dirty
	 * flag, records no ChangeSet change, fires no value-changed event, and calls neither
	 * addWorkingTime nor removeWorkingTime on any deliverer.
	 */
	@Override
	protected void updateByDto(AreaDelivererWorkingTimesFullDto areaDelivererWorkingTimesDto) {
		startTime = areaDelivererWorkingTimesDto.getStartTime();
		dayMinutesMonday = areaDelivererWorkingTimesDto.getDayMinutesMonday();
		dayMinutesTuesday = areaDelivererWorkingTimesDto.getDayMinutesTuesday();
		dayMinutesWednesday = areaDelivererWorkingTimesDto.getDayMinutesWednesday();
		dayMinutesThursday = areaDelivererWorkingTimesDto.getDayMinutesThursday();
		dayMinutesFriday = areaDelivererWorkingTimesDto.getDayMinutesFriday();
		dayMinutesSaturday = areaDelivererWorkingTimesDto.getDayMinutesSaturday();
		dayMinutesSunday = areaDelivererWorkingTimesDto.getDayMinutesSunday();
		statusMonday = areaDelivererWorkingTimesDto.getStatusMonday();
		statusTuesday = areaDelivererWorkingTimesDto.getStatusTuesday();
		statusWednesday = areaDelivererWorkingTimesDto.getStatusWednesday();
		statusThursday = areaDelivererWorkingTimesDto.getStatusThursday();
		statusFriday = areaDelivererWorkingTimesDto.getStatusFriday();
		statusSaturday = areaDelivererWorkingTimesDto.getStatusSaturday();
		statusSunday = areaDelivererWorkingTimesDto.getStatusSunday();
		// Reference DTOs are turned into models by lookup in the model cache instead of being
		// built here. The casts require the cache to return an AreaDelivererModel and a UserModel.
		areaDeliverer = (AreaDelivererModel)getModelCache().getModel(areaDelivererWorkingTimesDto.getAreaDeliverer());
		editor = (UserModel)getModelCache().getModel(areaDelivererWorkingTimesDto.getEditor());
		historyChangeType = areaDelivererWorkingTimesDto.getHistoryChangeType();
	}
	
 
	/**
	 * Leaves all state unchanged; both references are already resolved in updateByDto.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaDelivererWorkingTimesFullDto areaDelivererWorkingTimesDto) {
	}
	
 
	/**
	 * Checks only the referenced deliverer and user, not this model's own fields, and only those
	 * already held in the model cache.
	 */
	@Override
	protected void checkStaleByDto(AreaDelivererWorkingTimesFullDto areaDelivererWorkingTimesDto)
			throws StaleStateException {
		AreaDelivererDto areaDelivererDto = areaDelivererWorkingTimesDto.getAreaDeliverer();
		// Skips a null DTO, a DTO without an id, or an id the cache does not hold. Otherwise
		// checkStaleState may throw StaleStateException, which ends the check before the editor is
		// examined.
		if (areaDelivererDto != null && areaDelivererDto.getId() != null) {
			AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl)getModelCache().getModel(AreaDelivererModel.class, areaDelivererDto.getId());
			if (areaDelivererModel != null) {
				areaDelivererModel.checkStaleState(areaDelivererDto);
			}
		}
		// The same lookup and check for the editor, by the UserModel class and the DTO's id.
		UserDto editorDto = areaDelivererWorkingTimesDto.getEditor();
		if (editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel = (UserModelImpl)getModelCache().getModel(UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}
	
 
	/**
	 * Builds the full DTO from the getters rather than the fields, so a proxy is fetched before
	 * its values are copied.
	 */
	@Override
	public AreaDelivererWorkingTimesFullDto createDto() {
		Long id = this.getId();
		AreaDelivererWorkingTimesFullDto areaDelivererWorkingTimesDto;
		// With no id yet, the DTO is keyed by the temporary UUID. Once an id exists, the DTO
		// carries the id and the version.
		if (id == null) {
			areaDelivererWorkingTimesDto = new AreaDelivererWorkingTimesFullDto(this.getTempUUID());
		} else {
			areaDelivererWorkingTimesDto = new AreaDelivererWorkingTimesFullDto(id, this.getVersion());
		}
		areaDelivererWorkingTimesDto.setStartTime(getStartTime());
		areaDelivererWorkingTimesDto.setDayMinutesMonday(getDayMinutesMonday());
		areaDelivererWorkingTimesDto.setDayMinutesTuesday(getDayMinutesTuesday());
		areaDelivererWorkingTimesDto.setDayMinutesWednesday(getDayMinutesWednesday());
		areaDelivererWorkingTimesDto.setDayMinutesThursday(getDayMinutesThursday());
		areaDelivererWorkingTimesDto.setDayMinutesFriday(getDayMinutesFriday());
		areaDelivererWorkingTimesDto.setDayMinutesSaturday(getDayMinutesSaturday());
		areaDelivererWorkingTimesDto.setDayMinutesSunday(getDayMinutesSunday());
		areaDelivererWorkingTimesDto.setStatusMonday(getStatusMonday());
		areaDelivererWorkingTimesDto.setStatusTuesday(getStatusTuesday());
		areaDelivererWorkingTimesDto.setStatusWednesday(getStatusWednesday());
		areaDelivererWorkingTimesDto.setStatusThursday(getStatusThursday());
		areaDelivererWorkingTimesDto.setStatusFriday(getStatusFriday());
		areaDelivererWorkingTimesDto.setStatusSaturday(getStatusSaturday());
		areaDelivererWorkingTimesDto.setStatusSunday(getStatusSunday());
		// References are sent as proxy DTOs that carry only identity, not as nested full DTOs. The
		// cast requires the concrete AreaDelivererModelImpl.
		AreaDelivererModelImpl areaDeliverer = (AreaDelivererModelImpl)getAreaDeliverer();
		// A null deliverer leaves the DTO's field unset instead of writing a proxy; the editor
		// below is handled the same way.
		if (areaDeliverer != null) {
			areaDelivererWorkingTimesDto.setAreaDeliverer(areaDeliverer.createProxy());
		}
		UserModelImpl editor = (UserModelImpl)getEditor();
		if (editor != null) {
			areaDelivererWorkingTimesDto.setEditor(editor.createProxy());
		}
		areaDelivererWorkingTimesDto.setHistoryChangeType(getHistoryChangeType());
		return areaDelivererWorkingTimesDto;
	}
	
 
	/**
	 * Carries only the temporary UUID, or the id and version, and reads none of the value getters,
	 * so it does not go through their proxy fetch.
	 */
	@Override
	public AreaDelivererWorkingTimesProxyDto createProxy() {
		Long id = this.getId();
		AreaDelivererWorkingTimesProxyDto areaDelivererWorkingTimesDto;
		if (id == null) {
			areaDelivererWorkingTimesDto = new AreaDelivererWorkingTimesProxyDto(this.getTempUUID());
		} else {
			areaDelivererWorkingTimesDto = new AreaDelivererWorkingTimesProxyDto(id, this.getVersion());
		}
		return areaDelivererWorkingTimesDto;
	}
	
}
