package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxSalaryModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * One entry in a deliverer's salary history: a value valid from startTime, with the editing user
 * and the kind of change.
 */
public interface AreaDelivererMaxSalaryModel extends Model, CommonDelivererMaxSalaryModel {
    public Double getValue();

    /**
     * Value of the salary to pay the <code>Deliverer</code>
     */
    public void setValue(Double value);

    public Date getStartTime();

    /**
     * When this entry was created / is valid from
     */
    public void setStartTime(Date startTime);

    public AreaDelivererModel getDeliverer();

    public void setDeliverer(AreaDelivererModel deliverer);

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
