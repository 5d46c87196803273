/*
 * Contract for a client model linking an offer to one delivery-information entry with an integer
 * quantity, exposed as getter and setter pairs.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;

public interface OfferDeliveryRelationModel extends Model {

	Integer getQuantity();

	void setQuantity(Integer quantity);

	OfferModel getOffer();

	void setOffer(OfferModel offer);

	OfferDeliveryInformationModel getOfferDeliveryInformation();

	void setOfferDeliveryInformation(OfferDeliveryInformationModel offerDeliveryInformationModel);

}
