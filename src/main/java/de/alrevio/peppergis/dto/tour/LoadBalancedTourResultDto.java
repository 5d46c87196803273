/*
 * Serializable container filled through plain setters with new-tour report strings, new tour ids,
 * assignment reports keyed by Long, a stop-to-tour mapping and unassigned stop ids. Only the two
 * report fields start non-null; the id, mapping and unassigned fields stay null until set, so
 * readers must check them.
 */
package de.alrevio.peppergis.dto.tour;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class LoadBalancedTourResultDto implements Serializable {

    private static final long serialVersionUID = 2483201039051449778L;

    /**
     * HashSet keeps no order and stores each identical report string once.
     */
    private Collection<String> newTourReports = new HashSet<String>();

    private Collection<Long> newTourIds;

    /**
     * Starts as an empty HashMap and the getter returns the live map, so callers may add entries
     * directly; serializing needs the Tupel values to be serializable.
     */
    private Map<Long, Tupel<String, Byte>> assignmentReports = new HashMap<Long, Tupel<String, Byte>>();

    // stop id -> tour id
    private Map<Long, Long> stopIdToTourIdMap;

    // stops that were not assigned to a tour
    private Collection<Long> unassignedStops;
    
    public Collection<String> getNewTourReports() {
        return newTourReports;
    }

    /**
     * Replaces the reference without copying; passing null makes the getter return null.
     */
    public void setNewTourReports(Collection<String> newTours) {
        this.newTourReports = newTours;
    }

    public Collection<Long> getNewTourIds() {
        return newTourIds;
    }

    public void setNewTourIds(Collection<Long> newTourIds) {
        this.newTourIds = newTourIds;
    }

    public Map<Long, Tupel<String, Byte>> getAssignmentReports() {
        return assignmentReports;
    }

    public void setAssignmentReports(Map<Long, Tupel<String, Byte>> assignments) {
        this.assignmentReports = assignments;
    }

    public Map<Long, Long> getStopIdToTourIdMap() {
        return stopIdToTourIdMap;
    }

    public void setStopIdToTourIdMap(Map<Long, Long> stopIdToTourIdMap) {
        this.stopIdToTourIdMap = stopIdToTourIdMap;
    }

    public Collection<Long> getUnassignedStops() {
        return unassignedStops;
    }

    public void setUnassignedStops(Collection<Long> unassignedStops) {
        this.unassignedStops = unassignedStops;
    }

}
