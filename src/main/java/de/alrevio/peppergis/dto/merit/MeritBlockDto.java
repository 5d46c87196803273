/*
 * Carries the figures of one block of a merit day. Time is kept in minutes and hours (worked,
 * paused, night and wage continuation), distances in meters with per-kilometer rates, and the
 * money amounts computed for them. Almost every value is stored exactly as set. The exception is
 * the distance rewards, which are derived on demand by rounding meters up to whole kilometers and
 * multiplying by the rate. MeritDayDto sums these figures across the blocks of a day and uses the
 * source to filter blocks.
 */
package de.alrevio.peppergis.dto.merit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeritBlockDto implements Serializable {
	private static final long serialVersionUID = 3379958942418189039L;
	private int nightSurchargeMinutes;
	private int minutesWorked;
	private int carMeters;
	private int bikeMeters;
	private int carRewardPerKilometer;
	private int bikeRewardPerKilometer;
	private int wageContinuation;
	private int wageContinuationMinutes;
	private int hourWage;
	private int nightSurcharge;
	private int hourReward;
	private int minutesPaused;
	/**
	 * May be null. getTimeEntries hides a null list behind an empty list.
	 */
	private List<TimeEntryDto> timeEntries;
	/**
	 * MeritDayDto compares this against a source set to include or skip the block in filtered
	 * totals.
	 */
	private MeritSource source;
	private float nightSurchargePercentage;
	private int specialFlat;
	/**
	 * MeritDayDto.getTotalUnroundedWage sums this across all blocks and then adds the day's flat
	 * amount.
	 */
	private double totalUnroundedWage;
	/**
	 * A boxed Double, so unlike the other hour fields, which default to 0, it can be null.
	 */
	private Double hoursWorked;
	/**
	 * The hour fields are stored independently of the matching minute fields, and nothing here
	 * keeps the two in step.
	 */
	private double nightSurchargesHours;
	private double hoursPaused;
	private double wageContinuationHours;
	
	public int getNightSurchargeMinutes() {
		return nightSurchargeMinutes;
	}
	
	public void setNightSurchargeMinutes(int nightSurcharge) {
		this.nightSurchargeMinutes = nightSurcharge;
	}
	
	public int getMinutesWorked() {
		return minutesWorked;
	}
	
	public void setMinutesWorked(int minutesWorked) {
		this.minutesWorked = minutesWorked;
	}
	
	public int getCarMeters() {
		return carMeters;
	}
	
	public void setCarMeters(int carMeters) {
		this.carMeters = carMeters;
	}
	
	public int getBikeMeters() {
		return bikeMeters;
	}
	
	public void setBikeMeters(int bikeMeters) {
		this.bikeMeters = bikeMeters;
	}
	
	public int getCarRewardPerKilometer() {
		return carRewardPerKilometer;
	}

	public void setCarRewardPerKilometer(int carRewardPerKilometer) {
		this.carRewardPerKilometer = carRewardPerKilometer;
	}

	public int getBikeRewardPerKilometer() {
		return bikeRewardPerKilometer;
	}

	public void setBikeRewardPerKilometer(int bikeRewardPerKilometer) {
		this.bikeRewardPerKilometer = bikeRewardPerKilometer;
	}

	public int getWageContinuation() {
		return wageContinuation;
	}
	
	public void setWageContinuation(int wageContinuation) {
		this.wageContinuation = wageContinuation;
	}
	
	public int getWageContinuationMinutes() {
		return wageContinuationMinutes;
	}
	
	public void setWageContinuationMinutes(int wageContinuationMinutes) {
		this.wageContinuationMinutes = wageContinuationMinutes;
	}
	
	public int getPerCarKilometer() {
		// Rounds up to whole kilometers. 2500 m gives 2 km plus one for the remainder, so 3 km.
		// 3000 m stays 3 km, and 0 m gives 0. With a rate of 30 per km, 2500 m yields 90.
		int carKilometers = carMeters / 1000;
		if (carMeters % 1000 != 0) {
			carKilometers++;
		}
		return carRewardPerKilometer * carKilometers;
	}
	
	public int getPerBikeKilometer() {
		// Uses the same round-up as the car distance, applied to the bike meters and rate.
		int bikeKilometers = bikeMeters / 1000;
		if (bikeMeters % 1000 != 0) {
			bikeKilometers++;
		}
		return bikeRewardPerKilometer * bikeKilometers;
	}

	public int getHourWage() {
		return hourWage;
	}
	
	public void setHourWage(int hourWage) {
		this.hourWage = hourWage;
	}
	
	public int getNightSurcharge() {
		return nightSurcharge;
	}
	
	public void setNightSurcharge(int nightSurcharge) {
		this.nightSurcharge = nightSurcharge;
	}
	
	public int getHourReward() {
		return hourReward;
	}
	
	public void setHourReward(int hourReward) {
		this.hourReward = hourReward;
	}
	
	public int getMinutesPaused() {
		return minutesPaused;
	}
	
	public void setMinutesPaused(int minutesPaused) {
		this.minutesPaused = minutesPaused;
	}
	/**
	 * es wird immer aufgerundet bis zum vollen Kilometer (solange es nicht haargenau ein voller Kilometer ist).
	 * @return Reward Car KM
	 */
	public int getTotalPerCarKilometer() {
		int meters = getCarMeters();
		// Gives the same result as getPerCarKilometer. MeritDayDto sums this variant.
		return getCarRewardPerKilometer() * (meters / 1000 + (meters % 1000 == 0 ? 0 : 1));
	}
	/**
	 * es wird immer aufgerundet bis zum vollen Kilometer (solange es nicht haargenau ein voller Kilometer ist).
	 * @return Reward Bike KM
	 */
	public int getTotalPerBikeKilometer() {
		int meters = getBikeMeters();
		// Gives the same result as getPerBikeKilometer, and it is the variant MeritDayDto sums.
		return getBikeRewardPerKilometer() * (meters / 1000 + (meters % 1000 == 0 ? 0 : 1));
	}
	
	public List<TimeEntryDto> getTimeEntries() {
		// When the field is null, each call returns a fresh empty list, so adding to that list
		// stores nothing in the block.
		return timeEntries == null ? new ArrayList<TimeEntryDto>() : timeEntries;
	}

	public void setTimeEntries(List<TimeEntryDto> timeEntries) {
		this.timeEntries = timeEntries;
	}

	public MeritSource getSource() {
		return source;
	}

	public void setSource(MeritSource source) {
		this.source = source;
	}

	public float getNightSurchargePercentage() {
		return nightSurchargePercentage;
	}

	public void setNightSurchargePercentage(float nightSurchargePercentage) {
		this.nightSurchargePercentage = nightSurchargePercentage;
	}

	public int getSpecialFlat() {
		return specialFlat;
	}

	public void setSpecialFlat(int specialFlat) {
		this.specialFlat = specialFlat;
	}

	public void setTotalUnroundedWage(double totalUnroundedWage) {
		this.totalUnroundedWage = totalUnroundedWage;
	}
	
	public double getTotalUnroundedWage() {
		return totalUnroundedWage;
	}

	public Double getHoursWorked() {
		return hoursWorked;
	}

	public void setHoursWorked(Double hoursWorked) {
		this.hoursWorked = hoursWorked;
	}

	public double getNightSurchargesHours() {
		return nightSurchargesHours;
	}

	public void setNightSurchargesHours(double nightSurchargeHours) {
		this.nightSurchargesHours = nightSurchargeHours;
	}

	public double getHoursPaused() {
		return hoursPaused;
	}

	public void setHoursPaused(double hoursPaused) {
		this.hoursPaused = hoursPaused;
	}

	public double getWageContinuationHours() {
		return wageContinuationHours;
	}

	public void setWageContinuationHours(double wageContinuationHours) {
		this.wageContinuationHours = wageContinuationHours;
	}
}
