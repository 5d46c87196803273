/*
 * Declares a stop history entry model: the stop it belongs to, tour and deliverer as plain
 * strings, work type, logged-in user, date and change type, each as a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WorkType;

import java.util.Date;

public interface StopHistoryModel extends Model
{
    // Stop
    public StopModel getStop();

    public void setStop(StopModel stop);

    // Tour
    public String getTour();

    public void setTour(String tour);

    // Deliverer
    public String getDeliverer();

    public void setDeliverer(String deliverer);

    // WorkType
    public WorkType getWorkType();

    public void setWorkType(WorkType workType);

    // LoginUser
    public UserModel getLoginUser();

    public void setLoginUser(UserModel loginUser);

    /**
     * These accessors omit the public modifier, which interface methods have implicitly.
     */
    Date getDate();

    void setDate(Date date);

    HistoryChangeType getHistoryChangeType();

    void setHistoryChangeType(HistoryChangeType historyChangeType);

}
