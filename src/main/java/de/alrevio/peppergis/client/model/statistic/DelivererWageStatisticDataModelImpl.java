/*
 * Holds one deliverer wage statistic record on the client: a date, several durations in seconds,
 * reward and night amounts, continuation data, a tour id, a used source, a month parent and a
 * lazily loaded set of working-time children. Each getter first checks isProxy() and, if so, asks
 * commonCaller to fetch the full state, so values are read only after that load. Setters ignore
 * equal values, mark the model dirty inside a ChangeSet start/finish pair and then fire a
 * value-changed event with the new and old values. The protected updateByDto,
 * updateMasterRelationsByDto and checkStaleByDto hooks apply or verify incoming DTOs, while
 * createDto and createProxy build outgoing ones.
 */
package de.alrevio.peppergis.client.model.statistic;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.merit.MeritContinuationType;
import de.alrevio.peppergis.dto.merit.MeritSource;
import de.alrevio.peppergis.dto.statistic.DelivererWageStatisticDataFullDto;
import de.alrevio.peppergis.dto.statistic.DelivererWageStatisticDataMonthDto;
import de.alrevio.peppergis.dto.statistic.DelivererWageStatisticDataProxyDto;
import de.alrevio.peppergis.dto.statistic.DelivererWageStatisticDataWorkingTimeDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * The first type argument is the full DTO that updateByDto reads and createDto builds; the second
 * is the identity-only DTO that createProxy builds.
 */
public class DelivererWageStatisticDataModelImpl extends AbstractModel<DelivererWageStatisticDataFullDto, DelivererWageStatisticDataProxyDto> implements DelivererWageStatisticDataModel {


/**
 * The constants go to fireValueChanged so listeners can tell which property changed, and their
 * string names go to ChangeSet.startChange and, for workingTimes, to fetchChildren and
 * fetchChildrenByParents.
 */
public enum DelivererWageStatisticDataModelEnum {
	DATE("date"),
	DURATION_TRANS_BREAK_SECONDS("durationTransBreakSeconds"),
	DURATION_DIFF_BREAK_SECONDS("durationDiffBreakSeconds"),
	DURATION_CALC_SECONDS("durationCalcSeconds"),
	DURATION_TRANS_SECONDS("durationTransSeconds"),
	DURATION_DIFF_SECONDS("durationDiffSeconds"),
	CALC_REWARD("calcReward"),
	TRANS_REWARD("transReward"),
	DIFF_REWARD("diffReward"),
	REWARD_KM("rewardKm"),
	REWARD_HOUR("rewardHour"),
	FLAT_RATE("flatRate"),
	SPECIAL_FLAT("specialFlat"),
	CALC_NIGHT("calcNight"),
	TRANS_NIGHT("transNight"),
	DIFF_NIGHT("diffNight"),
	CONTINUATION("continuation"),
	CONTINUATION_TYPE("continuationType"),
	TOUR_ID("tourId"),
	WORKING_TIMES("workingTimes"),
	USED_SOURCE("usedSource"),
	CONTINUATION_SECONDS("continuationSeconds"),
	MONTH("month");
	
	/**
	 * Set once by the constructor; changing a value changes the key sent to ChangeSet and to the
	 * children fetch calls.
	 */
	private String propertyName;

	private DelivererWageStatisticDataModelEnum(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}
}


	/**
	 * Passes no id or commonCaller to AbstractModel, unlike the two-argument constructor.
	 */
	public DelivererWageStatisticDataModelImpl() {
		// opens and closes an empty change for the new model
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	
	/**
	 * Binds the model to an existing id and to the caller that later loads its fields and
	 * children.
	 */
	public DelivererWageStatisticDataModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
// date
	private Date date;

	@Override
	public Date getDate() {
		// Lazy load: a proxy is filled by fetchModel before the read, so the result reflects the
		// loaded state rather than the unset field of a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return date;
	}

	@Override
	public void setDate(Date date) {
		// The public setter always passes true, so every outside change is tracked as dirty and
		// recorded in the ChangeSet.
		setDate(date, true);
	}

	/**
	 * With setDirty false the field still changes and the event still fires, but no dirty flag or
	 * ChangeSet entry is recorded.
	 */
	private void setDate(Date date, boolean setDirty) {
		// The old value is read through the getter so that a proxy is loaded first; comparing
		// against the raw field of an unloaded proxy would compare against null.
		Date oldDate = getDate();
		// EqualsBuilder treats two nulls as equal and otherwise uses Date.equals, so new
		// Date(1000) set over another new Date(1000) returns here with no dirty flag and no event.
		if (new EqualsBuilder().append(oldDate, date).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The start/finish pair brackets only the assignment, so the ChangeSet sees exactly
			// this field change between the two calls.
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.DATE.getPropertyName());
		}
		
		this.date = date;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		// Listeners receive the new value first and the old one second, after the change has
		// already been recorded.
		fireValueChanged(DelivererWageStatisticDataModelEnum.DATE, date, oldDate);
	}
// durationTransBreakSeconds
	private Integer durationTransBreakSeconds;

	/**
	 * Same lazy proxy load as getDate; the value may be null until it is set or loaded.
	 */
	@Override
	public Integer getDurationTransBreakSeconds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return durationTransBreakSeconds;
	}

	@Override
	public void setDurationTransBreakSeconds(
			Integer durationTransBreakSeconds) {
		setDurationTransBreakSeconds(durationTransBreakSeconds, true);
	}

	private void setDurationTransBreakSeconds(Integer durationTransBreakSeconds, boolean setDirty) {
		Integer oldDurationTransBreakSeconds = getDurationTransBreakSeconds();
		// Integer.equals compares values, so 60 set over 60 is a no-op even for distinct boxes,
		// while null set over 60 counts as a change.
		if (new EqualsBuilder().append(oldDurationTransBreakSeconds, durationTransBreakSeconds).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.DURATION_TRANS_BREAK_SECONDS.getPropertyName());
		}
		
		this.durationTransBreakSeconds = durationTransBreakSeconds;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.DURATION_TRANS_BREAK_SECONDS, durationTransBreakSeconds, oldDurationTransBreakSeconds);
	}
// durationDiffBreakSeconds
	private Integer durationDiffBreakSeconds;

	@Override
	public Integer getDurationDiffBreakSeconds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return durationDiffBreakSeconds;
	}

	@Override
	public void setDurationDiffBreakSeconds(
			Integer durationDiffBreakSeconds) {
		setDurationDiffBreakSeconds(durationDiffBreakSeconds, true);
	}

	/**
	 * Same pattern as the other Integer setters: null-safe compare, then dirty flag, tracked
	 * assignment and event.
	 */
	private void setDurationDiffBreakSeconds(Integer durationDiffBreakSeconds, boolean setDirty) {
		Integer oldDurationDiffBreakSeconds = getDurationDiffBreakSeconds();
		if (new EqualsBuilder().append(oldDurationDiffBreakSeconds, durationDiffBreakSeconds).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.DURATION_DIFF_BREAK_SECONDS.getPropertyName());
		}
		
		this.durationDiffBreakSeconds = durationDiffBreakSeconds;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.DURATION_DIFF_BREAK_SECONDS, durationDiffBreakSeconds, oldDurationDiffBreakSeconds);
	}
// durationCalcSeconds
	private Integer durationCalcSeconds;

	@Override
	public Integer getDurationCalcSeconds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return durationCalcSeconds;
	}

	@Override
	public void setDurationCalcSeconds(
			Integer durationCalcSeconds) {
		setDurationCalcSeconds(durationCalcSeconds, true);
	}

	/**
	 * Same Integer rule: 3600 over 3600 returns early, 3600 over 1800 marks dirty and fires with
	 * new 3600 and old 1800.
	 */
	private void setDurationCalcSeconds(Integer durationCalcSeconds, boolean setDirty) {
		Integer oldDurationCalcSeconds = getDurationCalcSeconds();
		if (new EqualsBuilder().append(oldDurationCalcSeconds, durationCalcSeconds).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.DURATION_CALC_SECONDS.getPropertyName());
		}
		
		this.durationCalcSeconds = durationCalcSeconds;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.DURATION_CALC_SECONDS, durationCalcSeconds, oldDurationCalcSeconds);
	}
// durationTransSeconds
	private Integer durationTransSeconds;

	@Override
	public Integer getDurationTransSeconds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return durationTransSeconds;
	}

	@Override
	public void setDurationTransSeconds(
			Integer durationTransSeconds) {
		setDurationTransSeconds(durationTransSeconds, true);
	}

	/**
	 * Same tracked-set pattern; the property name used for the ChangeSet entry comes from
	 * DURATION_TRANS_SECONDS.
	 */
	private void setDurationTransSeconds(Integer durationTransSeconds, boolean setDirty) {
		Integer oldDurationTransSeconds = getDurationTransSeconds();
		if (new EqualsBuilder().append(oldDurationTransSeconds, durationTransSeconds).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.DURATION_TRANS_SECONDS.getPropertyName());
		}
		
		this.durationTransSeconds = durationTransSeconds;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.DURATION_TRANS_SECONDS, durationTransSeconds, oldDurationTransSeconds);
	}
// durationDiffSeconds
	private Integer durationDiffSeconds;

	@Override
	public Integer getDurationDiffSeconds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return durationDiffSeconds;
	}

	@Override
	public void setDurationDiffSeconds(
			Integer durationDiffSeconds) {
		setDurationDiffSeconds(durationDiffSeconds, true);
	}

	/**
	 * Same tracked-set pattern keyed by DURATION_DIFF_SECONDS.
	 */
	private void setDurationDiffSeconds(Integer durationDiffSeconds, boolean setDirty) {
		Integer oldDurationDiffSeconds = getDurationDiffSeconds();
		if (new EqualsBuilder().append(oldDurationDiffSeconds, durationDiffSeconds).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.DURATION_DIFF_SECONDS.getPropertyName());
		}
		
		this.durationDiffSeconds = durationDiffSeconds;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.DURATION_DIFF_SECONDS, durationDiffSeconds, oldDurationDiffSeconds);
	}
// calcReward
	private Double calcReward;

	@Override
	public Double getCalcReward() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return calcReward;
	}

	@Override
	public void setCalcReward(
			Double calcReward) {
		setCalcReward(calcReward, true);
	}

	/**
	 * Double.equals compares bit patterns, so 12.5 over 12.5 returns early, NaN over NaN also
	 * counts as equal, and 0.0 over -0.0 counts as a change that fires an event.
	 */
	private void setCalcReward(Double calcReward, boolean setDirty) {
		Double oldCalcReward = getCalcReward();
		if (new EqualsBuilder().append(oldCalcReward, calcReward).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.CALC_REWARD.getPropertyName());
		}
		
		this.calcReward = calcReward;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.CALC_REWARD, calcReward, oldCalcReward);
	}
// transReward
	private Double transReward;

	@Override
	public Double getTransReward() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return transReward;
	}

	@Override
	public void setTransReward(
			Double transReward) {
		setTransReward(transReward, true);
	}

	/**
	 * Same Double.equals rule as setCalcReward.
	 */
	private void setTransReward(Double transReward, boolean setDirty) {
		Double oldTransReward = getTransReward();
		if (new EqualsBuilder().append(oldTransReward, transReward).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.TRANS_REWARD.getPropertyName());
		}
		
		this.transReward = transReward;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.TRANS_REWARD, transReward, oldTransReward);
	}
// diffReward
	private Double diffReward;

	@Override
	public Double getDiffReward() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return diffReward;
	}

	@Override
	public void setDiffReward(
			Double diffReward) {
		setDiffReward(diffReward, true);
	}

	/**
	 * Same Double.equals rule as setCalcReward.
	 */
	private void setDiffReward(Double diffReward, boolean setDirty) {
		Double oldDiffReward = getDiffReward();
		if (new EqualsBuilder().append(oldDiffReward, diffReward).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.DIFF_REWARD.getPropertyName());
		}
		
		this.diffReward = diffReward;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.DIFF_REWARD, diffReward, oldDiffReward);
	}
// rewardKm
	private Double rewardKm;

	@Override
	public Double getRewardKm() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return rewardKm;
	}

	@Override
	public void setRewardKm(
			Double rewardKm) {
		setRewardKm(rewardKm, true);
	}

	/**
	 * Same Double.equals rule; setting null over a loaded value counts as a change.
	 */
	private void setRewardKm(Double rewardKm, boolean setDirty) {
		Double oldRewardKm = getRewardKm();
		if (new EqualsBuilder().append(oldRewardKm, rewardKm).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.REWARD_KM.getPropertyName());
		}
		
		this.rewardKm = rewardKm;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.REWARD_KM, rewardKm, oldRewardKm);
	}
// rewardHour
	private Double rewardHour;

	@Override
	public Double getRewardHour() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return rewardHour;
	}

	@Override
	public void setRewardHour(
			Double rewardHour) {
		setRewardHour(rewardHour, true);
	}

	/**
	 * Same Double.equals rule as setCalcReward.
	 */
	private void setRewardHour(Double rewardHour, boolean setDirty) {
		Double oldRewardHour = getRewardHour();
		if (new EqualsBuilder().append(oldRewardHour, rewardHour).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.REWARD_HOUR.getPropertyName());
		}
		
		this.rewardHour = rewardHour;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.REWARD_HOUR, rewardHour, oldRewardHour);
	}
// flatRate
	private Double flatRate;

	@Override
	public Double getFlatRate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return flatRate;
	}

	@Override
	public void setFlatRate(
			Double flatRate) {
		setFlatRate(flatRate, true);
	}

	/**
	 * Same Double.equals rule as setCalcReward.
	 */
	private void setFlatRate(Double flatRate, boolean setDirty) {
		Double oldFlatRate = getFlatRate();
		if (new EqualsBuilder().append(oldFlatRate, flatRate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.FLAT_RATE.getPropertyName());
		}
		
		this.flatRate = flatRate;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.FLAT_RATE, flatRate, oldFlatRate);
	}
// specialFlat
	private Double specialFlat;

	@Override
	public Double getSpecialFlat() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return specialFlat;
	}

	@Override
	public void setSpecialFlat(
			Double specialFlat) {
		setSpecialFlat(specialFlat, true);
	}

	/**
	 * Same Double.equals rule as setCalcReward.
	 */
	private void setSpecialFlat(Double specialFlat, boolean setDirty) {
		Double oldSpecialFlat = getSpecialFlat();
		if (new EqualsBuilder().append(oldSpecialFlat, specialFlat).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.SPECIAL_FLAT.getPropertyName());
		}
		
		this.specialFlat = specialFlat;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.SPECIAL_FLAT, specialFlat, oldSpecialFlat);
	}
// calcNight
	private Double calcNight;

	@Override
	public Double getCalcNight() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return calcNight;
	}

	@Override
	public void setCalcNight(
			Double calcNight) {
		setCalcNight(calcNight, true);
	}

	/**
	 * Same Double.equals rule as setCalcReward.
	 */
	private void setCalcNight(Double calcNight, boolean setDirty) {
		Double oldCalcNight = getCalcNight();
		if (new EqualsBuilder().append(oldCalcNight, calcNight).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.CALC_NIGHT.getPropertyName());
		}
		
		this.calcNight = calcNight;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.CALC_NIGHT, calcNight, oldCalcNight);
	}
// transNight
	private Double transNight;

	@Override
	public Double getTransNight() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return transNight;
	}

	@Override
	public void setTransNight(
			Double transNight) {
		setTransNight(transNight, true);
	}

	/**
	 * Same Double.equals rule as setCalcReward.
	 */
	private void setTransNight(Double transNight, boolean setDirty) {
		Double oldTransNight = getTransNight();
		if (new EqualsBuilder().append(oldTransNight, transNight).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.TRANS_NIGHT.getPropertyName());
		}
		
		this.transNight = transNight;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.TRANS_NIGHT, transNight, oldTransNight);
	}
// diffNight
	private Double diffNight;

	@Override
	public Double getDiffNight() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return diffNight;
	}

	@Override
	public void setDiffNight(
			Double diffNight) {
		setDiffNight(diffNight, true);
	}

	/**
	 * Same Double.equals rule as setCalcReward.
	 */
	private void setDiffNight(Double diffNight, boolean setDirty) {
		Double oldDiffNight = getDiffNight();
		if (new EqualsBuilder().append(oldDiffNight, diffNight).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.DIFF_NIGHT.getPropertyName());
		}
		
		this.diffNight = diffNight;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.DIFF_NIGHT, diffNight, oldDiffNight);
	}
// continuation
	private Double continuation;

	@Override
	public Double getContinuation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return continuation;
	}

	@Override
	public void setContinuation(
			Double continuation) {
		setContinuation(continuation, true);
	}

	/**
	 * Same Double.equals rule as setCalcReward.
	 */
	private void setContinuation(Double continuation, boolean setDirty) {
		Double oldContinuation = getContinuation();
		if (new EqualsBuilder().append(oldContinuation, continuation).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.CONTINUATION.getPropertyName());
		}
		
		this.continuation = continuation;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.CONTINUATION, continuation, oldContinuation);
	}
// continuationType
	private MeritContinuationType continuationType;

	@Override
	public MeritContinuationType getContinuationType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return continuationType;
	}

	@Override
	public void setContinuationType(
			MeritContinuationType continuationType) {
		setContinuationType(continuationType, true);
	}

	/**
	 * The type value is compared through its own equals method; null over null returns early.
	 */
	private void setContinuationType(MeritContinuationType continuationType, boolean setDirty) {
		MeritContinuationType oldContinuationType = getContinuationType();
		if (new EqualsBuilder().append(oldContinuationType, continuationType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.CONTINUATION_TYPE.getPropertyName());
		}
		
		this.continuationType = continuationType;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.CONTINUATION_TYPE, continuationType, oldContinuationType);
	}
// tourId
	private Long tourId;

	@Override
	public Long getTourId() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tourId;
	}

	@Override
	public void setTourId(
			Long tourId) {
		setTourId(tourId, true);
	}

	/**
	 * Only the id is stored, not a tour model, so no back-reference on any tour is touched here.
	 */
	private void setTourId(Long tourId, boolean setDirty) {
		Long oldTourId = getTourId();
		if (new EqualsBuilder().append(oldTourId, tourId).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.TOUR_ID.getPropertyName());
		}
		
		this.tourId = tourId;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.TOUR_ID, tourId, oldTourId);
	}
// workingTimes
private Set<DelivererWageStatisticDataWorkingTimeModel> workingTimes = null;

	/**
	 * Loads the set on first access: a model with a null id gets an empty set with no server call,
	 * a saved one gets its children from fetchChildren under the workingTimes key. Later calls
	 * reuse the cached set until setProxy(true) or updateMasterRelationsByDto resets it to null.
	 */
	@Override
	public int countWorkingTimes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Null means not yet loaded, which differs from a loaded empty set;
		// isWorkingTimesInitialized reports exactly this state.
		if (workingTimes == null) {
			workingTimes = new LinkedHashSet<DelivererWageStatisticDataWorkingTimeModel>();
			if (getId() != null) {
				Collection workingTimesCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				// The raw Collection is added unchecked, so its elements are taken to be
				// working-time models; the LinkedHashSet drops duplicates and keeps fetch order.
				workingTimes.addAll(workingTimesCollection);
			}
		}
		return workingTimes.size();
	}

	@Override
	public Iterator<DelivererWageStatisticDataWorkingTimeModel> iterateWorkingTimes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (workingTimes == null) {
			workingTimes = new LinkedHashSet<DelivererWageStatisticDataWorkingTimeModel>();
			if (getId() != null) {
				Collection workingTimesCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
			}
		}
		return new ImmutableIterator<DelivererWageStatisticDataWorkingTimeModel>(workingTimes);
	}

	@Override
	public Iterable<DelivererWageStatisticDataWorkingTimeModel> iterableWorkingTimes() {
		// iterateWorkingTimes is called right away, so the lazy load happens when this method is
		// called, not when the result is first iterated.
		return new IteratorIterable<DelivererWageStatisticDataWorkingTimeModel>(iterateWorkingTimes());
	}

	
	@Override
	public void addWorkingTime(DelivererWageStatisticDataWorkingTimeModel workingTime) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (workingTimes == null) {
			workingTimes = new LinkedHashSet<DelivererWageStatisticDataWorkingTimeModel>();
			if (getId() != null) {
				Collection workingTimesCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
			}
		}
		if (workingTimes.contains(workingTime)) {
			return;
		}
		workingTimes.add(workingTime);
		
		fireValueChanged(DelivererWageStatisticDataModelEnum.WORKING_TIMES, workingTime, null);
		
		// A null child can be stored in the LinkedHashSet and still fires an event, but it has no
		// back-reference to set.
		if (workingTime != null) {
			workingTime.setData(this);
		}
	}

	@Override
	public void removeWorkingTime(DelivererWageStatisticDataWorkingTimeModel workingTime) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (workingTimes == null) {
			workingTimes = new LinkedHashSet<DelivererWageStatisticDataWorkingTimeModel>();
			if (getId() != null) {
				Collection workingTimesCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
			}
		}
		if (!workingTimes.contains(workingTime)) {
			return;
		}
		workingTimes.remove(workingTime);
		
		fireValueChanged(DelivererWageStatisticDataModelEnum.WORKING_TIMES, workingTime, null);
		
		if (workingTime != null) {
			workingTime.setData(null);
		}
	}




	@Override
	public void clearWorkingTimes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (workingTimes == null) {
			workingTimes = new LinkedHashSet<DelivererWageStatisticDataWorkingTimeModel>();
			if (getId() != null) {
				Collection workingTimesCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
			}
		}
		// The copy is needed because clear() empties the set before the detach loop below, which
		// must still reach every former child.
		ArrayList<DelivererWageStatisticDataWorkingTimeModel> oldWorkingTimes = new ArrayList<DelivererWageStatisticDataWorkingTimeModel>(workingTimes);
		workingTimes.clear();
		// One event with null values stands for the whole clear and fires even when the set was
		// already empty.
		fireValueChanged(DelivererWageStatisticDataModelEnum.WORKING_TIMES, null, null);
		for (DelivererWageStatisticDataWorkingTimeModel oldWorkingTime : oldWorkingTimes) {
			// Null entries are skipped since they carry no back-reference.
			if (oldWorkingTime != null) {
				oldWorkingTime.setData(null);
			}
		}
	}
	
	@Override
	public boolean isWorkingTimesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (workingTimes == null) {
			workingTimes = new LinkedHashSet<DelivererWageStatisticDataWorkingTimeModel>();
			if (getId() != null) {
				Collection workingTimesCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
			}
		}
		return workingTimes.isEmpty();
	}

	@Override
	public boolean containsWorkingTime(DelivererWageStatisticDataWorkingTimeModel workingTime) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (workingTimes == null) {
			workingTimes = new LinkedHashSet<DelivererWageStatisticDataWorkingTimeModel>();
			if (getId() != null) {
				Collection workingTimesCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
			}
		}
		return workingTimes.contains(workingTime);
	}
	
	@Override
	public boolean isWorkingTimesInitialized() {
		return workingTimes != null;
	}
	
	/**
	 * Loads only parents whose set is still unloaded.
	 */
	public static void attachWorkingTimes(Collection<? extends DelivererWageStatisticDataModel> parents) {
		attachWorkingTimes(parents, false);
	}
	
	/**
	 * Fills the working-time sets of many parents with one fetchChildrenByParents call instead of
	 * one fetchChildren per parent. Null parents, parents without an id and parents of other model
	 * classes are skipped, and proxies are fetched first. Without forced only parents whose set is
	 * null are loaded; with forced loaded sets are replaced too. Example: for A with a loaded set,
	 * B unloaded and C with a null id, forced false loads only B.
	 */
	public static void attachWorkingTimes(Collection<? extends DelivererWageStatisticDataModel> parents, boolean forced) {
		Set<DelivererWageStatisticDataModelImpl> filteredParents = new HashSet<DelivererWageStatisticDataModelImpl>();
		CommonCaller commonCaller = null;
		for (DelivererWageStatisticDataModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererWageStatisticDataModelImpl) {
				DelivererWageStatisticDataModelImpl parentImpl = (DelivererWageStatisticDataModelImpl)parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.workingTimes == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		// When no parent qualified, nothing is fetched, which also keeps the still-null
		// commonCaller from being used.
		if (!filteredParents.isEmpty()) {
			Collection<DelivererWageStatisticDataWorkingTimeModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
			
			// Every selected parent gets a fresh empty set before the children are handed out, so
			// a parent with no children ends up loaded and empty rather than null, and a forced
			// parent loses its old entries.
			filteredParents.forEach(parent -> parent.workingTimes = new LinkedHashSet<DelivererWageStatisticDataWorkingTimeModel>());
			children.forEach(child -> {
				// Each child is routed by its own getData() back-reference; children whose parent
				// is null or has no set are left out.
				DelivererWageStatisticDataModelImpl parent = (DelivererWageStatisticDataModelImpl)child.getData();
				if (parent != null && parent.workingTimes != null) {
					parent.workingTimes.add(child);
				}
			});
		}
	}
// usedSource
	private MeritSource usedSource;

	@Override
	public MeritSource getUsedSource() {
		// Same lazy proxy load as the other getters.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return usedSource;
	}

	@Override
	public void setUsedSource(
			MeritSource usedSource) {
		setUsedSource(usedSource, true);
	}

	/**
	 * Same tracked-set pattern; the source value is compared through its equals method.
	 */
	private void setUsedSource(MeritSource usedSource, boolean setDirty) {
		MeritSource oldUsedSource = getUsedSource();
		if (new EqualsBuilder().append(oldUsedSource, usedSource).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.USED_SOURCE.getPropertyName());
		}
		
		this.usedSource = usedSource;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.USED_SOURCE, usedSource, oldUsedSource);
	}
// continuationSeconds
	private Integer continuationSeconds;

	@Override
	public Integer getContinuationSeconds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return continuationSeconds;
	}

	@Override
	public void setContinuationSeconds(
			Integer continuationSeconds) {
		setContinuationSeconds(continuationSeconds, true);
	}

	/**
	 * Same Integer rule as the duration setters, keyed by CONTINUATION_SECONDS.
	 */
	private void setContinuationSeconds(Integer continuationSeconds, boolean setDirty) {
		Integer oldContinuationSeconds = getContinuationSeconds();
		if (new EqualsBuilder().append(oldContinuationSeconds, continuationSeconds).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.CONTINUATION_SECONDS.getPropertyName());
		}
		
		this.continuationSeconds = continuationSeconds;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		fireValueChanged(DelivererWageStatisticDataModelEnum.CONTINUATION_SECONDS, continuationSeconds, oldContinuationSeconds);
	}
// month
	private DelivererWageStatisticDataMonthModel month;

	@Override
	public DelivererWageStatisticDataMonthModel getMonth() {
		// Same lazy proxy load; returns the month model, not its DTO.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return month;
	}

	@Override
	public void setMonth(
			DelivererWageStatisticDataMonthModel month) {
		setMonth(month, true);
	}

	/**
	 * Keeps both sides of the month relation in step: the record leaves the old month via
	 * removeData(this) before the field changes and joins the new one via addData(this) after the
	 * event. The comparison is by reference, not equals, so an equal but distinct month model
	 * still counts as a change. Setting null only detaches from the old month.
	 */
	private void setMonth(DelivererWageStatisticDataMonthModel month, boolean setDirty) {
		DelivererWageStatisticDataMonthModel oldMonth = getMonth();
		if (oldMonth == month) {
			return;
		}

		// Detaching comes before dirty tracking starts, so it happens even when setDirty is false.
		if (oldMonth != null) {
			oldMonth.removeData(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererWageStatisticDataModelEnum.MONTH.getPropertyName());
		}
		
		this.month = month;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		

		// The event fires before the new month learns about this record, so listeners run while
		// the new month does not yet hold it.
		fireValueChanged(DelivererWageStatisticDataModelEnum.MONTH, month, oldMonth);

		if (this.month != null) {
			this.month.addData(this);
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			workingTimes = null;
		}
	}


	/**
	 * Copies every scalar field straight from the DTO into the fields, bypassing the setters, so
	 * no dirty flag, ChangeSet entry or value-changed event results; the month DTO is turned into
	 * a model through getModelCache().getModel.
	 */
	@Override
	protected void updateByDto(
			DelivererWageStatisticDataFullDto delivererWageStatisticDataDto) {
		date = delivererWageStatisticDataDto.getDate();
		durationTransBreakSeconds = delivererWageStatisticDataDto.getDurationTransBreakSeconds();
		durationDiffBreakSeconds = delivererWageStatisticDataDto.getDurationDiffBreakSeconds();
		durationCalcSeconds = delivererWageStatisticDataDto.getDurationCalcSeconds();
		durationTransSeconds = delivererWageStatisticDataDto.getDurationTransSeconds();
		durationDiffSeconds = delivererWageStatisticDataDto.getDurationDiffSeconds();
		calcReward = delivererWageStatisticDataDto.getCalcReward();
		transReward = delivererWageStatisticDataDto.getTransReward();
		diffReward = delivererWageStatisticDataDto.getDiffReward();
		rewardKm = delivererWageStatisticDataDto.getRewardKm();
		rewardHour = delivererWageStatisticDataDto.getRewardHour();
		flatRate = delivererWageStatisticDataDto.getFlatRate();
		specialFlat = delivererWageStatisticDataDto.getSpecialFlat();
		calcNight = delivererWageStatisticDataDto.getCalcNight();
		transNight = delivererWageStatisticDataDto.getTransNight();
		diffNight = delivererWageStatisticDataDto.getDiffNight();
		continuation = delivererWageStatisticDataDto.getContinuation();
		continuationType = delivererWageStatisticDataDto.getContinuationType();
		tourId = delivererWageStatisticDataDto.getTourId();
		DelivererWageStatisticDataWorkingTimeDto[] workingTimes = delivererWageStatisticDataDto.getWorkingTimes();
		// A non-null array only prepares an empty set here, and updateMasterRelationsByDto adds
		// the children; a null array leaves the current set, loaded or not, as it was.
		if (workingTimes != null) {
			if (this.workingTimes == null) {
				this.workingTimes = new LinkedHashSet<DelivererWageStatisticDataWorkingTimeModel>();
			} else {
				this.workingTimes.clear();
			}
		}
		usedSource = delivererWageStatisticDataDto.getUsedSource();
		continuationSeconds = delivererWageStatisticDataDto.getContinuationSeconds();
		month = (DelivererWageStatisticDataMonthModel)getModelCache().getModel(delivererWageStatisticDataDto.getMonth());
	}

	/**
	 * Rebuilds the working-time set in DTO order from models looked up in the cache. Unlike
	 * updateByDto, a null array resets the set to null, so the next access loads the children
	 * lazily again. Child back-references are not set here.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			DelivererWageStatisticDataFullDto delivererWageStatisticDataDto) {
		DelivererWageStatisticDataWorkingTimeDto[] workingTimes = delivererWageStatisticDataDto.getWorkingTimes();
		if (workingTimes != null) {
			if (this.workingTimes == null) {
				this.workingTimes = new LinkedHashSet<DelivererWageStatisticDataWorkingTimeModel>();
			} else {
				this.workingTimes.clear();
			}
			for (DelivererWageStatisticDataWorkingTimeDto workingTimeDto : workingTimes) {
				DelivererWageStatisticDataWorkingTimeModel workingTimeModel = (DelivererWageStatisticDataWorkingTimeModel)getModelCache().getModel(workingTimeDto);
				this.workingTimes.add(workingTimeModel);
			}
		} else {
			this.workingTimes = null;
		}
	}
	
	/**
	 * Runs the stale check on the cached model of each working-time DTO and of the month DTO,
	 * looked up by class and id; DTOs with no cached model are skipped, so only models already in
	 * the cache are compared. A StaleStateException from any check propagates and stops the
	 * remaining checks.
	 */
	@Override
	protected void checkStaleByDto(	DelivererWageStatisticDataFullDto delivererWageStatisticDataDto) throws StaleStateException {
		DelivererWageStatisticDataWorkingTimeDto[] workingTimeDtos = delivererWageStatisticDataDto.getWorkingTimes();
		if (workingTimeDtos != null) {
			for (DelivererWageStatisticDataWorkingTimeDto workingTimeDto : workingTimeDtos) {
				DelivererWageStatisticDataWorkingTimeModelImpl workingTimeModel = (DelivererWageStatisticDataWorkingTimeModelImpl)getModelCache().getModel(DelivererWageStatisticDataWorkingTimeModel.class, workingTimeDto.getId());
				if (workingTimeModel != null) {
					workingTimeModel.checkStaleState(workingTimeDto);
				}
			}
		}
		DelivererWageStatisticDataMonthDto monthDto = delivererWageStatisticDataDto.getMonth();
		// A month DTO without an id has nothing to look up in the cache, so it is ignored.
		if (monthDto != null && monthDto.getId() != null) {
			DelivererWageStatisticDataMonthModelImpl monthModel = (DelivererWageStatisticDataMonthModelImpl)getModelCache().getModel(DelivererWageStatisticDataMonthModel.class, monthDto.getId());
			if (monthModel != null) {
				monthModel.checkStaleState(monthDto);
			}
		}
	}
	
	/**
	 * Builds the full outgoing DTO: an unsaved model is identified by its temporary UUID, a saved
	 * one by id and version. Fields are read through the getters, so a proxy is loaded before it
	 * is written out. Working times are not copied into this DTO.
	 */
	@Override
	public DelivererWageStatisticDataFullDto createDto() {
		Long id = getId();
		DelivererWageStatisticDataFullDto delivererWageStatisticDataDto;
		if (id == null) {
			delivererWageStatisticDataDto = new DelivererWageStatisticDataFullDto(getTempUUID());
		} else {
			delivererWageStatisticDataDto = new DelivererWageStatisticDataFullDto(id, getVersion());
		}
		
		delivererWageStatisticDataDto.setDate(getDate());
		delivererWageStatisticDataDto.setDurationTransBreakSeconds(getDurationTransBreakSeconds());
		delivererWageStatisticDataDto.setDurationDiffBreakSeconds(getDurationDiffBreakSeconds());
		delivererWageStatisticDataDto.setDurationCalcSeconds(getDurationCalcSeconds());
		delivererWageStatisticDataDto.setDurationTransSeconds(getDurationTransSeconds());
		delivererWageStatisticDataDto.setDurationDiffSeconds(getDurationDiffSeconds());
		delivererWageStatisticDataDto.setCalcReward(getCalcReward());
		delivererWageStatisticDataDto.setTransReward(getTransReward());
		delivererWageStatisticDataDto.setDiffReward(getDiffReward());
		delivererWageStatisticDataDto.setRewardKm(getRewardKm());
		delivererWageStatisticDataDto.setRewardHour(getRewardHour());
		delivererWageStatisticDataDto.setFlatRate(getFlatRate());
		delivererWageStatisticDataDto.setSpecialFlat(getSpecialFlat());
		delivererWageStatisticDataDto.setCalcNight(getCalcNight());
		delivererWageStatisticDataDto.setTransNight(getTransNight());
		delivererWageStatisticDataDto.setDiffNight(getDiffNight());
		delivererWageStatisticDataDto.setContinuation(getContinuation());
		delivererWageStatisticDataDto.setContinuationType(getContinuationType());
		delivererWageStatisticDataDto.setTourId(getTourId());
		delivererWageStatisticDataDto.setUsedSource(getUsedSource());
		delivererWageStatisticDataDto.setContinuationSeconds(getContinuationSeconds());
		// The cast gives access to createProxy, so the month is sent only as an identity DTO; a
		// null month leaves the DTO's month unset.
		DelivererWageStatisticDataMonthModelImpl month = (DelivererWageStatisticDataMonthModelImpl)getMonth();
		if (month != null) {
			delivererWageStatisticDataDto.setMonth(month.createProxy());
		}
		return delivererWageStatisticDataDto;
	}

	/**
	 * Carries only identity, a temporary UUID or id plus version, with no field values, which is
	 * enough to reference this record from another DTO.
	 */
	@Override
	public DelivererWageStatisticDataProxyDto createProxy() {
		Long id = getId();
		DelivererWageStatisticDataProxyDto delivererWageStatisticDataDto;
		if (id == null) {
			delivererWageStatisticDataDto = new DelivererWageStatisticDataProxyDto(getTempUUID());
		} else {
			delivererWageStatisticDataDto = new DelivererWageStatisticDataProxyDto(id, getVersion());
		}
		
		return delivererWageStatisticDataDto;
	}

}
