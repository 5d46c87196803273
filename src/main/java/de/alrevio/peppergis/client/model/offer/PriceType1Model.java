package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;

/**
 * Declares a price type model that carries only a name.
 */
public interface PriceType1Model extends Model {

    String getName();
    void setName(String name);
    
}
