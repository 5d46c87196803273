/*
 * Interface for a piece reward model exposing a reward amount and a DelivererPieceRewardType, both
 * readable and settable.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.DelivererPieceRewardType;

public interface AreaDelivererPieceRewardModel extends Model {

    Double getReward();

    void setReward(Double reward);

    DelivererPieceRewardType getType();

    void setType(DelivererPieceRewardType type);

}
