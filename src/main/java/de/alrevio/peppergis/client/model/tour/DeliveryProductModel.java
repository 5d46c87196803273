/*
 * Client model contract holding a Product value and a DeliveryRoundModel reference, each with a
 * getter and setter.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.Product;

public interface DeliveryProductModel extends Model {

	public Product getProduct();

	public void setProduct(Product product);

	public DeliveryRoundModel getDeliveryRound();

	public void setDeliveryRound(DeliveryRoundModel deliveryRound);

}
