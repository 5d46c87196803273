/*
 * Interface for a deliverer wage statistic record with a date, several durations in seconds,
 * reward, rate, flat and night amounts, continuation data, a tour id and a used source. It also
 * holds a one-to-many association of DelivererWageStatisticDataWorkingTimeModel entries and a link
 * to a DelivererWageStatisticDataMonthModel. The association methods cover counting, iteration,
 * adding, removing, clearing and membership tests, plus a check of whether the collection is
 * already loaded.
 */
package de.alrevio.peppergis.client.model.statistic;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.statistic.CommonWageStatisticDataModel;
import de.alrevio.peppergis.dto.merit.MeritContinuationType;
import de.alrevio.peppergis.dto.merit.MeritSource;

import java.util.Date;
import java.util.Iterator;

public interface DelivererWageStatisticDataModel extends Model,
        CommonWageStatisticDataModel {
    // getter & setter

    public Date getDate();

    public void setDate(Date date);

    /**
     * Durations are Integer wrappers counted in seconds, so null is a possible value distinct from
     * zero.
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
     * Amounts use Double wrappers and may likewise be null.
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

    public Long getTourId();

    public void setTourId(Long tourId);

    // methods for association workingTimes

    public int countWorkingTimes();

    /**
     * Returns an Iterator; iterableWorkingTimes gives the same kind of elements as an Iterable for
     * use in a for-each loop.
     */
    public Iterator<DelivererWageStatisticDataWorkingTimeModel> iterateWorkingTimes();

    public Iterable<DelivererWageStatisticDataWorkingTimeModel> iterableWorkingTimes();

    /**
     * Add and remove work on the working-times association declared here.
     */
    public void addWorkingTime(
            DelivererWageStatisticDataWorkingTimeModel workingTime);

    public void removeWorkingTime(
            DelivererWageStatisticDataWorkingTimeModel workingTime);

    public void clearWorkingTimes();

    public boolean isWorkingTimesEmpty();

    public boolean containsWorkingTime(
            DelivererWageStatisticDataWorkingTimeModel workingTime);

    /* if true -> model is already loaded */
    public boolean isWorkingTimesInitialized();

    /**
     * The used source has the same MeritSource type as the source set on working-time entries.
     */
    public MeritSource getUsedSource();

    public void setUsedSource(MeritSource meritSource);

    public Integer getContinuationSeconds();

    public void setContinuationSeconds(Integer continuationSeconds);

    /**
     * Parent month; the month model's datas association holds DelivererWageStatisticDataModel
     * items.
     */
    public DelivererWageStatisticDataMonthModel getMonth();

    public void setMonth(DelivererWageStatisticDataMonthModel month);

}
