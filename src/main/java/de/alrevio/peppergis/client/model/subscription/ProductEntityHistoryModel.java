/*
 * Declares the read and write contract for one history entry of a product entity. Each entry holds
 * the user who created it, the date it takes effect and the product entity it belongs to.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.type.ProductEntityDeliveryType;

import java.util.Date;

public interface ProductEntityHistoryModel extends Model {

	UserModel getUserCreate();

	void setUserCreate(UserModel userCreate);

	Date getValidFrom();

	void setValidFrom(Date validFrom);

	ProductEntityModel getProductEntity();

	void setProductEntity(ProductEntityModel productEntity);

	/**
	 * There is one getter and setter pair for each weekday from Monday to Sunday, and each pair
	 * holds the ProductEntityDeliveryType for that day.
	 */
	ProductEntityDeliveryType getMonday();

	void setMonday(ProductEntityDeliveryType monday);

	ProductEntityDeliveryType getTuesday();

	void setTuesday(ProductEntityDeliveryType tuesday);

	ProductEntityDeliveryType getWednesday();

	void setWednesday(ProductEntityDeliveryType wednesday);

	ProductEntityDeliveryType getThursday();

	void setThursday(ProductEntityDeliveryType thursday);

	ProductEntityDeliveryType getFriday();

	void setFriday(ProductEntityDeliveryType friday);

	ProductEntityDeliveryType getSaturday();

	void setSaturday(ProductEntityDeliveryType saturday);

	ProductEntityDeliveryType getSunday();

	void setSunday(ProductEntityDeliveryType sunday);


}
