/*
 * Client-side model of one wage statistic record, loaded lazily: each getter checks isProxy() and,
 * while the model is still a proxy, asks commonCaller to fetch it before returning a field. Each
 * scalar public setter delegates to a private setter that compares the old and new value, marks
 * the model dirty, brackets the field write with ChangeSet.startChange/finishChange, then fires a
 * value-changed event. The working-time children are loaded on first access into an
 * insertion-ordered set, or for many parents at once by attachWorkingTimes, and the month link is
 * kept two-way through the month's addData/removeData. updateByDto, updateMasterRelationsByDto and
 * checkStaleByDto take state from a full dto, while createDto and createProxy build dtos from the
 * model.
 */
package de.alrevio.peppergis.client.model.statistic;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.merit.MeritContinuationType;
import de.alrevio.peppergis.dto.merit.MeritSource;
import de.alrevio.peppergis.dto.statistic.AreaDelivererWageStatisticDataFullDto;
import de.alrevio.peppergis.dto.statistic.AreaDelivererWageStatisticDataMonthDto;
import de.alrevio.peppergis.dto.statistic.AreaDelivererWageStatisticDataProxyDto;
import de.alrevio.peppergis.dto.statistic.AreaDelivererWageStatisticDataWorkingTimeDto;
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
 * The model is parameterised by two dto types: the full dto carries every field plus working times
 * and month, while the proxy dto built in createProxy carries only id (or temp UUID) and version.
 */
public class AreaDelivererWageStatisticDataModelImpl extends AbstractModel<AreaDelivererWageStatisticDataFullDto, AreaDelivererWageStatisticDataProxyDto> implements AreaDelivererWageStatisticDataModel {
	
	/**
	 * Filled directly by updateByDto and otherwise changed only through setDate.
	 */
	private Date date;
	/**
	 * Getter pattern shared by all fields: while the model is a proxy, fetchModel is called first,
	 * so reading any field of an unloaded model goes through commonCaller instead of returning the
	 * unloaded null.
	 */
	public Date getDate() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return date;
	}
	/**
	 * Public entry point; always passes setDirty true, so a change made here marks the model dirty
	 * and is recorded in the ChangeSet.
	 */
	public void setDate(Date date) {
		setDate(date, true);
	}
	
	
	private void setDate(Date date, boolean setDirty) {
		// The old value comes from the getter, not the field, so a proxy is loaded before
		// comparing; otherwise the comparison and the event's old value would use an unloaded
		// null.
		Date oldDate = getDate();
		// EqualsBuilder treats two nulls as equal and otherwise uses Date.equals, which compares
		// the millisecond time, so passing a different Date instance with the same time returns
		// here with no dirty flag and no event.
		if (new EqualsBuilder().append(oldDate, date).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			// The property name from the enum labels the change; startChange comes before the
			// field write and finishChange after it so the write happens inside the bracket.
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.DATE.getPropertyName());
		}
		this.date = date;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		// The event fires whether or not setDirty was true, with the new value first and the old
		// value second.
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.DATE, date, oldDate);
	}
	
	
	private Integer durationTransBreakSeconds;
	public Integer getDurationTransBreakSeconds() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return durationTransBreakSeconds;
	}
	public void setDurationTransBreakSeconds(Integer durationTransBreakSeconds) {
		setDurationTransBreakSeconds(durationTransBreakSeconds, true);
	}
	
	
	/**
	 * Same pattern as setDate; Integer.equals compares values, so setting 90 when 90 is already
	 * stored is a no-op even if the two Integer objects differ.
	 */
	private void setDurationTransBreakSeconds(Integer durationTransBreakSeconds, boolean setDirty) {
		Integer oldDurationTransBreakSeconds = getDurationTransBreakSeconds();
		if (new EqualsBuilder().append(oldDurationTransBreakSeconds, durationTransBreakSeconds).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.DURATION_TRANS_BREAK_SECONDS.getPropertyName());
		}
		// Only reached when the value really changed, including null to a number or a number to
		// null.
		this.durationTransBreakSeconds = durationTransBreakSeconds;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.DURATION_TRANS_BREAK_SECONDS, durationTransBreakSeconds, oldDurationTransBreakSeconds);
	}
	
	
	
	private Integer durationDiffBreakSeconds;
	public Integer getDurationDiffBreakSeconds() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return durationDiffBreakSeconds;
	}
	public void setDurationDiffBreakSeconds(Integer durationDiffBreakSeconds) {
		setDurationDiffBreakSeconds(durationDiffBreakSeconds, true);
	}
	
	
	/**
	 * Same compare, mark-dirty, ChangeSet bracket and event sequence as the other scalar setters,
	 * keyed by DURATION_DIFF_BREAK_SECONDS.
	 */
	private void setDurationDiffBreakSeconds(Integer durationDiffBreakSeconds, boolean setDirty) {
		Integer oldDurationDiffBreakSeconds = getDurationDiffBreakSeconds();
		if (new EqualsBuilder().append(oldDurationDiffBreakSeconds, durationDiffBreakSeconds).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.DURATION_DIFF_BREAK_SECONDS.getPropertyName());
		}
		this.durationDiffBreakSeconds = durationDiffBreakSeconds;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.DURATION_DIFF_BREAK_SECONDS, durationDiffBreakSeconds, oldDurationDiffBreakSeconds);
	}
	
	
	
	private Integer durationCalcSeconds;
	public Integer getDurationCalcSeconds() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return durationCalcSeconds;
	}
	public void setDurationCalcSeconds(Integer durationCalcSeconds) {
		setDurationCalcSeconds(durationCalcSeconds, true);
	}
	
	
	/**
	 * Same setter pattern keyed by DURATION_CALC_SECONDS; a null passed while the field is null
	 * changes nothing.
	 */
	private void setDurationCalcSeconds(Integer durationCalcSeconds, boolean setDirty) {
		Integer oldDurationCalcSeconds = getDurationCalcSeconds();
		if (new EqualsBuilder().append(oldDurationCalcSeconds, durationCalcSeconds).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.DURATION_CALC_SECONDS.getPropertyName());
		}
		this.durationCalcSeconds = durationCalcSeconds;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.DURATION_CALC_SECONDS, durationCalcSeconds, oldDurationCalcSeconds);
	}
	
	
	
	private Integer durationTransSeconds;
	public Integer getDurationTransSeconds() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return durationTransSeconds;
	}
	public void setDurationTransSeconds(Integer durationTransSeconds) {
		setDurationTransSeconds(durationTransSeconds, true);
	}
	
	
	/**
	 * Same setter pattern keyed by DURATION_TRANS_SECONDS.
	 */
	private void setDurationTransSeconds(Integer durationTransSeconds, boolean setDirty) {
		Integer oldDurationTransSeconds = getDurationTransSeconds();
		if (new EqualsBuilder().append(oldDurationTransSeconds, durationTransSeconds).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.DURATION_TRANS_SECONDS.getPropertyName());
		}
		this.durationTransSeconds = durationTransSeconds;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.DURATION_TRANS_SECONDS, durationTransSeconds, oldDurationTransSeconds);
	}
	
	
	
	private Integer durationDiffSeconds;
	public Integer getDurationDiffSeconds() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return durationDiffSeconds;
	}
	public void setDurationDiffSeconds(Integer durationDiffSeconds) {
		setDurationDiffSeconds(durationDiffSeconds, true);
	}
	
	
	/**
	 * Same setter pattern keyed by DURATION_DIFF_SECONDS.
	 */
	private void setDurationDiffSeconds(Integer durationDiffSeconds, boolean setDirty) {
		Integer oldDurationDiffSeconds = getDurationDiffSeconds();
		if (new EqualsBuilder().append(oldDurationDiffSeconds, durationDiffSeconds).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.DURATION_DIFF_SECONDS.getPropertyName());
		}
		this.durationDiffSeconds = durationDiffSeconds;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.DURATION_DIFF_SECONDS, durationDiffSeconds, oldDurationDiffSeconds);
	}
	
	
	
	/**
	 * Double fields go through the same EqualsBuilder check, which falls back to Double.equals for
	 * boxed values.
	 */
	private Double calcReward;
	public Double getCalcReward() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return calcReward;
	}
	public void setCalcReward(Double calcReward) {
		setCalcReward(calcReward, true);
	}
	
	
	/**
	 * With Double.equals, replacing NaN by NaN is treated as equal and returns early, while
	 * replacing 0.0 by -0.0 counts as a change and fires an event.
	 */
	private void setCalcReward(Double calcReward, boolean setDirty) {
		Double oldCalcReward = getCalcReward();
		if (new EqualsBuilder().append(oldCalcReward, calcReward).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.CALC_REWARD.getPropertyName());
		}
		this.calcReward = calcReward;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.CALC_REWARD, calcReward, oldCalcReward);
	}
	
	
	
	private Double transReward;
	public Double getTransReward() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return transReward;
	}
	public void setTransReward(Double transReward) {
		setTransReward(transReward, true);
	}
	
	
	/**
	 * Same setter pattern for a Double, keyed by TRANS_REWARD.
	 */
	private void setTransReward(Double transReward, boolean setDirty) {
		Double oldTransReward = getTransReward();
		if (new EqualsBuilder().append(oldTransReward, transReward).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.TRANS_REWARD.getPropertyName());
		}
		this.transReward = transReward;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.TRANS_REWARD, transReward, oldTransReward);
	}
	
	
	
	private Double diffReward;
	public Double getDiffReward() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return diffReward;
	}
	public void setDiffReward(Double diffReward) {
		setDiffReward(diffReward, true);
	}
	
	
	/**
	 * Same setter pattern for a Double, keyed by DIFF_REWARD.
	 */
	private void setDiffReward(Double diffReward, boolean setDirty) {
		Double oldDiffReward = getDiffReward();
		if (new EqualsBuilder().append(oldDiffReward, diffReward).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.DIFF_REWARD.getPropertyName());
		}
		this.diffReward = diffReward;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.DIFF_REWARD, diffReward, oldDiffReward);
	}
	
	
	
	private Double rewardKm;
	public Double getRewardKm() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return rewardKm;
	}
	public void setRewardKm(Double rewardKm) {
		setRewardKm(rewardKm, true);
	}
	
	
	/**
	 * Same setter pattern for a Double, keyed by REWARD_KM.
	 */
	private void setRewardKm(Double rewardKm, boolean setDirty) {
		Double oldRewardKm = getRewardKm();
		if (new EqualsBuilder().append(oldRewardKm, rewardKm).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.REWARD_KM.getPropertyName());
		}
		this.rewardKm = rewardKm;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.REWARD_KM, rewardKm, oldRewardKm);
	}
	
	
	
	private Double rewardHour;
	public Double getRewardHour() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return rewardHour;
	}
	public void setRewardHour(Double rewardHour) {
		setRewardHour(rewardHour, true);
	}
	
	
	/**
	 * Same setter pattern for a Double, keyed by REWARD_HOUR.
	 */
	private void setRewardHour(Double rewardHour, boolean setDirty) {
		Double oldRewardHour = getRewardHour();
		if (new EqualsBuilder().append(oldRewardHour, rewardHour).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.REWARD_HOUR.getPropertyName());
		}
		this.rewardHour = rewardHour;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.REWARD_HOUR, rewardHour, oldRewardHour);
	}
	
	
	
	private Double flatRate;
	public Double getFlatRate() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return flatRate;
	}
	public void setFlatRate(Double flatRate) {
		setFlatRate(flatRate, true);
	}
	
	
	/**
	 * Same setter pattern for a Double, keyed by FLAT_RATE.
	 */
	private void setFlatRate(Double flatRate, boolean setDirty) {
		Double oldFlatRate = getFlatRate();
		if (new EqualsBuilder().append(oldFlatRate, flatRate).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.FLAT_RATE.getPropertyName());
		}
		this.flatRate = flatRate;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.FLAT_RATE, flatRate, oldFlatRate);
	}
	
	
	
	private Double specialFlat;
	public Double getSpecialFlat() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return specialFlat;
	}
	public void setSpecialFlat(Double specialFlat) {
		setSpecialFlat(specialFlat, true);
	}
	
	
	/**
	 * Same setter pattern for a Double, keyed by SPECIAL_FLAT.
	 */
	private void setSpecialFlat(Double specialFlat, boolean setDirty) {
		Double oldSpecialFlat = getSpecialFlat();
		if (new EqualsBuilder().append(oldSpecialFlat, specialFlat).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.SPECIAL_FLAT.getPropertyName());
		}
		this.specialFlat = specialFlat;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.SPECIAL_FLAT, specialFlat, oldSpecialFlat);
	}
	
	
	
	private Double calcNight;
	public Double getCalcNight() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return calcNight;
	}
	public void setCalcNight(Double calcNight) {
		setCalcNight(calcNight, true);
	}
	
	
	/**
	 * Same setter pattern for a Double, keyed by CALC_NIGHT.
	 */
	private void setCalcNight(Double calcNight, boolean setDirty) {
		Double oldCalcNight = getCalcNight();
		if (new EqualsBuilder().append(oldCalcNight, calcNight).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.CALC_NIGHT.getPropertyName());
		}
		this.calcNight = calcNight;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.CALC_NIGHT, calcNight, oldCalcNight);
	}
	
	
	
	private Double transNight;
	public Double getTransNight() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return transNight;
	}
	public void setTransNight(Double transNight) {
		setTransNight(transNight, true);
	}
	
	
	/**
	 * Same setter pattern for a Double, keyed by TRANS_NIGHT.
	 */
	private void setTransNight(Double transNight, boolean setDirty) {
		Double oldTransNight = getTransNight();
		if (new EqualsBuilder().append(oldTransNight, transNight).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.TRANS_NIGHT.getPropertyName());
		}
		this.transNight = transNight;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.TRANS_NIGHT, transNight, oldTransNight);
	}
	
	
	
	private Double diffNight;
	public Double getDiffNight() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return diffNight;
	}
	public void setDiffNight(Double diffNight) {
		setDiffNight(diffNight, true);
	}
	
	
	/**
	 * Same setter pattern for a Double, keyed by DIFF_NIGHT.
	 */
	private void setDiffNight(Double diffNight, boolean setDirty) {
		Double oldDiffNight = getDiffNight();
		if (new EqualsBuilder().append(oldDiffNight, diffNight).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.DIFF_NIGHT.getPropertyName());
		}
		this.diffNight = diffNight;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.DIFF_NIGHT, diffNight, oldDiffNight);
	}
	
	
	
	private Double continuation;
	public Double getContinuation() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return continuation;
	}
	public void setContinuation(Double continuation) {
		setContinuation(continuation, true);
	}
	
	
	/**
	 * Same setter pattern for a Double, keyed by CONTINUATION.
	 */
	private void setContinuation(Double continuation, boolean setDirty) {
		Double oldContinuation = getContinuation();
		if (new EqualsBuilder().append(oldContinuation, continuation).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.CONTINUATION.getPropertyName());
		}
		this.continuation = continuation;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.CONTINUATION, continuation, oldContinuation);
	}
	
	
	
	private MeritContinuationType continuationType;
	public MeritContinuationType getContinuationType() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return continuationType;
	}
	public void setContinuationType(MeritContinuationType continuationType) {
		setContinuationType(continuationType, true);
	}
	
	
	/**
	 * MeritContinuationType values are compared through EqualsBuilder like the others, so setting
	 * the same constant again does nothing.
	 */
	private void setContinuationType(MeritContinuationType continuationType, boolean setDirty) {
		MeritContinuationType oldContinuationType = getContinuationType();
		if (new EqualsBuilder().append(oldContinuationType, continuationType).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.CONTINUATION_TYPE.getPropertyName());
		}
		this.continuationType = continuationType;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.CONTINUATION_TYPE, continuationType, oldContinuationType);
	}
	
	
	
	private String layer;
	public String getLayer() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return layer;
	}
	public void setLayer(String layer) {
		setLayer(layer, true);
	}
	
	
	/**
	 * Strings compare by content, so a new String equal to the stored one causes no dirty mark and
	 * no event.
	 */
	private void setLayer(String layer, boolean setDirty) {
		String oldLayer = getLayer();
		if (new EqualsBuilder().append(oldLayer, layer).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.LAYER.getPropertyName());
		}
		this.layer = layer;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.LAYER, layer, oldLayer);
	}
	
	
	
	private String shortcut;
	public String getShortcut() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return shortcut;
	}
	public void setShortcut(String shortcut) {
		setShortcut(shortcut, true);
	}
	
	
	/**
	 * Same setter pattern for a String, keyed by SHORTCUT.
	 */
	private void setShortcut(String shortcut, boolean setDirty) {
		String oldShortcut = getShortcut();
		if (new EqualsBuilder().append(oldShortcut, shortcut).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.SHORTCUT.getPropertyName());
		}
		this.shortcut = shortcut;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.SHORTCUT, shortcut, oldShortcut);
	}
	
	
	
	private String deliveryRound;
	public String getDeliveryRound() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return deliveryRound;
	}
	public void setDeliveryRound(String deliveryRound) {
		setDeliveryRound(deliveryRound, true);
	}
	
	
	/**
	 * Same setter pattern for a String, keyed by DELIVERY_ROUND.
	 */
	private void setDeliveryRound(String deliveryRound, boolean setDirty) {
		String oldDeliveryRound = getDeliveryRound();
		if (new EqualsBuilder().append(oldDeliveryRound, deliveryRound).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.DELIVERY_ROUND.getPropertyName());
		}
		this.deliveryRound = deliveryRound;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.DELIVERY_ROUND, deliveryRound, oldDeliveryRound);
	}
	
	
	
	/**
	 * Held as a plain Long id rather than a model reference, so no back link or cache lookup is
	 * involved when it changes.
	 */
	private Long historyAreaTourId;
	public Long getHistoryAreaTourId() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return historyAreaTourId;
	}
	public void setHistoryAreaTourId(Long historyAreaTourId) {
		setHistoryAreaTourId(historyAreaTourId, true);
	}
	
	
	/**
	 * Long values compare by value through EqualsBuilder, so equal ids given as different Long
	 * objects are a no-op.
	 */
	private void setHistoryAreaTourId(Long historyAreaTourId, boolean setDirty) {
		Long oldHistoryAreaTourId = getHistoryAreaTourId();
		if (new EqualsBuilder().append(oldHistoryAreaTourId, historyAreaTourId).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.HISTORY_AREA_TOUR_ID.getPropertyName());
		}
		this.historyAreaTourId = historyAreaTourId;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.HISTORY_AREA_TOUR_ID, historyAreaTourId, oldHistoryAreaTourId);
	}
	
	

	
	/**
	 * Null means the children have not been loaded yet; an empty set means they were loaded and
	 * there are none. LinkedHashSet keeps the order in which children were fetched or added.
	 */
	private Set<AreaDelivererWageStatisticDataWorkingTimeModel> workingTimes = null;
	@Override
	public int countWorkingTimes() {
		// The proxy is fetched first because fetching may affect the children state through
		// setProxy.
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		// Lazy-load block repeated in every collection accessor: it creates the set on first use
		// and fills it from fetchChildren only when the model has an id. An unsaved model (id
		// null) starts with an empty set and makes no fetch.
		if(workingTimes == null) {
			workingTimes = new LinkedHashSet<>();
			if(getId() != null) {
				
				// fetchChildren returns a raw Collection, so its elements are added unchecked; any
				// element of another type would only fail later when read as a working-time model.
				Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
				
			}
		}
				
		// Counting forces the full load, so calling it on an unloaded model may cause a fetch.
		return workingTimes.size();
	}
	
	@Override
	public Iterator<AreaDelivererWageStatisticDataWorkingTimeModel> iterateWorkingTimes() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(workingTimes == null) {
			workingTimes = new LinkedHashSet<>();
			if(getId() != null) {
				
				Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
				
			}
		}
		
		// The set is wrapped in ImmutableIterator instead of handing out the set's own iterator,
		// so callers change the children through add/remove/clear.
		return new ImmutableIterator<>(workingTimes);
	}
	
	@Override
	public Iterable<AreaDelivererWageStatisticDataWorkingTimeModel> iterableWorkingTimes() {
		// The iterator is created when this method is called, not when the returned Iterable is
		// iterated, so the Iterable reflects the set as loaded at call time.
		return new IteratorIterable<>(iterateWorkingTimes());
	}
	
	@Override
	public void addWorkingTime(AreaDelivererWageStatisticDataWorkingTimeModel workingTime) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(workingTimes == null) {
			workingTimes = new LinkedHashSet<>();
			if(getId() != null) {
				
				Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
				
			}
		}
		
		// Duplicates are ignored with no event and no back-link update; membership uses the
		// child's equals/hashCode.
		if(workingTimes.contains(workingTime)) {
			return;
		}
		// A null argument is also stored, since LinkedHashSet accepts null; only the setData step
		// below is skipped for it.
		workingTimes.add(workingTime);
		
		// The added child is passed as the new value with null as the old value.
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.WORKING_TIMES, workingTime, null);
		
		if(workingTime != null) {
			
			// The back reference is set after the child is in the set, so the child's parent and
			// this set agree once the call returns.
			workingTime.setData(this);
			
		}
	}
	@Override
	public void removeWorkingTime(AreaDelivererWageStatisticDataWorkingTimeModel workingTime) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(workingTimes == null) {
			workingTimes = new LinkedHashSet<>();
			if(getId() != null) {
				
				Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
				
			}
		}
		
		// Removing a child that is not in the set is a no-op with no event.
		if(!workingTimes.contains(workingTime)) {
			return;
		}
		workingTimes.remove(workingTime);
		
		// Same argument shape as the add event: the removed child as the value and null as the old
		// value.
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.WORKING_TIMES, workingTime, null);
		
		if(workingTime != null) {
			
			// Clears the back reference so the removed child no longer points at this model.
			workingTime.setData(null);
			
		}
	}
	/**
	 * Loads the children first so that children not yet loaded are also detached; without it an
	 * unloaded model would clear nothing and leave children pointing here.
	 */
	public void clearWorkingTimes() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(workingTimes == null) {
			workingTimes = new LinkedHashSet<>();
			if(getId() != null) {
				
				Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
				
			}
		}
		
		// The copy is taken before clearing so each former child can still be reached afterwards;
		// e.g. with three children the set ends empty, one event with null arguments fires, then
		// setData(null) runs three times.
		ArrayList<AreaDelivererWageStatisticDataWorkingTimeModel> oldWorkingTimes = new ArrayList<>(workingTimes);
		workingTimes.clear();
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.WORKING_TIMES, null, null);
		
		for (AreaDelivererWageStatisticDataWorkingTimeModel oldWorkingTime : oldWorkingTimes) {
			if(oldWorkingTime != null) {
				oldWorkingTime.setData(null);
			}
		}
	}
	@Override
	public boolean isWorkingTimesEmpty() {
		// Like countWorkingTimes, this forces the lazy load and may cause a fetch.
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(workingTimes == null) {
			workingTimes = new LinkedHashSet<>();
			if(getId() != null) {
				
				Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
				
			}
		}
		
		
		return workingTimes.isEmpty();
	}
	@Override
	public boolean containsWorkingTime(AreaDelivererWageStatisticDataWorkingTimeModel workingTime) {
		// Forces the lazy load, then tests membership with the child's equals/hashCode.
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(workingTimes == null) {
			workingTimes = new LinkedHashSet<>();
			if(getId() != null) {
				
				Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
				workingTimes.addAll(workingTimesCollection);
				
			}
		}
		
		return workingTimes.contains(workingTime);
	}
	
	/**
	 * Pure state check: it neither fetches the proxy nor loads children, and it is true after any
	 * load, even one that found zero children.
	 */
	public boolean isWorkingTimesInitialized() {
		return workingTimes != null;
	}
	/**
	 * Convenience overload that only loads parents whose children are not loaded yet.
	 */
	public static void attachWorkingTimes(Collection<? extends AreaDelivererWageStatisticDataModel> parents) {
		attachWorkingTimes(parents, false);
	}
	/**
	 * Batch loader: collects the parents that need loading, makes one fetchChildrenByParents call
	 * for them all, then spreads the returned children over their parents by each child's
	 * getData() back reference.
	 */
	public static void attachWorkingTimes(Collection<? extends AreaDelivererWageStatisticDataModel> parents, boolean forced) {
		// A HashSet, so a parent listed twice is fetched and reset only once.
		Set<AreaDelivererWageStatisticDataModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererWageStatisticDataModel parent : parents) {
			// Null parents and unsaved parents (id null) are skipped, as are parents that are not
			// this implementation.
			if(parent != null && parent.getId() != null) {
				if(parent instanceof AreaDelivererWageStatisticDataModelImpl) {
					AreaDelivererWageStatisticDataModelImpl parentImpl = (AreaDelivererWageStatisticDataModelImpl) parent;
					
					// Proxy parents are loaded one by one before the batch, so each proxy parent
					// costs its own fetchModel call.
					if(parent.isProxy()) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					
					// With forced true, parents that already hold children are reloaded and their
					// existing sets are replaced below.
					if(forced || parentImpl.workingTimes == null) {
						filteredParents.add(parentImpl);
						if(commonCaller == null) {
							commonCaller = parentImpl.commonCaller;
						} else {
							// All parents in one batch must share the same CommonCaller instance;
							// e.g. two parents from different callers throw a RuntimeException
							// before any children are fetched.
							if(commonCaller != parentImpl.commonCaller) {
								throw new RuntimeException();
							}
						}
					}
				}
			}
		}
		
		// When nothing needs loading, no fetch is made and commonCaller, still null, is never
		// used.
		if(!filteredParents.isEmpty()) {
			
			Collection<AreaDelivererWageStatisticDataWorkingTimeModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererWageStatisticDataModelEnum.WORKING_TIMES.getPropertyName());
			
			// Every filtered parent gets a fresh empty set before distribution, so a parent with
			// no children ends up loaded and empty rather than unloaded.
			filteredParents.forEach(parent -> {
				AreaDelivererWageStatisticDataModelImpl parentImpl = parent;
				parentImpl.workingTimes = new LinkedHashSet<>();
				
			});
			
			children.forEach(child -> {
				// Children are grouped by the instance getData returns, cast to this
				// implementation; a child with a null parent is dropped.
				AreaDelivererWageStatisticDataModelImpl parent = (AreaDelivererWageStatisticDataModelImpl) child.getData();
				if(parent != null) {
					// A parent whose set is still null, one outside this batch and never loaded,
					// is left unloaded rather than given a partial set.
					if(parent.workingTimes != null) {
						parent.workingTimes.add(child);
					}
				}
			});
		}
	}
	
	
	
	/**
	 * Same lazy getter and checked setter pattern as the fields above, keyed by USED_SOURCE.
	 */
	private MeritSource usedSource;
	@Override
	public MeritSource getUsedSource() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return usedSource;
	}
	@Override
	public void setUsedSource(MeritSource usedSource) {
		setUsedSource(usedSource, true);
	}
	
	
	/**
	 * MeritSource values go through EqualsBuilder, so an equal value returns before any dirty mark
	 * or event.
	 */
	private void setUsedSource(MeritSource usedSource, boolean setDirty) {
		MeritSource oldUsedSource = getUsedSource();
		if (new EqualsBuilder().append(oldUsedSource, usedSource).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.USED_SOURCE.getPropertyName());
		}
		this.usedSource = usedSource;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.USED_SOURCE, usedSource, oldUsedSource);
	}
	
	
	
	private Integer continuationSeconds;
	@Override
	public Integer getContinuationSeconds() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return continuationSeconds;
	}
	@Override
	public void setContinuationSeconds(Integer continuationSeconds) {
		setContinuationSeconds(continuationSeconds, true);
	}
	
	
	/**
	 * Same setter pattern for an Integer, keyed by CONTINUATION_SECONDS.
	 */
	private void setContinuationSeconds(Integer continuationSeconds, boolean setDirty) {
		Integer oldContinuationSeconds = getContinuationSeconds();
		if (new EqualsBuilder().append(oldContinuationSeconds, continuationSeconds).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.CONTINUATION_SECONDS.getPropertyName());
		}
		this.continuationSeconds = continuationSeconds;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.CONTINUATION_SECONDS, continuationSeconds, oldContinuationSeconds);
	}
	
	
	
	/**
	 * Parent month of this record; the link is mirrored on the month side through addData and
	 * removeData in setMonth.
	 */
	private AreaDelivererWageStatisticDataMonthModel month;
	@Override
	public AreaDelivererWageStatisticDataMonthModel getMonth() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return month;
	}
	@Override
	public void setMonth(AreaDelivererWageStatisticDataMonthModel month) {
		setMonth(month, true);
	}
	
	
	/**
	 * Unlike the scalar setters, this compares by identity, so two distinct model instances for
	 * the same month count as a change.
	 */
	private void setMonth(AreaDelivererWageStatisticDataMonthModel month, boolean setDirty) {
		AreaDelivererWageStatisticDataMonthModel oldMonth = getMonth();
		// Returns at once when the same instance is already set, so repeating the call with the
		// same month does nothing.
		if(oldMonth == month) {
			return;
		}
		
		// old
		if(oldMonth != null) {
			// The record is detached from the old month before the field changes, so the old month
			// stops listing it.
			oldMonth.removeData(this);
		}
		
		// new
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererWageStatisticDataModelEnum.MONTH.getPropertyName());
		}
		this.month = month;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		// The event fires after the field holds the new month but before the new month is told
		// about this record.
		fireValueChanged(AreaDelivererWageStatisticDataModelEnum.MONTH, month, oldMonth);
		
		if(this.month != null) {
			// The new month is linked last, after the field and event, so it sees this record
			// already pointing at it. Setting null detaches from the old month and links to none.
			this.month.addData(this);
		}
	}
	
	
	
	
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);

		// Turning the model back into a proxy drops the loaded children so the next access fetches
		// them again; turning it into a full model keeps whatever set is present.
		if(proxy) {
			workingTimes = null;
		}

	}	

	@Override
	protected void updateByDto(AreaDelivererWageStatisticDataFullDto areaDelivererWageStatisticDataDto) {
		// Fields are assigned directly rather than through the setters, so loading from a dto
		// neither marks the model dirty, records a ChangeSet change nor fires events.
		date = areaDelivererWageStatisticDataDto.getDate();
		durationTransBreakSeconds = areaDelivererWageStatisticDataDto.getDurationTransBreakSeconds();
		durationDiffBreakSeconds = areaDelivererWageStatisticDataDto.getDurationDiffBreakSeconds();
		durationCalcSeconds = areaDelivererWageStatisticDataDto.getDurationCalcSeconds();
		durationTransSeconds = areaDelivererWageStatisticDataDto.getDurationTransSeconds();
		durationDiffSeconds = areaDelivererWageStatisticDataDto.getDurationDiffSeconds();
		calcReward = areaDelivererWageStatisticDataDto.getCalcReward();
		transReward = areaDelivererWageStatisticDataDto.getTransReward();
		diffReward = areaDelivererWageStatisticDataDto.getDiffReward();
		rewardKm = areaDelivererWageStatisticDataDto.getRewardKm();
		rewardHour = areaDelivererWageStatisticDataDto.getRewardHour();
		flatRate = areaDelivererWageStatisticDataDto.getFlatRate();
		specialFlat = areaDelivererWageStatisticDataDto.getSpecialFlat();
		calcNight = areaDelivererWageStatisticDataDto.getCalcNight();
		transNight = areaDelivererWageStatisticDataDto.getTransNight();
		diffNight = areaDelivererWageStatisticDataDto.getDiffNight();
		continuation = areaDelivererWageStatisticDataDto.getContinuation();
		continuationType = areaDelivererWageStatisticDataDto.getContinuationType();
		layer = areaDelivererWageStatisticDataDto.getLayer();
		shortcut = areaDelivererWageStatisticDataDto.getShortcut();
		deliveryRound = areaDelivererWageStatisticDataDto.getDeliveryRound();
		historyAreaTourId = areaDelivererWageStatisticDataDto.getHistoryAreaTourId();
		
		AreaDelivererWageStatisticDataWorkingTimeDto[] workingTimes = areaDelivererWageStatisticDataDto.getWorkingTimes();
		// When the dto carries working times, the set is only created or emptied here and is
		// filled in updateMasterRelationsByDto; when the array is null the current set is left as
		// it is.
		if(workingTimes != null) {
			if(this.workingTimes == null) {
				this.workingTimes = new LinkedHashSet<>();
			} else {
				this.workingTimes.clear();
			}
		}
		usedSource = areaDelivererWageStatisticDataDto.getUsedSource();
		continuationSeconds = areaDelivererWageStatisticDataDto.getContinuationSeconds();
		// The month dto is resolved to a model through the model cache and assigned directly, so
		// neither removeData nor addData runs here.
		month = (AreaDelivererWageStatisticDataMonthModel) getModelCache().getModel(areaDelivererWageStatisticDataDto.getMonth());
	}
	
	@Override
	protected void updateMasterRelationsByDto(AreaDelivererWageStatisticDataFullDto areaDelivererWageStatisticDataDto) {
		
		AreaDelivererWageStatisticDataWorkingTimeDto[] workingTimes = areaDelivererWageStatisticDataDto.getWorkingTimes();
		// A present array rebuilds the set from cached models in dto order; a null array resets
		// the field to null, marking the children as not loaded so the next access fetches them.
		if(workingTimes != null) {
			if(this.workingTimes == null) {
				this.workingTimes = new LinkedHashSet<>();
			} else {
				this.workingTimes.clear();
			}
			for (AreaDelivererWageStatisticDataWorkingTimeDto workingTimeDto : workingTimes) {
				// Each working-time dto is turned into a model through the model cache and cast to
				// the model interface.
				AreaDelivererWageStatisticDataWorkingTimeModel workingTimeModel = (AreaDelivererWageStatisticDataWorkingTimeModel) getModelCache().getModel(workingTimeDto);
				this.workingTimes.add(workingTimeModel);
			}
		} else {
			this.workingTimes = null;
		}
		
	}
	

	@Override
	protected void checkStaleByDto(AreaDelivererWageStatisticDataFullDto areaDelivererWageStatisticDataDto)
			throws StaleStateException {
		
		// Only working times already in the model cache are checked; a dto whose id has no cached
		// model is skipped. checkStaleState may throw StaleStateException, which ends the check.
		AreaDelivererWageStatisticDataWorkingTimeDto[] workingTimeDtos = areaDelivererWageStatisticDataDto.getWorkingTimes();
		if(workingTimeDtos != null) {
			for (AreaDelivererWageStatisticDataWorkingTimeDto workingTimeDto : workingTimeDtos) {
				AreaDelivererWageStatisticDataWorkingTimeModelImpl workingTimeModel = (AreaDelivererWageStatisticDataWorkingTimeModelImpl) getModelCache().getModel(AreaDelivererWageStatisticDataWorkingTimeModel.class, workingTimeDto.getId());
				if(workingTimeModel != null) {
					workingTimeModel.checkStaleState(workingTimeDto);
				}
			}
		}
		
		
		AreaDelivererWageStatisticDataMonthDto monthDto = areaDelivererWageStatisticDataDto.getMonth();
		// The month is checked only when the dto names one with an id and the cache holds a model
		// for that id.
		if(monthDto != null && monthDto.getId() != null) {
			AreaDelivererWageStatisticDataMonthModelImpl monthModel = (AreaDelivererWageStatisticDataMonthModelImpl) getModelCache().getModel(AreaDelivererWageStatisticDataMonthModel.class, monthDto.getId());
			if(monthModel != null) {
				monthModel.checkStaleState(monthDto);
			}
		}
	}


	public AreaDelivererWageStatisticDataFullDto createDto() {
		AreaDelivererWageStatisticDataFullDto areaDelivererWageStatisticDataDto;
		Long id = getId();
		// An unsaved model is identified by its temp UUID, a saved one by id plus version.
		if(id == null) {
			areaDelivererWageStatisticDataDto = new AreaDelivererWageStatisticDataFullDto(getTempUUID());
		} else {
			areaDelivererWageStatisticDataDto = new AreaDelivererWageStatisticDataFullDto(id, getVersion());	
		}

		// Values are read through the getters, so a proxy model is fetched before the dto is
		// filled.
		areaDelivererWageStatisticDataDto.setDate(getDate());
		areaDelivererWageStatisticDataDto.setDurationTransBreakSeconds(getDurationTransBreakSeconds());
		areaDelivererWageStatisticDataDto.setDurationDiffBreakSeconds(getDurationDiffBreakSeconds());
		areaDelivererWageStatisticDataDto.setDurationCalcSeconds(getDurationCalcSeconds());
		areaDelivererWageStatisticDataDto.setDurationTransSeconds(getDurationTransSeconds());
		areaDelivererWageStatisticDataDto.setDurationDiffSeconds(getDurationDiffSeconds());
		areaDelivererWageStatisticDataDto.setCalcReward(getCalcReward());
		areaDelivererWageStatisticDataDto.setTransReward(getTransReward());
		areaDelivererWageStatisticDataDto.setDiffReward(getDiffReward());
		areaDelivererWageStatisticDataDto.setRewardKm(getRewardKm());
		areaDelivererWageStatisticDataDto.setRewardHour(getRewardHour());
		areaDelivererWageStatisticDataDto.setFlatRate(getFlatRate());
		areaDelivererWageStatisticDataDto.setSpecialFlat(getSpecialFlat());
		areaDelivererWageStatisticDataDto.setCalcNight(getCalcNight());
		areaDelivererWageStatisticDataDto.setTransNight(getTransNight());
		areaDelivererWageStatisticDataDto.setDiffNight(getDiffNight());
		areaDelivererWageStatisticDataDto.setContinuation(getContinuation());
		areaDelivererWageStatisticDataDto.setContinuationType(getContinuationType());
		areaDelivererWageStatisticDataDto.setLayer(getLayer());
		areaDelivererWageStatisticDataDto.setShortcut(getShortcut());
		areaDelivererWageStatisticDataDto.setDeliveryRound(getDeliveryRound());
		areaDelivererWageStatisticDataDto.setHistoryAreaTourId(getHistoryAreaTourId());
		areaDelivererWageStatisticDataDto.setUsedSource(getUsedSource());
		areaDelivererWageStatisticDataDto.setContinuationSeconds(getContinuationSeconds());

		// The month goes out as a proxy dto (identity only), not as full data; the cast requires
		// the month to be this package's implementation.
		AreaDelivererWageStatisticDataMonthModelImpl month = (AreaDelivererWageStatisticDataMonthModelImpl) getMonth();
		if(month != null) {
			areaDelivererWageStatisticDataDto.setMonth(month.createProxy());
		}

		return areaDelivererWageStatisticDataDto;
	}

	@Override
	public AreaDelivererWageStatisticDataProxyDto createProxy() {

		// Unlike createDto, this never reads fields and so never triggers a fetch; it copies
		// identity only.
		AreaDelivererWageStatisticDataProxyDto areaDelivererWageStatisticDataDto;
		Long id = getId();
		if(id == null) {
			areaDelivererWageStatisticDataDto = new AreaDelivererWageStatisticDataProxyDto(getTempUUID());
		} else {
			areaDelivererWageStatisticDataDto = new AreaDelivererWageStatisticDataProxyDto(id, getVersion());	
		}


		
		
		return areaDelivererWageStatisticDataDto;
		
	}

	/**
	 * The property names label changes in ChangeSet and name the child relation passed to
	 * fetchChildren and fetchChildrenByParents, so renaming a string changes those keys.
	 */
	public static enum AreaDelivererWageStatisticDataModelEnum {
		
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
		LAYER("layer"),
		SHORTCUT("shortcut"),
		DELIVERY_ROUND("deliveryRound"),
		HISTORY_AREA_TOUR_ID("historyAreaTourId"),
		WORKING_TIMES("workingTimes"),
		USED_SOURCE("usedSource"),
		CONTINUATION_SECONDS("continuationSeconds"),
		MONTH("month")
	
		;
		
		private String propertyName;

		private AreaDelivererWageStatisticDataModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	/**
	 * Constructor for a new, unsaved model: it opens and closes a change for this instance with a
	 * null property name.
	 */
	public AreaDelivererWageStatisticDataModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
		
	}
	
	/**
	 * Constructor for a model known by id; it passes id and commonCaller to AbstractModel and
	 * makes no ChangeSet call.
	 */
	public AreaDelivererWageStatisticDataModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	
	
}
