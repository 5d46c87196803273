/*
 * Declares a dated entry for a product entity: the creating user, a validFrom date, the entity it
 * belongs to and one delivery type for each of the seven weekdays.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType;

import java.util.Date;

public interface SubscriptionProductEntityHistoryModel extends Model{

	UserModel getUserCreate();
	void setUserCreate(UserModel userCreate);

	Date getValidFrom();
	void setValidFrom(Date validFrom);

	SubscriptionProductEntityModel getProductEntity();
	void setProductEntity(SubscriptionProductEntityModel productEntity);

	/**
	 * Each weekday has its own getter and setter pair, Monday through Sunday, so a full week is
	 * read by calling all seven; no collection or map form is declared.
	 */
	SubscriptionProductEntityDeliveryType getMonday();
	void setMonday(SubscriptionProductEntityDeliveryType monday);

	SubscriptionProductEntityDeliveryType getTuesday();
	void setTuesday(SubscriptionProductEntityDeliveryType tuesday);

	SubscriptionProductEntityDeliveryType getWednesday();
	void setWednesday(SubscriptionProductEntityDeliveryType wednesday);

	SubscriptionProductEntityDeliveryType getThursday();
	void setThursday(SubscriptionProductEntityDeliveryType thursday);

	SubscriptionProductEntityDeliveryType getFriday();
	void setFriday(SubscriptionProductEntityDeliveryType friday);

	SubscriptionProductEntityDeliveryType getSaturday();
	void setSaturday(SubscriptionProductEntityDeliveryType saturday);

	SubscriptionProductEntityDeliveryType getSunday();
	void setSunday(SubscriptionProductEntityDeliveryType sunday);
}
