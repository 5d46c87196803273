package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRewardModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Client model for a deliverer's reward settings, joining the Model contract with
 * CommonDelivererRewardModel. All numbers are boxed Double or Integer, so each may be null and
 * callers must check before unboxing. The deliverer getter and setter carry no Override, so that
 * link is declared here and not in CommonDelivererRewardModel. Editor and historyChangeType are
 * part of the same contract, as the interface declares them alongside the reward values.
 */
public interface DelivererRewardModel extends Model, CommonDelivererRewardModel {

    /**
     * getter for hourReward
     */
    @Override
    public Double getHourReward();

    /**
     * setter for hourReward
     */
    @Override
    public void setHourReward(Double hourReward);

    /**
     * getter for flatDayReward
     */
    @Override
    public Double getFlatDayReward();

    /**
     * setter for flatDayReward
     */
    @Override
    public void setFlatDayReward(Double flatDayReward);

    /**
     * getter for flatMonthReward
     */
    @Override
    public Double getFlatMonthReward();

    /**
     * setter for flatMonthReward
     */
    @Override
    public void setFlatMonthReward(Double flatMonthReward);

    /**
     * getter for maxDayWorkingHours
     */
    @Override
    public Integer getMaxDayWorkingHours();

    /**
     * setter for maxDayWorkingHours
     */
    @Override
    public void setMaxDayWorkingHours(Integer maxDayWorkingHours);

    /**
     * getter for kilometerRewardMotor
     */
    @Override
    public Double getKilometerRewardMotor();

    /**
     * setter for kilometerRewardMotor
     */
    @Override
    public void setKilometerRewardMotor(Double kilometerRewardMotor);

    /**
     * getter for kilometerRewardBike
     */
    @Override
    public Double getKilometerRewardBike();

    /**
     * setter for kilometerRewardBike
     */
    @Override
    public void setKilometerRewardBike(Double kilometerRewardBike);

    /**
     * getter for startTime
     */
    @Override
    public Date getStartTime();

    /**
     * setter for startTime
     */
    @Override
    public void setStartTime(Date startTime);

    /**
     * getter for weekWorkingHours
     */
    @Override
    public Integer getWeekWorkingHours();

    /**
     * setter for weekWorkingHours
     */
    @Override
    public void setWeekWorkingHours(Integer weekWorkingHours);

    /**
     * getter for monthReward
     */
    @Override
    public Double getMonthReward();

    /**
     * setter for monthReward
     */
    @Override
    public void setMonthReward(Double monthReward);

    /**
     * getter for deliverer
     */
    public DelivererModel getDeliverer();

    /**
     * setter for deliverer
     */
    public void setDeliverer(DelivererModel deliverer);

    /**
     * getter for editor
     */
    @Override
    public UserModel getEditor();

    /**
     * setter for editor
     */
    @Override
    public void setEditor(UserModel editor);

    /**
     * getter for historyChangeType
     */
    @Override
    public HistoryChangeType getHistoryChangeType();

    /**
     * setter for historyChangeType
     */
    @Override
    public void setHistoryChangeType(HistoryChangeType historyChangeType);

    /**
     * getter for rewardProtection
     */
    @Override
    public Double getRewardProtection();

    /**
     * setter for rewardProtection
     */
    @Override
    public void setRewardProtection(Double rewardProtection);

    /**
     * getter for rewardProtectionCoefficient
     */
    @Override
    public Double getRewardProtectionCoefficient();

    /**
     * setter for rewardProtectionCoefficient
     */
    @Override
    public void setRewardProtectionCoefficient(Double rewardProtectionCoefficient);

}
