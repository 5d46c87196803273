/*
 * Reward entry of a deliverer: hourly, per-kilometer and flat day and month rewards, plus
 * working-hour limits, a month reward and reward protection values, with start-time and
 * change-history behaviour inherited.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;

public interface CommonDelivererRewardModel extends StartTimeBasedModel, ChangeHistoryModel {

	/**
	 * Kilometer rewards are kept per mode of travel (motor, foot, bike), so a distance payment
	 * must pick the rate that matches the mode used.
	 */
	Double getHourReward();
	Double getKilometerRewardMotor();
	Double getKilometerRewardFoot();
	Double getKilometerRewardBike();
	Double getFlatDayReward();
	Double getFlatMonthReward();

	void setHourReward(Double rewardPerHour);
	void setFlatDayReward(Double flatDayReward);
	void setFlatMonthReward(Double flatMonthReward);
	void setKilometerRewardBike(Double kilometerRewardBike);
	void setKilometerRewardFoot(Double kilometerRewardFoot);
	void setKilometerRewardMotor(Double kilometerRewardMotor);

	/**
	 * Hour limits are Integer while rewards are Double, so working hours here are whole numbers;
	 * every field is boxed and may be null.
	 */
	Integer getMaxDayWorkingHours();
	void setMaxDayWorkingHours(Integer maxDayWorkingHours);

	Integer getWeekWorkingHours();
	void setWeekWorkingHours(Integer weekWorkingHours);

	Double getMonthReward();
	void setMonthReward(Double monthReward);

	Double getRewardProtection();
	void setRewardProtection(Double rewardProtection);

	Double getRewardProtectionCoefficient();
	void setRewardProtectionCoefficient(Double rewardProtectionCoefficient);

}
