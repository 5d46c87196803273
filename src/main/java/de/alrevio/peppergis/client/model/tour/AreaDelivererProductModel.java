/*
 * Contract for a deliverer product entry with a product type, an active flag, its employment, the
 * editing user, a history change type and a start time, combining Model, ChangeHistoryModel and
 * StartTimeBasedModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;
import de.alrevio.peppergis.client.model.interfaces.tour.StartTimeBasedModel;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.Product;

import java.util.Date;

public interface AreaDelivererProductModel extends Model, ChangeHistoryModel, StartTimeBasedModel {

    public Product getType();
    public void setType(Product type);

    public Boolean getActive();
    public void setActive(Boolean active);

    /**
     * AreaDelivererProductModelImpl keeps the employment's product collection in step when this
     * link changes.
     */
    public AreaDelivererEmploymentModel getDelivererEmployment();
    public void setDelivererEmployment(AreaDelivererEmploymentModel delivererEmployment);

    public UserModel getEditor();
    public void setEditor(UserModel editor);

    public HistoryChangeType getHistoryChangeType();
    public void setHistoryChangeType(HistoryChangeType historyChangeType);

    public Date getStartTime();
    public void setStartTime(Date startTime);
}
