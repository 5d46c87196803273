package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * One entry in a deliverer's limits history: maximum weight and distance valid from startTime,
 * with the editing user and the kind of change.
 */
public interface AreaDelivererMaxValueSetModel extends Model, CommonDelivererMaxValueSetModel {
    public AreaDelivererModel getDeliverer();

    /**
     * Deliverer these limits apply to.
     */
    public void setDeliverer(AreaDelivererModel deliverer);

    public Date getStartTime();

    /**
     * When this entry was created / is valid from
     */
    public void setStartTime(Date startTime);

    public Integer getMaximumWeight();

    /**
     * Maximum weight the <code>Deliverer</code> may transport
     */
    public void setMaximumWeight(Integer maximumWeight);

    public Integer getMaximumDistance();

    /**
     * Maximum distance the <code>Deliverer</code> may walk
     */
    public void setMaximumDistance(Integer maximumDistance);

    public UserModel getEditor();

    /**
     * User which created this entry / modified the values
     */
    public void setEditor(UserModel editor);

    public HistoryChangeType getHistoryChangeType();

    /**
     * Kind of change this history entry records.
     */
    public void setHistoryChangeType(HistoryChangeType historyChangeType);

}
