/*
 * Declares a model that pairs one area object with one subscription filter.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

public interface SubscriptionFilterAreaRelationModel extends Model{
    AreaObjectModel getAreaObject();

    void setAreaObject(AreaObjectModel areaObject);


    SubscriptionFilterModel getSubscriptionFilter();

    /**
     * The implementation removes this relation from the previous filter's collection and adds it
     * to the new filter's collection.
     */
    void setSubscriptionFilter(SubscriptionFilterModel subscriptionFilter);
}
