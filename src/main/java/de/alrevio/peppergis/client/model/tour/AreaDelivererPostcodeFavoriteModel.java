/*
 * Interface for a postcode favorite of an area deliverer, giving get and set access to its
 * country, its postcode string and its linked AreaDelivererModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.international.country.Country;

public interface AreaDelivererPostcodeFavoriteModel extends Model {

    Country getCountry();

    void setCountry(Country country);

    String getPostcode();

    void setPostcode(String postcode);

    AreaDelivererModel getAreaDeliverer();

    void setAreaDeliverer(AreaDelivererModel areaDeliverer);

}
