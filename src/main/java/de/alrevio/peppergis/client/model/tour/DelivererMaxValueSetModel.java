/*
 * Declares the client contract for a deliverer's maximum value set: owning deliverer, start time,
 * maximum weight and distance, editor and history change type, each as a getter and setter pair,
 * on top of Model and CommonDelivererMaxValueSetModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public interface DelivererMaxValueSetModel extends Model, CommonDelivererMaxValueSetModel {

    public DelivererModel getDeliverer();

    public void setDeliverer(DelivererModel deliverer);

    public Date getStartTime();

    public void setStartTime(Date startTime);

    /**
     * Both limits are Integer, so null is a legal value for callers to handle.
     */
    public Integer getMaximumWeight();

    public void setMaximumWeight(Integer maximumWeight);

    public Integer getMaximumDistance();

    public void setMaximumDistance(Integer maximumDistance);

    public UserModel getEditor();

    public void setEditor(UserModel editor);

    public HistoryChangeType getHistoryChangeType();

    public void setHistoryChangeType(HistoryChangeType historyChangeType);
}
