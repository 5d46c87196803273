/*
 * Declares a link model that joins one offer to one tour, with a getter and a setter for each end.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.TourModel;

public interface OfferTourRelationModel extends Model {

    OfferModel getOffer();
    void setOffer(OfferModel offer);
    
    TourModel getTour();
    void setTour(TourModel tour);
}
