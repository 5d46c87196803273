/*
 * Declares a model contract that extends Model and pairs an area object with seven per-weekday
 * delivery round relation slots and a collection of replacement entries; each slot has its own
 * getter and setter, and the replacements are reached only through the count, iteration, mutation
 * and query methods declared here.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface AreaDeliveryRoundModel extends Model {

    DeliveryRoundRelationModel getMonday();

    void setMonday(DeliveryRoundRelationModel monday);

    DeliveryRoundRelationModel getTuesday();

    void setTuesday(DeliveryRoundRelationModel tuesday);

    DeliveryRoundRelationModel getWednesday();

    void setWednesday(DeliveryRoundRelationModel wednesday);

    DeliveryRoundRelationModel getThursday();

    void setThursday(DeliveryRoundRelationModel thursday);

    DeliveryRoundRelationModel getFriday();

    void setFriday(DeliveryRoundRelationModel friday);

    DeliveryRoundRelationModel getSaturday();

    void setSaturday(DeliveryRoundRelationModel saturday);

    DeliveryRoundRelationModel getSunday();

    void setSunday(DeliveryRoundRelationModel sunday);

    int countReplacements();

    /**
     * Gives a one-pass Iterator; iterableReplacements below returns an Iterable, which can be used
     * directly in a for-each loop.
     */
    Iterator<AreaDeliveryRoundReplacementModel> iterateReplacements();

    Iterable<AreaDeliveryRoundReplacementModel> iterableReplacements();

    void addReplacement(AreaDeliveryRoundReplacementModel replacement);

    void removeReplacement(AreaDeliveryRoundReplacementModel replacement);

    void clearReplacements();

    boolean isReplacementsEmpty();

    boolean containsReplacement(AreaDeliveryRoundReplacementModel replacement);

    /**
     * Reports whether the replacement collection has been initialized, separately from whether it
     * holds entries.
     */
    boolean isReplacementsInitialized();

    /**
     * Links this weekday schedule to the area object model it belongs to.
     */
    AreaObjectModel getAreaObject();

    void setAreaObject(AreaObjectModel areaObject);

}
