/*
 * Holds one month of merit data: a sorted set of day entries plus month-level flat and reward
 * amounts, from which it derives month totals by looping over the days. Days are added through the
 * set returned by getDays, since there is no setter for it. Every total is recomputed on each
 * call, so it always reflects the current contents of the set. getSumBySum and
 * getTotalUnroundedWage both add the month flat and the month reward to a sum over the days.
 */
package de.alrevio.peppergis.dto.merit;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.util.datatypes.Tupel;

public class MeritMonthDto<T extends Serializable> implements Serializable {
	private static final long serialVersionUID = 6875711710533046855L;

	/**
	 * With no comparator, TreeSet orders by MeritDayDto's compareTo, and days that compare equal
	 * are kept only once.
	 */
	private SortedSet<MeritDayDto<T>> days = new TreeSet<MeritDayDto<T>>();
	private int monthFlat = 0;
	private int monthReward = 0;
	private int hourReward = 0;
	private Tupel<Integer, Integer> month;

	public SortedSet<MeritDayDto<T>> getDays() {
		return days;
	}

	/**
	 * @return the monthFlat
	 */
	public int getMonthFlat() {
		return monthFlat;
	}

	/**
	 * @param monthFlat
	 *            the monthFlat to set
	 */
	public void setMonthFlat(int monthFlat) {
		this.monthFlat = monthFlat;
	}

	public Tupel<Integer, Integer> getMonth() {
		return month;
	}

	public void setMonth(Tupel<Integer, Integer> month) {
		this.month = month;
	}

	public int getMonthReward() {
		return monthReward;
	}

	public void setMonthReward(int monthReward) {
		this.monthReward = monthReward;
	}

	public int getHourReward() {
		return hourReward;
	}

	public void setHourReward(int hourReward) {
		this.hourReward = hourReward;
	}

	/**
	 * Sum of the day costs of all days, excluding month flat.
	 * 
	 * @return the summed day costs
	 */
	public int getDayCostForMonth() {
		// An empty set of days yields 0.
		int hours = 0;
		for (MeritDayDto<T> day : days) {
			hours += day.getDayCost();
		}
		return hours;
	}

	public int getTotalMinutesWorked() {
		int minutes = 0;
		for (MeritDayDto<T> day : days) {
			minutes += day.getMinutesWorked();
		}
		return minutes;
	}

	public int getTotalDayRewardBySum() {
		int sum = 0;
		for (MeritDayDto<T> day : days) {
			// Each day adds six int parts, all in int arithmetic, so a very large total wraps
			// around without an error.
			sum += day.getFlatDay() + day.getTotalHourWageBySum()
					+ day.getTotalNightSurcharge()
					+ day.getTotalPerBikeKilometer()
					+ day.getTotalPerCarKilometer() + day.getTotalSpecialFlat();
		}
		return sum;
	}

	public int getSumBySum() {
		// Example: month flat 1000, month reward 200 and day totals of 3000 give 4200.
		return getMonthFlat() + getMonthReward() + getTotalDayRewardBySum();
	}

	public double getTotalUnroundedWage() {
		double sum = 0;
		for (MeritDayDto<T> day : days) {
			// Unlike getTotalDayRewardBySum, this takes one double per day instead of adding the
			// six int parts.
			sum += day.getTotalUnroundedWage();
		}
		return getMonthFlat() + getMonthReward() + sum;
	}
}
