/*
 * Declares the client-side model for one dated wage statistic record of an area deliverer. It
 * carries durations counted in seconds, several reward, flat and night amounts, a continuation
 * value with its type and seconds, text labels for layer, shortcut and delivery round, and the
 * merit source used. It owns a collection of working time models and points up to the month model
 * that groups such records. That month model in turn lists its records through its own data
 * collection methods.
 */
package de.alrevio.peppergis.client.model.statistic;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.statistic.CommonWageStatisticDataModel;
import de.alrevio.peppergis.dto.merit.MeritContinuationType;
import de.alrevio.peppergis.dto.merit.MeritSource;

import java.util.Date;
import java.util.Iterator;

public interface AreaDelivererWageStatisticDataModel extends Model, CommonWageStatisticDataModel {

	public Date getDate();

	public void setDate(Date date);

	/**
	 * The duration values are boxed Integer seconds, so unlike the int from countWorkingTimes they
	 * can be null when nothing is set.
	 */
	public Integer getDurationTransBreakSeconds();

	public void setDurationTransBreakSeconds(Integer durationTransBreakSeconds);

	public Integer getDurationDiffBreakSeconds();

	public void setDurationDiffBreakSeconds(Integer durationDiffBreakSeconds);

	public Integer getDurationCalcSeconds();

	public void setDurationCalcSeconds(Integer durationCalcSeconds);

	public Integer getDurationTransSeconds();

	public void setDurationTransSeconds(Integer durationTransSeconds);

	public Integer getDurationDiffSeconds();

	public void setDurationDiffSeconds(Integer durationDiffSeconds);

	/**
	 * Reward, flat and night amounts are boxed Double values and can be null, so callers unbox
	 * them only after a null check.
	 */
	public Double getCalcReward();

	public void setCalcReward(Double calcReward);

	public Double getTransReward();

	public void setTransReward(Double transReward);

	public Double getDiffReward();

	public void setDiffReward(Double diffReward);

	public Double getRewardKm();

	public void setRewardKm(Double rewardKm);

	public Double getRewardHour();

	public void setRewardHour(Double rewardHour);

	public Double getFlatRate();

	public void setFlatRate(Double flatRate);

	public Double getSpecialFlat();

	public void setSpecialFlat(Double specialFlat);

	public Double getCalcNight();

	public void setCalcNight(Double calcNight);

	public Double getTransNight();

	public void setTransNight(Double transNight);

	public Double getDiffNight();

	public void setDiffNight(Double diffNight);

	public Double getContinuation();

	public void setContinuation(Double continuation);

	public MeritContinuationType getContinuationType();

	public void setContinuationType(MeritContinuationType continuationType);

	public String getLayer();

	public void setLayer(String layer);

	public String getShortcut();

	public void setShortcut(String shortcut);

	public String getDeliveryRound();

	public void setDeliveryRound(String deliveryRound);

	public Long getHistoryAreaTourId();

	public void setHistoryAreaTourId(Long historyAreaTourId);

	/**
	 * In this interface, working times are reached only through these collection methods, and no
	 * getter hands out the collection itself.
	 */
	public int countWorkingTimes();

	public boolean isWorkingTimesInitialized();

	/**
	 * Two read routes are offered: an Iterator for manual stepping or removal during the walk, and
	 * an Iterable for use in an enhanced for loop.
	 */
	public Iterator<AreaDelivererWageStatisticDataWorkingTimeModel> iterateWorkingTimes();

	public Iterable<AreaDelivererWageStatisticDataWorkingTimeModel> iterableWorkingTimes();

	public void addWorkingTime(
			AreaDelivererWageStatisticDataWorkingTimeModel workingTime);

	public void removeWorkingTime(
			AreaDelivererWageStatisticDataWorkingTimeModel workingTime);

	public void clearWorkingTimes();

	public boolean isWorkingTimesEmpty();

	public boolean containsWorkingTime(
			AreaDelivererWageStatisticDataWorkingTimeModel workingTime);

	public MeritSource getUsedSource();

	public void setUsedSource(MeritSource usedSource);

	public Integer getContinuationSeconds();

	public void setContinuationSeconds(Integer continuationSeconds);

	/**
	 * Back reference to the month that groups this record; the month lists its records through
	 * addData and iterableDatas.
	 */
	public AreaDelivererWageStatisticDataMonthModel getMonth();

	public void setMonth(AreaDelivererWageStatisticDataMonthModel month);

}
