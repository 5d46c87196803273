/*
 * Groups the records of one day into blocks keyed by record type and adds up their figures. Most
 * totals take an optional set of sources. A null set counts every block; otherwise only blocks
 * whose source is in the set count. The overloads without parameters pass null. Night surcharge
 * minutes, special flat, distances, unrounded wage and continuation hours always cover all blocks.
 * Day-level costs, rewards, rates and estimates are stored as set and are not derived from the
 * blocks. Days sort by their date triple.
 */
package de.alrevio.peppergis.dto.merit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.datatypes.Tripel;

/**
 * Einzelner Merit-Tag. In diesem DTO werden alle Aufzeichnungen eines einzelnen Tages in Blöcke unterteilt.
 *
 * @param <T> Erlaubte Aufzeichnung-Typen für den Tag
 */
public class MeritDayDto<T extends Serializable> implements Serializable,
		Comparable<MeritDayDto<T>> {
	private static final long serialVersionUID = 1607869386755395552L;
	/**
	 * compareTo relies on this triple, so it must be set on both days being compared.
	 */
	private Tripel<Integer, Integer, Integer> day;
	private int flatDay;
	private MeritContinuationType continuationType;
	/**
	 * Starts empty, so every total is 0 until blocks are added. setBlocks must not receive null,
	 * because every total iterates this map.
	 */
	private Map<T,MeritBlockDto> blocks = new HashMap<T,MeritBlockDto>();
	private int hourReward;
	private float nightSurchargePercentage;
	/**
	 * These are stored values, separate from getTotalPerCarKilometer and getTotalPerBikeKilometer,
	 * which sum the blocks' own rewards.
	 */
	private int perCarKilometer;
	private int perBikeKilometer;
	private int dayCost;
	private int dayMonthFlatCost;
	private int dayReward;
	private int dayMonthFlatReward;
	private int estimatedWorkingMinutes;
	private int estimatedDayFlat;
	
	public Tripel<Integer, Integer, Integer> getDay() {
		return day;
	}

	public void setDay(Tripel<Integer, Integer, Integer> day) {
		this.day = day;
	}

	public int getFlatDay() {
		return flatDay;
	}

	public void setFlatDay(int flatDay) {
		this.flatDay = flatDay;
	}

	@Override
	public int compareTo(MeritDayDto<T> o) {
		// Ordering depends only on the day triple. Blocks and amounts play no part.
		return getDay().compareTo(o.getDay());
	}

	public MeritContinuationType getContinuationType() {
		return continuationType;
	}

	public void setContinuationType(MeritContinuationType continuationType) {
		this.continuationType = continuationType;
	}

	public int getHourReward() {
		return hourReward;
	}

	public void setHourReward(int hourReward) {
		this.hourReward = hourReward;
	}
	
	public float getNightSurchargePercentage() {
		return nightSurchargePercentage;
	}
	
	public void setNightSurchargePercentage(float nightSurchargePercentage) {
		this.nightSurchargePercentage = nightSurchargePercentage;
	}

	public int getPerCarKilometer() {
		return perCarKilometer;
	}

	public void setPerCarKilometer(int perCarKilometer) {
		this.perCarKilometer = perCarKilometer;
	}

	public int getPerBikeKilometer() {
		return perBikeKilometer;
	}

	public void setPerBikeKilometer(int perBikeKilometer) {
		this.perBikeKilometer = perBikeKilometer;
	}
	
	public int getDayCost() {
		return dayCost;
	}

	public void setDayCost(int dayCost) {
		this.dayCost = dayCost;
	}

	public int getDayMonthFlatCost() {
		return dayMonthFlatCost;
	}

	public void setDayMonthFlatCost(int dayMonthFlatCost) {
		this.dayMonthFlatCost = dayMonthFlatCost;
	}

	public int getDayReward() {
		return dayReward;
	}

	public void setDayReward(int dayReward) {
		this.dayReward = dayReward;
	}

	public int getDayMonthFlatReward() {
		return dayMonthFlatReward;
	}

	public void setDayMonthFlatReward(int dayMonthFlatReward) {
		this.dayMonthFlatReward = dayMonthFlatReward;
	}

	public int getEstimatedDayFlat() {
		return estimatedDayFlat;
	}

	public void setEstimatedDayFlat(int estimatedDayFlat) {
		this.estimatedDayFlat = estimatedDayFlat;
	}

	public void setBlocks(Map<T, MeritBlockDto> blocks) {
		this.blocks = blocks;
	}

	public int getEstimatedWorkingMinutes() {
		return estimatedWorkingMinutes;
	}

	public void setEstimatedWorkingMinutes(int estimatedWorkingMinutes) {
		this.estimatedWorkingMinutes = estimatedWorkingMinutes;
	}

	public Map<T,MeritBlockDto> getBlocks() {
		return blocks;
	}
	
	public int getMinutesWorked() {
		return getMinutesWorked(null);
	}
	
	public int getMinutesWorked(final Set<MeritSource> sourceSet) {
		int minutes = 0;
		// A block counts when no filter is given or when its source is in the set. For example,
		// with a block of source X worth 120 minutes and one of source Y worth 60, the set {X}
		// gives 120 and null gives 180.
		for (MeritBlockDto block : blocks.values()) {
			if (sourceSet != null && !sourceSet.contains(block.getSource()))
				continue;
			minutes += block.getMinutesWorked();
		}
		return minutes;
	}
	
	/**
	 * Same as getTotalHourWage(null): the hour wage of every block.
	 */
	public int getTotalHourWageBySum() {
		return getTotalHourWage(null);
	}
	
	public double getTotalUnroundedWage() {
		double totalWage = 0;
		for (MeritBlockDto block : blocks.values()) {
			totalWage += block.getTotalUnroundedWage();
		}
		
		// The flat day amount is added once per day on top of the block wages. Blocks of 10.5 and
		// 20.25 with a flat day of 5 give 35.75. No other total here includes the flat day.
		return totalWage+getFlatDay();
	}
	
	public int getTotalHourWage(final Set<MeritSource> sourceSet) {
		int wage = 0;
		for (MeritBlockDto block : blocks.values()) {
			if (sourceSet != null && !sourceSet.contains(block.getSource()))
				continue;
			wage += block.getHourWage();
		}
		
		return wage;
	}
	
	public int getTotalNightSurcharge() {
		return getTotalNightSurcharge(null);
	}
	
	public int getTotalNightSurcharge(final Set<MeritSource> sourceSet) {
		int wage = 0;
		for (MeritBlockDto block : blocks.values()) {
			if (sourceSet != null && !sourceSet.contains(block.getSource()))
				continue;
			wage += block.getNightSurcharge();
		}
		
		return wage;
	}
	
	public int getTotalPerCarKilometer() {
		return getTotalPerCarKilometer(null);
	}
	
	public int getTotalPerCarKilometer(final Set<MeritSource> sourceSet) {
		int wage = 0;
		for (MeritBlockDto block : blocks.values()) {
			if (sourceSet != null && !sourceSet.contains(block.getSource()))
				continue;
			// Each block's reward is already rounded to whole kilometers, so rounding happens per
			// block before summing.
			wage += block.getTotalPerCarKilometer();
		}
		
		return wage;
	}

	public int getTotalPerBikeKilometer() {
		return getTotalPerBikeKilometer(null);
	}
	
	public int getTotalPerBikeKilometer(final Set<MeritSource> sourceSet) {
		int wage = 0;
		for (MeritBlockDto block : blocks.values()) {
			if (sourceSet != null && !sourceSet.contains(block.getSource()))
				continue;
			wage += block.getTotalPerBikeKilometer();
		}
		
		return wage;
	}

	/**
	 * Counts every block. There is no source-filtered variant.
	 */
	public int getNightSurchargeMinutes() {
		int wage = 0;
		for (MeritBlockDto block : blocks.values()) {
			wage += block.getNightSurchargeMinutes();
		}
		
		return wage;
	}

	public int getBikeMeters(final boolean kiloMeterRounded) {
		int wage = 0;
		for (MeritBlockDto block : blocks.values()) {
			int bikeMeters = block.getBikeMeters();
			// Rounding is applied per block, not to the sum. Blocks of 2500 m and 1200 m give 3000
			// + 2000 = 5000 when rounded and 3700 when not. Exact multiples of 1000 stay
			// unchanged.
			if ( kiloMeterRounded && bikeMeters % 1000 != 0) {
				bikeMeters = ((bikeMeters / 1000) + 1) * 1000;
			}
			wage += bikeMeters;
		}
		
		return wage;
	}

	public int getCarMeters(final boolean kiloMeterRounded) {
		int wage = 0;
		for (MeritBlockDto block : blocks.values()) {
			int carMeters = block.getCarMeters();
			// Uses the same per-block rounding as the bike distance.
			if ( kiloMeterRounded && carMeters % 1000 != 0) {
				carMeters = ((carMeters / 1000) + 1) * 1000;
			}
			wage += carMeters;
		}
		
		return wage;
	}

	public int getWageContinuation() {
		return getWageContinuation(null);
	}
	
	public int getWageContinuation(final Set<MeritSource> sourceSet) {
		int wage = 0;
		for (MeritBlockDto block : blocks.values()) {
			if (sourceSet != null && !sourceSet.contains(block.getSource()))
				continue;
			wage += block.getWageContinuation();
		}
		
		return wage;
	}

	public int getWageContinuationMinutes() {
		return getWageContinuationMinutes(null);
	}
	
	public int getWageContinuationMinutes(final Set<MeritSource> sourceSet) {
		int wage = 0;
		for (MeritBlockDto block : blocks.values()) {
			if (sourceSet != null && !sourceSet.contains(block.getSource()))
				continue;
			wage += block.getWageContinuationMinutes();
		}
		
		return wage;
	}

	public int getMinutesPaused() {
		return getMinutesPaused(null);
	}
	
	public int getMinutesPaused(final Set<MeritSource> sourceSet) {
		int minutes = 0;
		for (MeritBlockDto block : blocks.values()) {
			if (sourceSet != null && !sourceSet.contains(block.getSource()))
				continue;
			minutes += block.getMinutesPaused();
		}
		return minutes;
	}

	/**
	 * Counts every block, whatever its source.
	 */
	public int getTotalSpecialFlat() {
		int wage = 0;
		for (MeritBlockDto block : blocks.values()) {
			wage += block.getSpecialFlat();
		}
		
		return wage;
	}

	public double getWageContinuationHours(boolean sumRounded) {
		// wahlweise Summe der auf zwei Nachkommastellen gerundeten Stunden oder ungerundete Summe
		double dHours = 0;
		long hours=0;
		for (MeritBlockDto block : blocks.values()) {
			final double hoursWorked = block.getWageContinuationHours();
			dHours = dHours + hoursWorked;
			// Each block's hours are rounded to hundredths before they are added. For example,
			// 1.234 and 1.234 give 123 + 123 = 246, which returns 2.46, while the unrounded sum is
			// 2.468.
			hours = hours + Math.round(hoursWorked*100);
		}
		
		// Dividing by 100.0 turns the count of hundredths back into hours and keeps the fraction.
		return sumRounded?hours/100.0:dHours;
	}
}
