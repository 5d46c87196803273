/*
 * Represents one answer to the routing problem: each Resource is mapped to its Tour, and locations
 * left unassigned go in rest. calcCost adds up the per-criterion costs of all tours. getClone
 * copies the tours but not rest. toString gives a one-line summary of location count, rest count,
 * tour count and total cost.
 */
package de.alrevio.logistic.vrp;

import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.util.LogisticServicesUtil;
import de.alrevio.util.NumericUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.StringUtil;

public class Solution {

    private Map<Resource, Tour> tourMap = new HashMap<Resource, Tour>();
    private Collection<Location> rest;

    public Double[] calcCost() {
        // Starts with one zero per CriteriaType. Each tour's cost array must be at least that long
        // and have no null entries, or the sum throws.
        Double[] cost = LogisticServicesUtil.createDoubleArray(CriteriaType.values().length, 0d);
        for (Tour t : tourMap.values()) {
            Double[] c = t.getCost();
            for (int i = 0; i < cost.length; i++) {
                cost[i] = c[i] + cost[i];
            }
        }
        return cost;
    }

    public Map<Resource, Tour> getTourMap() {
        return tourMap;
    }

    public Collection<Location> getRest() {
        // Created lazily as a HashSet, so an unset rest reads as empty instead of null.
        if (rest == null) {
            rest = new HashSet<>();
        }
        return rest;
    }

    public void setRest(Collection<Location> rest) {
        this.rest = rest;
    }

    public Solution getClone() {
        // Each tour gets its own list through Tour.getClone, but the Resource keys are shared.
        // rest is not copied, so the clone's rest starts empty.
        Solution clone = new Solution();
        for (Resource r : getTourMap().keySet()) {
            Tour t = getTourMap().get(r);
            clone.getTourMap().put(r, t.getClone());
        }
        return clone;
    }

    /**
     * @return a debug print of this solution
     */
    public String toString() {
        List<String> list = new ArrayList<String>();
        // The set merges Location objects that appear in several tours, such as a shared start
        // point. Location has no equals override, so only the same object is merged. Size is the
        // distinct tour locations plus the rest count.
        Set<Location> ls = new HashSet<Location>();
        for (Resource r : getTourMap().keySet()) {
            Tour tour = getTourMap().get(r);
            ls.addAll(tour.getLocations());
        }
        list.add("Size: " + (ls.size() + getRest().size()));
        list.add("Rest: " + getRest().size());
        list.add("Tour: " + getTourMap().size());
        String cs = "";
        for (Double d : calcCost()) {
            if (cs.length() != 0) {
                cs += "/";
            }
            cs += NumericUtil.getDoubleValue(d);
        }
        list.add("Cost: " + cs);
        return StringUtil.implode(list, ", ");
    }
}
