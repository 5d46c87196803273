package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.merit.MeritContinuationType;
import de.alrevio.peppergis.dto.merit.MeritSource;

import java.util.Date;

/**
 * Holds one wage statistic entry. All fields are boxed, so null means not set, and no field is
 * range-checked or checked against another.
 */
public class DelivererWageStatisticDataFullDto extends AbstractSpecificDto implements DelivererWageStatisticDataDto {

	/**
	 * Java serialization compares this value when reading. Keep it while stored forms must stay
	 * readable.
	 */
	private static final long serialVersionUID = -8079632084855887633L;
	private Date date;
	private Integer durationTransBreakSeconds;
	private Integer durationDiffBreakSeconds;
	private Integer durationCalcSeconds;
	private Integer durationTransSeconds;
	private Integer durationDiffSeconds;
	private Double calcReward;
	private Double transReward;
	private Double diffReward;
	private Double rewardKm;
	private Double rewardHour;
	private Double flatRate;
	private Double specialFlat;
	private Double calcNight;
	private Double transNight;
	private Double diffNight;
	private Double continuation;
	private MeritContinuationType continuationType;
	/**
	 * A single tourId here, where the area variant has historyAreaTourId plus layer, shortcut and
	 * deliveryRound.
	 */
	private Long tourId;
	/**
	 * The element type is the shared interface, so entries may be Full or Proxy working times.
	 */
	private DelivererWageStatisticDataWorkingTimeDto[] workingTimes;
	private MeritSource usedSource;
	private Integer continuationSeconds;
	/**
	 * May be a Proxy month, which holds none of the monthly values.
	 */
	private DelivererWageStatisticDataMonthDto month;

	/**
	 * Both constructors only forward to AbstractSpecificDto. Wage fields stay null until set.
	 */
	public DelivererWageStatisticDataFullDto(final Long id, final Long version) {
		super(id, version);
	}

	public DelivererWageStatisticDataFullDto(final Long replaceId) {
		super(replaceId);
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		// Returns the stored mutable Date, not a copy.
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(final Date date) {
		// Keeps the caller's Date without copying.
		this.date = date;
	}

	/**
	 * @return the durationTransBreakSeconds
	 */
	public Integer getDurationTransBreakSeconds() {
		return durationTransBreakSeconds;
	}

	/**
	 * @param durationTransBreakSeconds the durationTransBreakSeconds to set
	 */
	public void setDurationTransBreakSeconds(final Integer durationTransBreakSeconds) {
		this.durationTransBreakSeconds = durationTransBreakSeconds;
	}

	/**
	 * @return the durationDiffBreakSeconds
	 */
	public Integer getDurationDiffBreakSeconds() {
		return durationDiffBreakSeconds;
	}

	/**
	 * @param durationDiffBreakSeconds the durationDiffBreakSeconds to set
	 */
	public void setDurationDiffBreakSeconds(final Integer durationDiffBreakSeconds) {
		this.durationDiffBreakSeconds = durationDiffBreakSeconds;
	}

	/**
	 * @return the durationCalcSeconds
	 */
	public Integer getDurationCalcSeconds() {
		return durationCalcSeconds;
	}

	/**
	 * @param durationCalcSeconds the durationCalcSeconds to set
	 */
	public void setDurationCalcSeconds(final Integer durationCalcSeconds) {
		this.durationCalcSeconds = durationCalcSeconds;
	}

	/**
	 * @return the durationTransSeconds
	 */
	public Integer getDurationTransSeconds() {
		return durationTransSeconds;
	}

	/**
	 * @param durationTransSeconds the durationTransSeconds to set
	 */
	public void setDurationTransSeconds(final Integer durationTransSeconds) {
		this.durationTransSeconds = durationTransSeconds;
	}

	/**
	 * @return the durationDiffSeconds
	 */
	public Integer getDurationDiffSeconds() {
		return durationDiffSeconds;
	}

	/**
	 * @param durationDiffSeconds the durationDiffSeconds to set
	 */
	public void setDurationDiffSeconds(final Integer durationDiffSeconds) {
		this.durationDiffSeconds = durationDiffSeconds;
	}

	/**
	 * @return the calcReward
	 */
	public Double getCalcReward() {
		return calcReward;
	}

	/**
	 * @param calcReward the calcReward to set
	 */
	public void setCalcReward(final Double calcReward) {
		this.calcReward = calcReward;
	}

	/**
	 * @return the transReward
	 */
	public Double getTransReward() {
		return transReward;
	}

	/**
	 * @param transReward the transReward to set
	 */
	public void setTransReward(final Double transReward) {
		this.transReward = transReward;
	}

	/**
	 * @return the diffReward
	 */
	public Double getDiffReward() {
		return diffReward;
	}

	/**
	 * @param diffReward the diffReward to set
	 */
	public void setDiffReward(final Double diffReward) {
		this.diffReward = diffReward;
	}

	/**
	 * @return the rewardKm
	 */
	public Double getRewardKm() {
		return rewardKm;
	}

	/**
	 * @param rewardKm the rewardKm to set
	 */
	public void setRewardKm(final Double rewardKm) {
		this.rewardKm = rewardKm;
	}

	/**
	 * @return the rewardHour
	 */
	public Double getRewardHour() {
		return rewardHour;
	}

	/**
	 * @param rewardHour the rewardHour to set
	 */
	public void setRewardHour(final Double rewardHour) {
		this.rewardHour = rewardHour;
	}

	/**
	 * @return the flatRate
	 */
	public Double getFlatRate() {
		return flatRate;
	}

	/**
	 * @param flatRate the flatRate to set
	 */
	public void setFlatRate(final Double flatRate) {
		this.flatRate = flatRate;
	}

	/**
	 * @return the specialFlat
	 */
	public Double getSpecialFlat() {
		return specialFlat;
	}

	/**
	 * @param specialFlat the specialFlat to set
	 */
	public void setSpecialFlat(final Double specialFlat) {
		this.specialFlat = specialFlat;
	}

	/**
	 * @return the calcNight
	 */
	public Double getCalcNight() {
		return calcNight;
	}

	/**
	 * @param calcNight the calcNight to set
	 */
	public void setCalcNight(final Double calcNight) {
		this.calcNight = calcNight;
	}

	/**
	 * @return the transNight
	 */
	public Double getTransNight() {
		return transNight;
	}

	/**
	 * @param transNight the transNight to set
	 */
	public void setTransNight(final Double transNight) {
		this.transNight = transNight;
	}

	/**
	 * @return the diffNight
	 */
	public Double getDiffNight() {
		return diffNight;
	}

	/**
	 * @param diffNight the diffNight to set
	 */
	public void setDiffNight(final Double diffNight) {
		this.diffNight = diffNight;
	}

	/**
	 * @return the continuation
	 */
	public Double getContinuation() {
		return continuation;
	}

	/**
	 * @param continuation the continuation to set
	 */
	public void setContinuation(final Double continuation) {
		this.continuation = continuation;
	}

	/**
	 * @return the continuationType
	 */
	public MeritContinuationType getContinuationType() {
		return continuationType;
	}

	/**
	 * @param continuationType the continuationType to set
	 */
	public void setContinuationType(final MeritContinuationType continuationType) {
		this.continuationType = continuationType;
	}

	/**
	 * @return the tourId
	 */
	public Long getTourId() {
		return tourId;
	}

	/**
	 * @param tourId the tourId to set
	 */
	public void setTourId(final Long tourId) {
		this.tourId = tourId;
	}

	/**
	 * @return the workingTimes
	 */
	public DelivererWageStatisticDataWorkingTimeDto[] getWorkingTimes() {
		// Returns the internal array, not a copy. Returns null when it was never set.
		return workingTimes;
	}

	/**
	 * @param workingTimes the workingTimes to set
	 */
	public void setWorkingTimes(final DelivererWageStatisticDataWorkingTimeDto[] workingTimes) {
		// Stores the reference as given, with no copy and no null check.
		this.workingTimes = workingTimes;
	}

	/**
	 * @return the usedSource
	 */
	public MeritSource getUsedSource() {
		return usedSource;
	}

	/**
	 * @param usedSource the usedSource to set
	 */
	public void setUsedSource(final MeritSource usedSource) {
		this.usedSource = usedSource;
	}

	/**
	 * @return the continuationSeconds
	 */
	public Integer getContinuationSeconds() {
		return continuationSeconds;
	}

	/**
	 * @param continuationSeconds the continuationSeconds to set
	 */
	public void setContinuationSeconds(final Integer continuationSeconds) {
		this.continuationSeconds = continuationSeconds;
	}

	/**
	 * @return the month
	 */
	public DelivererWageStatisticDataMonthDto getMonth() {
		return month;
	}

	/**
	 * @param month the month to set
	 */
	public void setMonth(final DelivererWageStatisticDataMonthDto month) {
		// If the month's datas contain this entry, the two refer to each other, so code following
		// both links must stop on its own.
		this.month = month;
	}

}
