/*
 * Declares a client model linking a deliverer employment to a service with an active flag, and
 * carries change history through an editor and a change type whose accessors are restated from
 * ChangeHistoryModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;
import de.alrevio.peppergis.type.HistoryChangeType;

public interface DelivererServiceModel extends Model, ChangeHistoryModel
{
ServiceModel getService();
void setService(ServiceModel service);
Boolean getActive();
void setActive(Boolean active);
DelivererEmploymentModel getDelivererEmployment();
void setDelivererEmployment(DelivererEmploymentModel delivererEmployment);
/**
 * Restated with the same signatures as in ChangeHistoryModel.
 */
@Override
UserModel getEditor();
@Override
void setEditor(UserModel editor);
@Override
HistoryChangeType getHistoryChangeType();
@Override
void setHistoryChangeType(HistoryChangeType historyChangeType);

}
