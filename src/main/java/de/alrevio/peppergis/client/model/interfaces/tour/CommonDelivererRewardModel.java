package de.alrevio.peppergis.client.model.interfaces.tour;

/**
 * Pay rates tied to the inherited start time: per hour, per kilometre for each travel mode, and
 * flat day or month amounts.
 */
public interface CommonDelivererRewardModel extends DelivererStartTimeBasedModel{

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
	 * Daily cap in whole hours, while the other time fields are in minutes.
	 */
	Integer getMaxDayWorkingHours();
	void setMaxDayWorkingHours(Integer maxDayWorkingHours);
}
