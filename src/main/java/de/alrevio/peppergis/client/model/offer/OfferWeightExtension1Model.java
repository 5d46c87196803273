/*
 * Declares a weight-based pricing entry: a name, a delivery type, a minimum weight as Double, a
 * price type and a price as Integer, each with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;

public interface OfferWeightExtension1Model extends Model {

    String getName();
    void setName(String name);
    DeliveryType1Model getDeliveryType();
    void setDeliveryType(DeliveryType1Model deliveryType);
    Double getMinWeight();
    void setMinWeight(Double minWeight);
    PriceType1Model getPriceType();
    void setPriceType(PriceType1Model priceType);
    Integer getPrice();
    void setPrice(Integer price);
    
}
