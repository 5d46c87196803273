/*
 * Declares the client model contract for an area deliverer's pay terms. It covers hourly, flat
 * day, flat month and flat area amounts, kilometer rates for motor and bike, working-hour limits,
 * reward protection, and history data such as editor and change type. Most accessors restate
 * members of CommonDelivererRewardModel with @Override. The flat area reward, the four per-piece
 * rewards and the owning deliverer are declared only here.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRewardModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public interface AreaDelivererRewardModel extends Model, CommonDelivererRewardModel{

    @Override
    Double getHourReward();

    @Override
    void setHourReward(Double hourReward);

    @Override
    Double getFlatDayReward();

    @Override
    void setFlatDayReward(Double flatDayReward);

    @Override
    Double getFlatMonthReward();

    @Override
    void setFlatMonthReward(Double flatMonthReward);

    Double getFlatAreaReward();

    void setFlatAreaReward(Double flatAreaReward);

    /**
     * Per-piece rewards are separate AreaDelivererPieceRewardModel objects, one each for
     * subscriptions, weekly papers, leaflets and letters, not plain Double amounts like the other
     * rewards.
     */
    AreaDelivererPieceRewardModel getSubscriptionPieceReward();

    void setSubscriptionPieceReward(
            AreaDelivererPieceRewardModel subscriptionPieceReward);

    AreaDelivererPieceRewardModel getWeeklyPaperPieceReward();

    void setWeeklyPaperPieceReward(
            AreaDelivererPieceRewardModel weeklyPaperPieceReward);

    AreaDelivererPieceRewardModel getLeafletPieceReward();

    void setLeafletPieceReward(
            AreaDelivererPieceRewardModel leafletPieceReward);

    AreaDelivererPieceRewardModel getLetterPieceReward();

    void setLetterPieceReward(AreaDelivererPieceRewardModel letterPieceReward);

    @Override
    Double getKilometerRewardMotor();

    @Override
    void setKilometerRewardMotor(Double kilometerRewardMotor);

    @Override
    Double getKilometerRewardBike();

    @Override
    void setKilometerRewardBike(Double kilometerRewardBike);

    @Override
    Date getStartTime();

    @Override
    void setStartTime(Date startTime);

    /**
     * Links the reward record back to the AreaDelivererModel it applies to. This link is also not
     * part of the common contract.
     */
    AreaDelivererModel getDeliverer();

    void setDeliverer(AreaDelivererModel deliverer);

    @Override
    Integer getMaxDayWorkingHours();

    @Override
    void setMaxDayWorkingHours(Integer maxDayWorkingHours);

    @Override
    Integer getWeekWorkingHours();

    @Override
    void setWeekWorkingHours(Integer weekWorkingHours);

    @Override
    Double getMonthReward();

    @Override
    void setMonthReward(Double monthReward);

    @Override
    UserModel getEditor();

    @Override
    void setEditor(UserModel editor);

    @Override
    HistoryChangeType getHistoryChangeType();

    @Override
    void setHistoryChangeType(HistoryChangeType historyChangeType);

    @Override
    Double getRewardProtection();

    @Override
    void setRewardProtection(Double rewardProtection);

    @Override
    Double getRewardProtectionCoefficient();

    @Override
    void setRewardProtectionCoefficient(Double rewardProtectionCoefficient);


}
