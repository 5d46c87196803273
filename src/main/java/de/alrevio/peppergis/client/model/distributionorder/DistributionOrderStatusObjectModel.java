/*
 * Declares the get/set contract for one status entry of a distribution order: the status value, a
 * set date and an action date, the owning distribution order, a user and a system flag. getSystem
 * returns a Boolean, so null is possible and unboxing needs a check.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.util.Date;

/**
 * Client model of a status entry of a distribution order.
 */
public interface DistributionOrderStatusObjectModel extends Model {

	DistributionOrderStatus getStatus();

	void setStatus(DistributionOrderStatus status);

	Date getSetDate();

	void setSetDate(Date setDate);

	Date getActionDate();

	void setActionDate(Date actionDate);

	DistributionOrderModel getDistributionOrder();

	void setDistributionOrder(DistributionOrderModel distributionOrder);

	UserModel getUser();

	void setUser(UserModel user);

	Boolean getSystem();

	void setSystem(Boolean system);
}
