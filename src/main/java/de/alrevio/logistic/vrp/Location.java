/*
 * Describes a point the routing solver must visit, with an int id, a coordinate, an access
 * coordinate that defaults to the coordinate, time windows and an attribute array indexed by
 * CriteriaType. The constructor turns open window bounds into Long.MIN_VALUE or Long.MAX_VALUE and
 * records the earliest start and latest end across all windows. The service duration comes from
 * the DURATION slot of the attributes. The self distance and duration measure the gap between the
 * coordinate and the access point.
 */
package de.alrevio.logistic.vrp;

import de.alrevio.logistic.LogisticRoute;
import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tupel;

public class Location {

    private int id;
    private Coordinate coordinate;
    private Coordinate access;
    private List<Tupel<Long, Long>> timeWindows;
    private Long earliestTime;
    private Long latestTime;
    private Double[] attributes;

    public Location(int id, Coordinate coordinate, Coordinate access) {
        this(id, coordinate, access, null, null);
    }

    /**
     * @param id
     *            location id
     * @param coordinate
     * @param access
     *            location accessGeom.
     * @param timeWindows
     *            Is tupel<earlest, lastest>, valid, if Tupel<null, null>
     * @param attributes
     */
    public Location(int id, Coordinate coordinate, Coordinate access, Collection<Tupel<Long, Long>> timeWindows, Double[] attributes) {
        this.id = id;
        this.coordinate = coordinate;
        this.access = access == null ? coordinate : access;
        // A null collection becomes an immutable empty list, and earliestTime and latestTime then
        // stay null. The copy is shallow, so the loop below updates the caller's Tupel objects in
        // place.
        this.timeWindows = timeWindows == null ? Collections.<Tupel<Long, Long>> emptyList() : new ArrayList<>(timeWindows);
        // Missing attributes become a zero-filled array with one slot per CriteriaType. A given
        // array is stored as is and shared with the caller.
        if (attributes == null) {
            int size = CriteriaType.values().length;
            this.attributes = new Double[size];
            for (int i = 0; i < size; i++) {
                this.attributes[i] = 0D;
            }
        } else {
            this.attributes = attributes;
        }

        for (Tupel<Long, Long> tw : this.timeWindows) {
            if (tw.getElement1() == null) {
                tw.setElement1(Long.MIN_VALUE);
            }
            if (tw.getElement2() == null) {
                tw.setElement2(Long.MAX_VALUE);
            }
            // Example: windows (100, 200) and (50, null) become (100, 200) and (50,
            // Long.MAX_VALUE), which gives earliestTime 50 and latestTime Long.MAX_VALUE.
            if (earliestTime == null || tw.getElement1() < earliestTime) {
                earliestTime = tw.getElement1();
            }
            if (latestTime == null || tw.getElement2() > latestTime) {
                latestTime = tw.getElement2();
            }
        }

    }

    public double getServiceDuration() {
        Double d = attributes[CriteriaType.DURATION.getIndex()];
        // A null DURATION slot counts as zero service time.
        return d == null ? 0 : d;
    }
    
    public String toString() {
        return id + "/" + coordinate.toString();
    }

    public int getId() {
        return id;
    }

    public Coordinate getAccess() {
        return access;
    }

    public Double[] getAttributes() {
        return attributes;
    }

    public List<Tupel<Long, Long>> getTimeWindows() {
        return timeWindows;
    }

    public Long getEarliestTime() {
        return earliestTime;
    }

    public Long getLatestTime() {
        return latestTime;
    }

    /**
     * Distance between coordinate and access in metern
     */
    public double getSelfDistance() {
        // A null coordinate gives 0 instead of a distance computation.
        return coordinate == null ? 0 : GeoUtils.getDistanceInMeter(coordinate, access);
    }
    
    /**
     * Walking time between coordinate and access in seconds (5 km/h)
     */
    public double getSelfDuration() {
        return getSelfDistance() / LogisticRoute.TEMPOWITHFOOT;
    }
}
