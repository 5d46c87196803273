/*
 * Declares the client model contract for a stop within an area tour part. A stop holds text
 * fields, links to two parcel models, a subscription and a letter, two points and several boxed
 * Integer values for ordering, duration and distance or time from the start. It extends only the
 * base model contract.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.util.geo.ImmutablePoint;

public interface AreaStopModel extends Model {

    String getName();

    void setName(String name);

    String getInformation();

    void setInformation(String information);

    AreaTourPartModel getAreaTourPart();

    void setAreaTourPart(AreaTourPartModel areaTourPart);

    ParcelModel getPoiParcel();

    void setPoiParcel(ParcelModel poiParcel);

    ParcelModel getParcel();

    void setParcel(ParcelModel parcel);

    SubscriptionModel getSubscription();

    void setSubscription(SubscriptionModel subscription);

    /**
     * Access location and location are separate ImmutablePoint values, each with its own getter
     * and setter.
     */
    ImmutablePoint getAccessLocation();

    void setAccessLocation(ImmutablePoint accessLocation);

    /**
     * Sort order, estimated duration and the from-start values are boxed Integers, so each can be
     * null.
     */
    Integer getSortOrder();

    void setSortOrder(Integer sortOrder);

    Integer getEstimatedDurationSeconds();

    void setEstimatedDurationSeconds(Integer estimatedDurationSeconds);

    Integer getMetersFromStart();

    void setMetersFromStart(Integer metersFromStart);

    Integer getSecondsFromStart();

    void setSecondsFromStart(Integer secondsFromStart);

    ImmutablePoint getLocation();

    void setLocation(ImmutablePoint location);

    LetterModel getLetter();

    void setLetter(LetterModel letter);

}
