/*
 * Holds the findings that decide whether an activity period may be inserted into an area layer:
 * two sorted sets and four sorted maps, all keyed by triples of integers or pairs of such triples.
 * The getters return the live collections rather than copies, so a checker fills them directly
 * through the getters. isAllowed then reports true only when all six are empty. The class is
 * Serializable and all its contents are sorted collections.
 */
package de.alrevio.peppergis.area.layer;

import java.io.Serializable;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AreaLayerActivityPeriodInsertCheckDto implements Serializable {

    private static final long serialVersionUID = 8174189772211845683L;

    private SortedSet<Tripel<Integer, Integer, Integer>> futureParcelSetDates = new TreeSet<>();

    private SortedSet<Tripel<Integer, Integer, Integer>> objectionDates = new TreeSet<>();

    private SortedMap<Tripel<Integer, Integer, Integer>, SortedSet<String>> scheduledAreas = new TreeMap<>();

    private SortedMap<Tripel<Integer, Integer, Integer>, SortedSet<String>> tours = new TreeMap<>();

    /**
     * Keyed by a pair of integer triples rather than a single triple; each key maps to a sorted
     * set of string pairs.
     */
    private SortedMap<Tupel<Tripel<Integer, Integer, Integer>, Tripel<Integer, Integer, Integer>>, SortedSet<Tupel<String, String>>> regularDeliverers = new TreeMap<>();

    private SortedMap<Tripel<Integer, Integer, Integer>, SortedSet<String>> historyAreaTours = new TreeMap<>();

    public SortedSet<Tripel<Integer, Integer, Integer>> getFutureParcelSetDates() {
        return futureParcelSetDates;
    }

    public SortedSet<Tripel<Integer, Integer, Integer>> getObjectionDates() {
        return objectionDates;
    }

    public SortedMap<Tripel<Integer, Integer, Integer>, SortedSet<String>> getScheduledAreas() {
        return scheduledAreas;
    }

    public SortedMap<Tripel<Integer, Integer, Integer>, SortedSet<String>> getTours() {
        return tours;
    }

    public SortedMap<Tupel<Tripel<Integer, Integer, Integer>, Tripel<Integer, Integer, Integer>>, SortedSet<Tupel<String, String>>> getRegularDeliverers() {
        return regularDeliverers;
    }

    public SortedMap<Tripel<Integer, Integer, Integer>, SortedSet<String>> getHistoryAreaTours() {
        return historyAreaTours;
    }

    /**
     * Any entry in any of the six collections blocks the insert; for example, a single string in
     * one tours entry makes this return false.
     */
    public boolean isAllowed() {
        return futureParcelSetDates.isEmpty() && objectionDates.isEmpty() && scheduledAreas.isEmpty()
                && tours.isEmpty() && regularDeliverers.isEmpty() && historyAreaTours.isEmpty();
    }
}
