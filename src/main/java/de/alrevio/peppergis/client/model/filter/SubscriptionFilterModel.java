/*
 * Declares the client model of a subscription filter: a name and number, weekday flags, a delivery
 * type, a start and end date, an attribute value filter, a modifiable flag and a collection of
 * area relations. The relation collection is kept in step from the relation's side, because
 * setting a relation's subscription filter calls remove on the old filter and add on the new one.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;

import java.util.Date;
import java.util.Iterator;

public interface SubscriptionFilterModel extends Model{
    String getName();

    void setName(String name);


    String getSubscriptionNumber();

    void setSubscriptionNumber(String subscriptionNumber);


    Boolean getSubscriptionFilterAreaEnabled();

    void setSubscriptionFilterAreaEnabled(Boolean subscriptionFilterAreaEnabled);


    int countSubscriptionFilterAreaRelation();

    Iterator<SubscriptionFilterAreaRelationModel> iterateSubscriptionFilterAreaRelation();

    Iterable<SubscriptionFilterAreaRelationModel> iterableSubscriptionFilterAreaRelation();

    /**
     * A relation calls this on its new filter after its subscription filter is set, so both sides
     * of the link agree.
     */
    void addASubscriptionFilterAreaRelation(SubscriptionFilterAreaRelationModel subscriptionFilterAreaRelation);

    /**
     * A relation calls this on its previous filter before switching to another filter or to null.
     */
    void removeASubscriptionFilterAreaRelation(SubscriptionFilterAreaRelationModel subscriptionFilterAreaRelation);

    void clearSubscriptionFilterAreaRelation();

    boolean isSubscriptionFilterAreaRelationEmpty();

    boolean containsASubscriptionFilterAreaRelation(SubscriptionFilterAreaRelationModel subscriptionFilterAreaRelation);

    boolean isSubscriptionFilterAreaRelationInitialized();

    Boolean getMonday();

    void setMonday(Boolean monday);


    Boolean getTuesday();

    void setTuesday(Boolean tuesday);


    Boolean getWednesday();

    void setWednesday(Boolean wednesday);


    Boolean getThursday();

    void setThursday(Boolean thursday);


    Boolean getFriday();

    void setFriday(Boolean friday);


    Boolean getSaturday();

    void setSaturday(Boolean saturday);


    Boolean getSunday();

    void setSunday(Boolean sunday);


    SubscriptionDeliveryType getDeliveryType();

    void setDeliveryType(SubscriptionDeliveryType deliveryType);


    Date getStartDate();

    void setStartDate(Date startDate);


    Date getEndDate();

    void setEndDate(Date endDate);


    AttributeValueFilterModel getAttributeValueFilter();

    void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter);


    Boolean getModifiable();

    void setModifiable(Boolean modifiable);
}
