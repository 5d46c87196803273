package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;

/**
 * Model Interface für SubscriptionSortOrder
 *
 */
public interface SubscriptionSortOrderModel extends Model {

	/**
	 * @return Attribut <code>value</code>
	 */
	Integer getValue ();

	/**
	 * Setzt Attribut <code>value</code>
	 * @param value
	 */
	void setValue (Integer value);
	
	/**
	 * @return Attribut <code>vehicle</code>
	 */
	RouteVehicleType getVehicle ();
	
	/**
	 * Setzt Attribut <code>vehicle</code>
	 * @param vehicle
	 */
	void setVehicle (RouteVehicleType vehicle);
	
	/**
	 * @return Attribut <code>deliveryRound</code>
	 */
	DeliveryRoundModel getDeliveryRound ();
	
	/**
	 * Setzt Attribut <code>deliveryRound</code>
	 * @param deliveryRound
	 */
	void setDeliveryRound (DeliveryRoundModel deliveryRound);
	
	/**
	 * @return Attribut <code>subscription</code>
	 */
	SubscriptionModel getSubscription ();
	
	/**
	 * Setzt Attribut <code>subscription</code>
	 * @param subscription
	 */
	void setSubscription (SubscriptionModel subscription);
}
