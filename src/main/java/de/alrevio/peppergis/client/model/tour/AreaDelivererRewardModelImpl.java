/*
 * Client-side model of one deliverer reward record: hourly, flat, piece and kilometre rates,
 * working-hour limits, reward protection, start time, plus references to the deliverer, the
 * editing user and four piece-reward models. Every getter first calls
 * commonCaller.fetchModel(this) while isProxy() is true, so an instance created only from an id is
 * filled in before its fields are read. Each public setter delegates to a private overload that
 * reads the old value, returns early when nothing changed, and otherwise marks the model dirty. It
 * then assigns the field between ChangeSet.startChange and finishChange and fires
 * fireValueChanged. updateByDto loads state from a full DTO without any of that bookkeeping,
 * checkStaleByDto checks the referenced models, and createDto and createProxy turn the model back
 * into DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererPieceRewardDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRewardFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRewardProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * All value fields are nullable wrappers or model references; null passes through the setters,
 * updateByDto and createDto unchanged, and no method here checks ranges or signs of the numbers.
 */
public class AreaDelivererRewardModelImpl
		extends
		AbstractModel<AreaDelivererRewardFullDto, AreaDelivererRewardProxyDto>
		implements AreaDelivererRewardModel {

	/**
	 * Each constant is used twice by the setters: its property-name string is the key handed to
	 * ChangeSet.startChange, and the constant itself is the first argument of fireValueChanged. A
	 * new property therefore needs a constant here and both uses in its setter.
	 */
	public static enum AreaDelivererRewardModelEnum {

		HOUR_REWARD("hourReward"), FLAT_DAY_REWARD("flatDayReward"), FLAT_MONTH_REWARD(
				"flatMonthReward"), FLAT_AREA_REWARD("flatAreaReward"), SUBSCRIPTION_PIECE_REWARD(
				"subscriptionPieceReward"), WEEKLY_PAPER_PIECE_REWARD(
				"weeklyPaperPieceReward"), LEAFLET_PIECE_REWARD(
				"leafletPieceReward"), LETTER_PIECE_REWARD("letterPieceReward"), KILOMETER_REWARD_MOTOR(
				"kilometerRewardMotor"), KILOMETER_REWARD_BIKE(
				"kilometerRewardBike"), START_TIME("startTime"), DELIVERER(
				"deliverer"), MAX_DAY_WORKING_HOURS("maxDayWorkingHours"), WEEK_WORKING_HOURS(
				"weekWorkingHours"), MONTH_REWARD("monthReward"), EDITOR(
				"editor"), HISTORY_CHANGE_TYPE("historyChangeType"), REWARD_PROTECTION(
				"rewardProtection"), REWARD_PROTECTION_COEFFICIENT(
				"rewardProtectionCoefficient"), KILOMETER_REWARD_FOOT("kilometerRewardFoot");

		/**
		 * @uml.property name="propertyName"
		 */
		private String propertyName;

		/**
		 * Stores the name exactly as given; it is compared nowhere in this class, only passed on
		 * to ChangeSet.
		 */
		private AreaDelivererRewardModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		/**
		 * Getter of the property <tt>propertyName</tt>
		 * 
		 * @return Returns the propertyName.
		 * 
		 * @uml.property name="propertyName"
		 */
		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * @uml.property name="hourReward"
	 */
	private Double hourReward;

	/**
	 * @uml.property name="flatDayReward"
	 */
	private Double flatDayReward;

	/**
	 * @uml.property name="flatMonthReward"
	 */
	private Double flatMonthReward;

	/**
	 * @uml.property name="flatAreaReward"
	 */
	private Double flatAreaReward;

	/**
	 * @uml.property name="subscriptionPieceReward"
	 * @uml.associationEnd 
	 */
	private AreaDelivererPieceRewardModel subscriptionPieceReward;

	/**
	 * @uml.property name="weeklyPaperPieceReward"
	 * @uml.associationEnd 
	 */
	private AreaDelivererPieceRewardModel weeklyPaperPieceReward;

	/**
	 * @uml.property name="leafletPieceReward"
	 * @uml.associationEnd 
	 */
	private AreaDelivererPieceRewardModel leafletPieceReward;

	/**
	 * @uml.property name="letterPieceReward"
	 * @uml.associationEnd 
	 */
	private AreaDelivererPieceRewardModel letterPieceReward;

	/**
	 * @uml.property name="kilometerRewardMotor"
	 */
	private Double kilometerRewardMotor;

	/**
	 * @uml.property name="kilometerRewardBike"
	 */
	private Double kilometerRewardBike;

	/**
	 * @uml.property name="startTime"
	 */
	private Date startTime;

	/**
	 * @uml.property name="deliverer"
	 * @uml.associationEnd 
	 */
	private AreaDelivererModel deliverer;

	/**
	 * @uml.property name="maxDayWorkingHours"
	 */
	private Integer maxDayWorkingHours;

	/**
	 * @uml.property name="weekWorkingHours"
	 */
	private Integer weekWorkingHours;

	/**
	 * @uml.property name="monthReward"
	 */
	private Double monthReward;

	/**
	 * @uml.property name="editor"
	 * @uml.associationEnd 
	 */
	private UserModel editor;

	/**
	 * @uml.property name="historyChangeType"
	 */
	private HistoryChangeType historyChangeType;

	/**
	 * @uml.property name="rewardProtection"
	 */
	private Double rewardProtection;

	/**
	 * @uml.property name="rewardProtectionCoefficient"
	 */
	private Double rewardProtectionCoefficient;

	/**
	 * A model made with no id registers a ChangeSet entry with a null property name and closes it
	 * at once, so the new instance is recorded as changed before any setter runs.
	 */
	public AreaDelivererRewardModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Instances made from an id leave the id and commonCaller to the superclass and open no
	 * ChangeSet entry; their fields stay empty until fetchModel or updateByDto fills them.
	 */
	public AreaDelivererRewardModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * The fetch check comes before the field read; returning the field directly would yield null
	 * for any value of a model that is still a proxy.
	 */
	public Double getHourReward() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.hourReward;
	}

	public void setHourReward(Double hourReward) {
		this.setHourReward(hourReward, true);
	}

	/**
	 * Steps run in a fixed order: read the old value, compare, mark dirty and open the ChangeSet
	 * entry, assign, close the entry, fire the event. With setDirty false the dirty flag and
	 * ChangeSet entry are skipped, but the field is still assigned and listeners are still told.
	 */
	private void setHourReward(Double hourReward, boolean setDirty) {

		// Reading through the getter rather than the field makes a proxy fetch its data first, so
		// the comparison and the old value given to listeners refer to real loaded state.
		Double oldHourReward = getHourReward();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder.append(oldHourReward, hourReward);

		// EqualsBuilder treats two nulls as equal and otherwise uses Double.equals. For example,
		// setting 12.5 over 12.5 returns here with no dirty flag and no event, while null over
		// 12.5 goes on. Because Double.equals is used, 0.0 replacing -0.0 counts as a change.
		if (equalsBuilder.isEquals()) {
			return;
		}

		// setDirty(true) comes before startChange, so the model is already dirty when the
		// ChangeSet entry for "hourReward" is opened.
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.HOUR_REWARD
									.getPropertyName());
		}

		// The assignment sits between startChange and finishChange, so the ChangeSet entry spans
		// exactly this one field write.
		this.hourReward = hourReward;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// The event fires after finishChange, so listeners run with the ChangeSet entry already
		// closed; they receive the new value first and the old value second.
		fireValueChanged(AreaDelivererRewardModelEnum.HOUR_REWARD, hourReward,
				oldHourReward);
	}

	/**
	 * Same lazy-fetch rule as getHourReward: a proxy is fetched before the field is returned.
	 */
	public Double getFlatDayReward() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.flatDayReward;
	}

	public void setFlatDayReward(Double flatDayReward) {
		this.setFlatDayReward(flatDayReward, true);
	}

	/**
	 * Follows the same compare, mark, record and notify order as setHourReward(Double, boolean),
	 * keyed by FLAT_DAY_REWARD.
	 */
	private void setFlatDayReward(Double flatDayReward, boolean setDirty) {

		Double oldFlatDayReward = getFlatDayReward();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder.append(oldFlatDayReward, flatDayReward);

		if (equalsBuilder.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.FLAT_DAY_REWARD
									.getPropertyName());
		}

		this.flatDayReward = flatDayReward;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.FLAT_DAY_REWARD,
				flatDayReward, oldFlatDayReward);
	}

	public Double getFlatMonthReward() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.flatMonthReward;
	}

	public void setFlatMonthReward(Double flatMonthReward) {
		this.setFlatMonthReward(flatMonthReward, true);
	}

	/**
	 * Same sequence keyed by FLAT_MONTH_REWARD; null and equal values return before anything is
	 * marked.
	 */
	private void setFlatMonthReward(Double flatMonthReward, boolean setDirty) {

		Double oldFlatMonthReward = getFlatMonthReward();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder.append(oldFlatMonthReward, flatMonthReward);

		if (equalsBuilder.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.FLAT_MONTH_REWARD
									.getPropertyName());
		}

		this.flatMonthReward = flatMonthReward;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.FLAT_MONTH_REWARD,
				flatMonthReward, oldFlatMonthReward);
	}

	public Double getFlatAreaReward() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.flatAreaReward;
	}

	public void setFlatAreaReward(Double flatAreaReward) {
		this.setFlatAreaReward(flatAreaReward, true);
	}

	/**
	 * Same sequence keyed by FLAT_AREA_REWARD.
	 */
	private void setFlatAreaReward(Double flatAreaReward, boolean setDirty) {

		Double oldFlatAreaReward = getFlatAreaReward();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder.append(oldFlatAreaReward, flatAreaReward);

		if (equalsBuilder.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.FLAT_AREA_REWARD
									.getPropertyName());
		}

		this.flatAreaReward = flatAreaReward;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.FLAT_AREA_REWARD,
				flatAreaReward, oldFlatAreaReward);
	}

	/**
	 * Returns the referenced piece-reward model itself, as stored, after any proxy fetch.
	 */
	public AreaDelivererPieceRewardModel getSubscriptionPieceReward() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.subscriptionPieceReward;
	}

	public void setSubscriptionPieceReward(
			AreaDelivererPieceRewardModel subscriptionPieceReward) {
		this.setSubscriptionPieceReward(subscriptionPieceReward, true);
	}

	/**
	 * Model references are compared by identity, not by EqualsBuilder, so the early return only
	 * happens when the very same instance (or null twice) is passed.
	 */
	private void setSubscriptionPieceReward(
			AreaDelivererPieceRewardModel subscriptionPieceReward,
			boolean setDirty) {

		AreaDelivererPieceRewardModel oldSubscriptionPieceReward = getSubscriptionPieceReward();

		// Two different model objects standing for the same record are not equal here and still
		// produce a dirty flag and an event.
		if (oldSubscriptionPieceReward == subscriptionPieceReward) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.SUBSCRIPTION_PIECE_REWARD
									.getPropertyName());
		}

		this.subscriptionPieceReward = subscriptionPieceReward;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				AreaDelivererRewardModelEnum.SUBSCRIPTION_PIECE_REWARD,
				subscriptionPieceReward, oldSubscriptionPieceReward);
	}

	public AreaDelivererPieceRewardModel getWeeklyPaperPieceReward() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.weeklyPaperPieceReward;
	}

	public void setWeeklyPaperPieceReward(
			AreaDelivererPieceRewardModel weeklyPaperPieceReward) {
		this.setWeeklyPaperPieceReward(weeklyPaperPieceReward, true);
	}

	/**
	 * Identity-compared like setSubscriptionPieceReward, keyed by WEEKLY_PAPER_PIECE_REWARD.
	 */
	private void setWeeklyPaperPieceReward(
			AreaDelivererPieceRewardModel weeklyPaperPieceReward,
			boolean setDirty) {

		AreaDelivererPieceRewardModel oldWeeklyPaperPieceReward = getWeeklyPaperPieceReward();

		if (oldWeeklyPaperPieceReward == weeklyPaperPieceReward) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.WEEKLY_PAPER_PIECE_REWARD
									.getPropertyName());
		}

		this.weeklyPaperPieceReward = weeklyPaperPieceReward;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				AreaDelivererRewardModelEnum.WEEKLY_PAPER_PIECE_REWARD,
				weeklyPaperPieceReward, oldWeeklyPaperPieceReward);
	}

	public AreaDelivererPieceRewardModel getLeafletPieceReward() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.leafletPieceReward;
	}

	public void setLeafletPieceReward(
			AreaDelivererPieceRewardModel leafletPieceReward) {
		this.setLeafletPieceReward(leafletPieceReward, true);
	}

	/**
	 * Identity-compared reference setter keyed by LEAFLET_PIECE_REWARD.
	 */
	private void setLeafletPieceReward(
			AreaDelivererPieceRewardModel leafletPieceReward, boolean setDirty) {

		AreaDelivererPieceRewardModel oldLeafletPieceReward = getLeafletPieceReward();

		if (oldLeafletPieceReward == leafletPieceReward) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.LEAFLET_PIECE_REWARD
									.getPropertyName());
		}

		this.leafletPieceReward = leafletPieceReward;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.LEAFLET_PIECE_REWARD,
				leafletPieceReward, oldLeafletPieceReward);
	}

	public AreaDelivererPieceRewardModel getLetterPieceReward() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.letterPieceReward;
	}

	public void setLetterPieceReward(
			AreaDelivererPieceRewardModel letterPieceReward) {
		this.setLetterPieceReward(letterPieceReward, true);
	}

	/**
	 * Identity-compared reference setter keyed by LETTER_PIECE_REWARD.
	 */
	private void setLetterPieceReward(
			AreaDelivererPieceRewardModel letterPieceReward, boolean setDirty) {

		AreaDelivererPieceRewardModel oldLetterPieceReward = getLetterPieceReward();

		if (oldLetterPieceReward == letterPieceReward) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.LETTER_PIECE_REWARD
									.getPropertyName());
		}

		this.letterPieceReward = letterPieceReward;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.LETTER_PIECE_REWARD,
				letterPieceReward, oldLetterPieceReward);
	}

	public Double getKilometerRewardMotor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.kilometerRewardMotor;
	}

	public void setKilometerRewardMotor(Double kilometerRewardMotor) {
		this.setKilometerRewardMotor(kilometerRewardMotor, true);
	}

	/**
	 * Value setter keyed by KILOMETER_REWARD_MOTOR, with the same EqualsBuilder rule as
	 * setHourReward.
	 */
	private void setKilometerRewardMotor(Double kilometerRewardMotor,
			boolean setDirty) {

		Double oldKilometerRewardMotor = getKilometerRewardMotor();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder.append(oldKilometerRewardMotor, kilometerRewardMotor);

		if (equalsBuilder.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.KILOMETER_REWARD_MOTOR
									.getPropertyName());
		}

		this.kilometerRewardMotor = kilometerRewardMotor;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.KILOMETER_REWARD_MOTOR,
				kilometerRewardMotor, oldKilometerRewardMotor);
	}

	public Double getKilometerRewardBike() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.kilometerRewardBike;
	}

	public void setKilometerRewardBike(Double kilometerRewardBike) {
		this.setKilometerRewardBike(kilometerRewardBike, true);
	}

	/**
	 * Value setter keyed by KILOMETER_REWARD_BIKE.
	 */
	private void setKilometerRewardBike(Double kilometerRewardBike,
			boolean setDirty) {

		Double oldKilometerRewardBike = getKilometerRewardBike();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder.append(oldKilometerRewardBike, kilometerRewardBike);

		if (equalsBuilder.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.KILOMETER_REWARD_BIKE
									.getPropertyName());
		}

		this.kilometerRewardBike = kilometerRewardBike;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.KILOMETER_REWARD_BIKE,
				kilometerRewardBike, oldKilometerRewardBike);
	}

	public Date getStartTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.startTime;
	}

	public void setStartTime(Date startTime) {
		this.setStartTime(startTime, true);
	}

	/**
	 * Date values are compared with Date.equals, that is, by their millisecond instant. Two Date
	 * objects for the same instant are treated as no change.
	 */
	private void setStartTime(Date startTime, boolean setDirty) {

		Date oldStartTime = getStartTime();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder.append(oldStartTime, startTime);

		if (equalsBuilder.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.START_TIME
									.getPropertyName());
		}

		// The passed Date object itself is kept, not a copy, so a caller that later mutates it
		// alters this field with no dirty flag and no event.
		this.startTime = startTime;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.START_TIME, startTime,
				oldStartTime);
	}

	public AreaDelivererModel getDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.deliverer;
	}

	public void setDeliverer(AreaDelivererModel deliverer) {
		this.setDeliverer(deliverer, true);
	}

	/**
	 * Unlike the other setters, this one also keeps the deliverer side in step. It detaches this
	 * reward from the previous deliverer before any recording, and attaches it to the new one only
	 * after the event has fired.
	 */
	private void setDeliverer(AreaDelivererModel deliverer, boolean setDirty) {

		AreaDelivererModel oldDeliverer = getDeliverer();

		if (oldDeliverer == deliverer) {
			return;
		}

		// Detaching happens before setDirty and startChange, so it runs even when setDirty is
		// false. A null previous deliverer is simply skipped.
		if (oldDeliverer != null) {
			oldDeliverer.removeAReward(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.DELIVERER
									.getPropertyName());
		}

		// The field is updated inside the ChangeSet entry. removeAReward on the previous deliverer
		// has already run, but addAReward on the new one has not yet.
		this.deliverer = deliverer;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.DELIVERER, deliverer,
				oldDeliverer);

		// Reads the field rather than the parameter; the two are the same object at this point.
		// Passing null leaves the reward attached to no deliverer.
		if (this.deliverer != null) {
			this.deliverer.addAReward(this);
		}
	}

	public Integer getMaxDayWorkingHours() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.maxDayWorkingHours;
	}

	public void setMaxDayWorkingHours(Integer maxDayWorkingHours) {
		this.setMaxDayWorkingHours(maxDayWorkingHours, true);
	}

	/**
	 * Integer values compare with Integer.equals through EqualsBuilder, so 8 over 8 is ignored
	 * while 8 over null is recorded.
	 */
	private void setMaxDayWorkingHours(Integer maxDayWorkingHours,
			boolean setDirty) {

		Integer oldMaxDayWorkingHours = getMaxDayWorkingHours();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder.append(oldMaxDayWorkingHours, maxDayWorkingHours);

		if (equalsBuilder.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.MAX_DAY_WORKING_HOURS
									.getPropertyName());
		}

		this.maxDayWorkingHours = maxDayWorkingHours;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.MAX_DAY_WORKING_HOURS,
				maxDayWorkingHours, oldMaxDayWorkingHours);
	}

	public Integer getWeekWorkingHours() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.weekWorkingHours;
	}

	public void setWeekWorkingHours(Integer weekWorkingHours) {
		this.setWeekWorkingHours(weekWorkingHours, true);
	}

	/**
	 * Integer setter keyed by WEEK_WORKING_HOURS.
	 */
	private void setWeekWorkingHours(Integer weekWorkingHours, boolean setDirty) {

		Integer oldWeekWorkingHours = getWeekWorkingHours();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder.append(oldWeekWorkingHours, weekWorkingHours);

		if (equalsBuilder.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.WEEK_WORKING_HOURS
									.getPropertyName());
		}

		this.weekWorkingHours = weekWorkingHours;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.WEEK_WORKING_HOURS,
				weekWorkingHours, oldWeekWorkingHours);
	}

	public Double getMonthReward() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.monthReward;
	}

	public void setMonthReward(Double monthReward) {
		this.setMonthReward(monthReward, true);
	}

	/**
	 * Value setter keyed by MONTH_REWARD.
	 */
	private void setMonthReward(Double monthReward, boolean setDirty) {

		Double oldMonthReward = getMonthReward();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder.append(oldMonthReward, monthReward);

		if (equalsBuilder.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.MONTH_REWARD
									.getPropertyName());
		}

		this.monthReward = monthReward;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.MONTH_REWARD,
				monthReward, oldMonthReward);
	}

	public UserModel getEditor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.editor;
	}

	public void setEditor(UserModel editor) {
		this.setEditor(editor, true);
	}

	/**
	 * The editor reference is compared by identity, and unlike setDeliverer no back-reference on
	 * the user model is touched.
	 */
	private void setEditor(UserModel editor, boolean setDirty) {

		UserModel oldEditor = getEditor();

		if (oldEditor == editor) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererRewardModelEnum.EDITOR.getPropertyName());
		}

		this.editor = editor;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.EDITOR, editor, oldEditor);
	}

	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.setHistoryChangeType(historyChangeType, true);
	}

	/**
	 * Enum values are singletons, so the EqualsBuilder comparison here amounts to an identity
	 * check of the constants.
	 */
	private void setHistoryChangeType(HistoryChangeType historyChangeType,
			boolean setDirty) {

		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder.append(oldHistoryChangeType, historyChangeType);

		if (equalsBuilder.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.HISTORY_CHANGE_TYPE
									.getPropertyName());
		}

		this.historyChangeType = historyChangeType;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.HISTORY_CHANGE_TYPE,
				historyChangeType, oldHistoryChangeType);
	}

	public Double getRewardProtection() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.rewardProtection;
	}

	public void setRewardProtection(Double rewardProtection) {
		this.setRewardProtection(rewardProtection, true);
	}

	/**
	 * Value setter keyed by REWARD_PROTECTION.
	 */
	private void setRewardProtection(Double rewardProtection, boolean setDirty) {

		Double oldRewardProtection = getRewardProtection();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder.append(oldRewardProtection, rewardProtection);

		if (equalsBuilder.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.REWARD_PROTECTION
									.getPropertyName());
		}

		this.rewardProtection = rewardProtection;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererRewardModelEnum.REWARD_PROTECTION,
				rewardProtection, oldRewardProtection);
	}

	public Double getRewardProtectionCoefficient() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return this.rewardProtectionCoefficient;
	}

	public void setRewardProtectionCoefficient(
			Double rewardProtectionCoefficient) {
		this.setRewardProtectionCoefficient(rewardProtectionCoefficient, true);
	}

	/**
	 * Value setter keyed by REWARD_PROTECTION_COEFFICIENT.
	 */
	private void setRewardProtectionCoefficient(
			Double rewardProtectionCoefficient, boolean setDirty) {

		Double oldRewardProtectionCoefficient = getRewardProtectionCoefficient();

		EqualsBuilder equalsBuilder = new EqualsBuilder();

		equalsBuilder
				.append(oldRewardProtectionCoefficient,
						rewardProtectionCoefficient);

		if (equalsBuilder.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererRewardModelEnum.REWARD_PROTECTION_COEFFICIENT
									.getPropertyName());
		}

		this.rewardProtectionCoefficient = rewardProtectionCoefficient;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				AreaDelivererRewardModelEnum.REWARD_PROTECTION_COEFFICIENT,
				rewardProtectionCoefficient, oldRewardProtectionCoefficient);
	}

	/**
	 * Declared apart from the other fields but handled the same way by updateByDto and createDto.
	 */
	private Double kilometerRewardFoot;

	/**
	 * Same proxy-fetch rule as every other getter.
	 */
	@Override
	public Double getKilometerRewardFoot() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return kilometerRewardFoot;
	}

	@Override
	public void setKilometerRewardFoot(Double kilometerRewardFoot) {
		setKilometerRewardFoot(kilometerRewardFoot, true);
	}

	/**
	 * Compact form of the same sequence: old value through the getter, EqualsBuilder check, dirty
	 * flag and ChangeSet entry keyed by KILOMETER_REWARD_FOOT, assignment, event.
	 */
	private void setKilometerRewardFoot(Double kilometerRewardFoot, boolean setDirty) {
		Double oldKilometerRewardFoot = getKilometerRewardFoot();
		if (new EqualsBuilder().append(oldKilometerRewardFoot, kilometerRewardFoot).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRewardModelEnum.KILOMETER_REWARD_FOOT.getPropertyName());
		}
		this.kilometerRewardFoot = kilometerRewardFoot;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRewardModelEnum.KILOMETER_REWARD_FOOT, kilometerRewardFoot, oldKilometerRewardFoot);
	}

	/**
	 * Writes the fields directly instead of calling the setters. Loading a DTO therefore marks
	 * nothing dirty, records no ChangeSet entry, fires no events and does not call removeAReward
	 * or addAReward on any deliverer. Every field is overwritten, including with null when the DTO
	 * carries null.
	 */
	protected void updateByDto(AreaDelivererRewardFullDto areaDelivererRewardDto) {
		hourReward = areaDelivererRewardDto.getHourReward();
		flatDayReward = areaDelivererRewardDto.getFlatDayReward();
		flatMonthReward = areaDelivererRewardDto.getFlatMonthReward();
		flatAreaReward = areaDelivererRewardDto.getFlatAreaReward();
		// Referenced DTOs are mapped to model instances through getModelCache().getModel and cast
		// to the model interface. The cast throws ClassCastException if the cache returns another
		// type.
		subscriptionPieceReward = (AreaDelivererPieceRewardModel) getModelCache()
				.getModel(areaDelivererRewardDto.getSubscriptionPieceReward());
		weeklyPaperPieceReward = (AreaDelivererPieceRewardModel) getModelCache()
				.getModel(areaDelivererRewardDto.getWeeklyPaperPieceReward());
		leafletPieceReward = (AreaDelivererPieceRewardModel) getModelCache()
				.getModel(areaDelivererRewardDto.getLeafletPieceReward());
		letterPieceReward = (AreaDelivererPieceRewardModel) getModelCache()
				.getModel(areaDelivererRewardDto.getLetterPieceReward());
		kilometerRewardMotor = areaDelivererRewardDto.getKilometerRewardMotor();
		kilometerRewardBike = areaDelivererRewardDto.getKilometerRewardBike();
		startTime = areaDelivererRewardDto.getStartTime();
		// The deliverer is set without addAReward, so that deliverer's reward collection is not
		// updated from here.
		deliverer = (AreaDelivererModel) getModelCache().getModel(
				areaDelivererRewardDto.getDeliverer());
		maxDayWorkingHours = areaDelivererRewardDto.getMaxDayWorkingHours();
		weekWorkingHours = areaDelivererRewardDto.getWeekWorkingHours();
		monthReward = areaDelivererRewardDto.getMonthReward();
		editor = (UserModel) getModelCache().getModel(
				areaDelivererRewardDto.getEditor());
		historyChangeType = areaDelivererRewardDto.getHistoryChangeType();
		rewardProtection = areaDelivererRewardDto.getRewardProtection();
		rewardProtectionCoefficient = areaDelivererRewardDto
				.getRewardProtectionCoefficient();
		kilometerRewardFoot = areaDelivererRewardDto.getKilometerRewardFoot();
	}

	/**
	 * Does nothing for this type; no master relation is copied from the DTO here.
	 */
	protected void updateMasterRelationsByDto(
			AreaDelivererRewardFullDto areaDelivererRewardDto) {
	}

	/**
	 * Checks each referenced model in the order subscription, weekly paper, leaflet, letter,
	 * deliverer, editor, against the matching DTO. The first StaleStateException thrown by a
	 * checkStaleState call leaves this method, so later references are not checked.
	 */
	protected void checkStaleByDto(
			AreaDelivererRewardFullDto areaDelivererRewardDto)
			throws StaleStateException {
		AreaDelivererPieceRewardDto subscriptionPieceRewardDto = areaDelivererRewardDto
				.getSubscriptionPieceReward();
		// A reference with no DTO, or with a DTO that has no id, is skipped, because there is no
		// cached model to compare it with.
		if ((subscriptionPieceRewardDto != null)
				&& (subscriptionPieceRewardDto.getId() != null)) {

			// Looks up by interface class and id, then casts to the implementation class, since
			// checkStaleState is called on that class.
			AreaDelivererPieceRewardModelImpl subscriptionPieceRewardModel = (AreaDelivererPieceRewardModelImpl) getModelCache()
					.getModel(AreaDelivererPieceRewardModel.class,
							subscriptionPieceRewardDto.getId());

			// A reference that is not in the cache yet is skipped without error.
			if (subscriptionPieceRewardModel != null) {
				subscriptionPieceRewardModel
						.checkStaleState(subscriptionPieceRewardDto);
			}

		}
		AreaDelivererPieceRewardDto weeklyPaperPieceRewardDto = areaDelivererRewardDto
				.getWeeklyPaperPieceReward();
		if ((weeklyPaperPieceRewardDto != null)
				&& (weeklyPaperPieceRewardDto.getId() != null)) {

			AreaDelivererPieceRewardModelImpl weeklyPaperPieceRewardModel = (AreaDelivererPieceRewardModelImpl) getModelCache()
					.getModel(AreaDelivererPieceRewardModel.class,
							weeklyPaperPieceRewardDto.getId());

			if (weeklyPaperPieceRewardModel != null) {
				weeklyPaperPieceRewardModel
						.checkStaleState(weeklyPaperPieceRewardDto);
			}

		}
		AreaDelivererPieceRewardDto leafletPieceRewardDto = areaDelivererRewardDto
				.getLeafletPieceReward();
		if ((leafletPieceRewardDto != null)
				&& (leafletPieceRewardDto.getId() != null)) {

			AreaDelivererPieceRewardModelImpl leafletPieceRewardModel = (AreaDelivererPieceRewardModelImpl) getModelCache()
					.getModel(AreaDelivererPieceRewardModel.class,
							leafletPieceRewardDto.getId());

			if (leafletPieceRewardModel != null) {
				leafletPieceRewardModel
						.checkStaleState(leafletPieceRewardDto);
			}

		}
		AreaDelivererPieceRewardDto letterPieceRewardDto = areaDelivererRewardDto
				.getLetterPieceReward();
		if ((letterPieceRewardDto != null)
				&& (letterPieceRewardDto.getId() != null)) {

			AreaDelivererPieceRewardModelImpl letterPieceRewardModel = (AreaDelivererPieceRewardModelImpl) getModelCache()
					.getModel(AreaDelivererPieceRewardModel.class,
							letterPieceRewardDto.getId());

			if (letterPieceRewardModel != null) {
				letterPieceRewardModel
						.checkStaleState(letterPieceRewardDto);
			}

		}
		// Same lookup and check for the deliverer, using AreaDelivererModel as the cache key.
		AreaDelivererDto delivererDto = areaDelivererRewardDto.getDeliverer();
		if ((delivererDto != null) && (delivererDto.getId() != null)) {

			AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl) getModelCache()
					.getModel(AreaDelivererModel.class, delivererDto.getId());

			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}

		}
		// Same lookup and check for the editor, keyed by UserModel.
		UserDto editorDto = areaDelivererRewardDto.getEditor();
		if ((editorDto != null) && (editorDto.getId() != null)) {

			UserModelImpl editorModel = (UserModelImpl) getModelCache()
					.getModel(UserModel.class, editorDto.getId());

			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}

		}
	}

	/**
	 * Builds a full DTO for sending. Every value is read through its getter, so a proxy is fetched
	 * first. References are sent only as proxy DTOs that carry their identity, not their contents.
	 */
	public AreaDelivererRewardFullDto createDto() {
		Long id = getId();

		AreaDelivererRewardFullDto areaDelivererRewardDto;

		// A model without an id is identified by its temporary UUID. Otherwise id and version go
		// into the DTO, so the receiving side gets both values.
		if (id == null) {
			areaDelivererRewardDto = new AreaDelivererRewardFullDto(
					getTempUUID());
		} else {
			areaDelivererRewardDto = new AreaDelivererRewardFullDto(id,
					getVersion());
		}
		areaDelivererRewardDto.setHourReward(getHourReward());
		areaDelivererRewardDto.setFlatDayReward(getFlatDayReward());
		areaDelivererRewardDto.setFlatMonthReward(getFlatMonthReward());
		areaDelivererRewardDto.setFlatAreaReward(getFlatAreaReward());

		// The cast requires the stored reference to be an AreaDelivererPieceRewardModelImpl, since
		// createProxy is called on it. A null reference leaves the DTO field unset.
		AreaDelivererPieceRewardModelImpl subscriptionPieceReward = (AreaDelivererPieceRewardModelImpl) getSubscriptionPieceReward();
		if (subscriptionPieceReward != null) {
			areaDelivererRewardDto
					.setSubscriptionPieceReward(subscriptionPieceReward
							.createProxy());
		}

		AreaDelivererPieceRewardModelImpl weeklyPaperPieceReward = (AreaDelivererPieceRewardModelImpl) getWeeklyPaperPieceReward();
		if (weeklyPaperPieceReward != null) {
			areaDelivererRewardDto
					.setWeeklyPaperPieceReward(weeklyPaperPieceReward
							.createProxy());
		}

		AreaDelivererPieceRewardModelImpl leafletPieceReward = (AreaDelivererPieceRewardModelImpl) getLeafletPieceReward();
		if (leafletPieceReward != null) {
			areaDelivererRewardDto.setLeafletPieceReward(leafletPieceReward
					.createProxy());
		}

		AreaDelivererPieceRewardModelImpl letterPieceReward = (AreaDelivererPieceRewardModelImpl) getLetterPieceReward();
		if (letterPieceReward != null) {
			areaDelivererRewardDto.setLetterPieceReward(letterPieceReward
					.createProxy());
		}
		// Plain values are copied as-is, including null.
		areaDelivererRewardDto
				.setKilometerRewardMotor(getKilometerRewardMotor());
		areaDelivererRewardDto.setKilometerRewardBike(getKilometerRewardBike());
		areaDelivererRewardDto.setStartTime(getStartTime());

		// Deliverer and editor below follow the same rule: cast to the implementation, send only
		// createProxy, skip when null.
		AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl) getDeliverer();
		if (deliverer != null) {
			areaDelivererRewardDto.setDeliverer(deliverer.createProxy());
		}
		areaDelivererRewardDto.setMaxDayWorkingHours(getMaxDayWorkingHours());
		areaDelivererRewardDto.setWeekWorkingHours(getWeekWorkingHours());
		areaDelivererRewardDto.setMonthReward(getMonthReward());

		UserModelImpl editor = (UserModelImpl) getEditor();
		if (editor != null) {
			areaDelivererRewardDto.setEditor(editor.createProxy());
		}
		areaDelivererRewardDto.setHistoryChangeType(getHistoryChangeType());
		areaDelivererRewardDto.setRewardProtection(getRewardProtection());
		areaDelivererRewardDto
				.setRewardProtectionCoefficient(getRewardProtectionCoefficient());

		areaDelivererRewardDto.setKilometerRewardFoot(getKilometerRewardFoot());
		return areaDelivererRewardDto;
	}

	/**
	 * Carries only identity: temporary UUID when there is no id, otherwise id and version. No
	 * field values are read, so calling it never triggers a proxy fetch.
	 */
	public AreaDelivererRewardProxyDto createProxy() {
		Long id = getId();

		AreaDelivererRewardProxyDto areaDelivererRewardDto;

		if (id == null) {
			areaDelivererRewardDto = new AreaDelivererRewardProxyDto(
					getTempUUID());
		} else {
			areaDelivererRewardDto = new AreaDelivererRewardProxyDto(id,
					getVersion());
		}
		return areaDelivererRewardDto;
	}
}
