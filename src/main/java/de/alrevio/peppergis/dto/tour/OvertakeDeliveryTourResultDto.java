/*
 * Serializable result holder whose four sorted sets start empty and have no setters, so producers
 * fill them through the getters, which return the live sets. The string sets sort naturally; the
 * Tripel sets use natural ordering too, so a non-Comparable Tripel throws ClassCastException on
 * insertion.
 */
package de.alrevio.peppergis.dto.tour;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class OvertakeDeliveryTourResultDto implements Serializable {

    private static final long serialVersionUID = -8483437268626929349L;

    private SortedSet<String> toursWithoutDeliverer = new TreeSet<String>();

    /**
     * Each element pairs a String with a sorted set of strings and a sorted set of string pairs;
     * elements comparing equal are stored once.
     */
    private SortedSet<Tripel<String, SortedSet<String>, SortedSet<Tupel<String, String>>>> toursWithMultipleObjects = new TreeSet<Tripel<String, SortedSet<String>, SortedSet<Tupel<String, String>>>>();

    private SortedSet<String> existingSingleStops = new TreeSet<String>();

    private SortedSet<Tripel<String, SortedSet<String>, SortedSet<Tupel<String, String>>>> toursWithMultiplePois = new TreeSet<Tripel<String, SortedSet<String>, SortedSet<Tupel<String, String>>>>();

    public SortedSet<String> getToursWithoutDeliverer() {
        return toursWithoutDeliverer;
    }

    public SortedSet<Tripel<String, SortedSet<String>, SortedSet<Tupel<String, String>>>> getToursWithMultipleObjects() {
        return toursWithMultipleObjects;
    }

    public SortedSet<String> getExistingSingleStops() {
        return existingSingleStops;
    }

    public SortedSet<Tripel<String, SortedSet<String>, SortedSet<Tupel<String, String>>>> getToursWithMultiplePois() {
        return toursWithMultiplePois;
    }

}
