/*
 * Builds a vehicle routing solution by greedy nearest insertion: each resource in turn grows one
 * tour, first taking a start stop and then adding the unassigned stop cheapest to reach from its
 * tour, at the position with the lowest tour cost that is still feasible. The
 * resource-to-locations map and the shared candidate set are the state passed between execute,
 * findNearest and insertNearest. A stop leaves the candidate set as soon as a tour takes it. Stops
 * that no tour took become the solution's rest, and the result is stored as the best solution
 * before postProcess runs.
 */
package de.alrevio.logistic.vrp.algorithm.insertion;

import de.alrevio.logistic.LogisticRoute;
import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.vrp.Location;
import de.alrevio.logistic.vrp.Poi;
import de.alrevio.logistic.vrp.Resource;
import de.alrevio.logistic.vrp.Solution;
import de.alrevio.logistic.vrp.Tour;
import de.alrevio.logistic.vrp.VrpTw;
import de.alrevio.logistic.vrp.algorithm.VrpAlgorithm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NearestInsertion
        extends VrpAlgorithm {
    private final static Logger LOGGER = LoggerFactory.getLogger(NearestInsertion.class);

    public NearestInsertion(LogisticRoute<?> logisticRoute) {
        super(logisticRoute);
    }

    @Override
    public void execute(VrpTw vrpTw, Double[][][][] cost) {
        LOGGER.info("Starting");
        this.vrpTw = vrpTw;

        int matrixSize = this.vrpTw.getSize();
        // A null cost argument is replaced by an empty matrix indexed by from-location,
        // to-location, vehicle type and criterion, sized from the problem size and both enum value
        // counts.
        this.cost = cost == null ? new Double[matrixSize][matrixSize]
                [RouteVehicleType.values().length][CriteriaType.values().length] : cost;

        Map<Resource, List<Location>> map = new HashMap<Resource, List<Location>>();
        List<Resource> available = new ArrayList<Resource>(this.vrpTw.getResources());
        Collection<Location> candidates = new HashSet<Location>(vrpTw.getStopLocations());
        // findNearest handles every resource in available and then removes them all, so this loop
        // runs at most one pass.
        while (!candidates.isEmpty() && !available.isEmpty()) {
            findNearest(map, available, candidates);
        }

        Solution s = new Solution();

        // Rest starts as all stops and loses each stop found in a resource's list; a resource
        // whose list stayed empty gets no tour.
        Collection<Location> rest = new HashSet<Location>(vrpTw.getStopLocations());
        for (Resource r : map.keySet()) {
            List<Location> ls = map.get(r);
            rest.removeAll(ls);
            if (!ls.isEmpty()) {
                Tour tour = new Tour(r, ls, calcCost(r, ls));
                s.getTourMap().put(r, tour);
            }
        }
        s.setRest(rest);

        vrpTw.setBestSolution(s);
        LOGGER.info("Best solution - " + s);
        postProcess(s, 3);
    }

    private void findNearest(Map<Resource, List<Location>> map, List<Resource> available,
                             Collection<Location> candidates) {
        Collection<Resource> full = new HashSet<Resource>();
        for (Resource r : available) {
            List<Location> ls = map.get(r);
            if (ls == null) {
                ls = new ArrayList<Location>();
                map.put(r, ls);
            }
            // The resource keeps taking stops until insertNearest reports no insertion, because
            // candidates ran out or none fits feasibly; only then is it counted as full.
            boolean inserted = true;
            while (inserted) {
                inserted = insertNearest(ls, r, candidates);
            }
            full.add(r);
        }
        available.removeAll(full);
    }

    private boolean insertNearest(List<Location> locations, Resource resource,
                                  Collection<Location> candidates) {
        boolean inserted = false;
        if (!locations.isEmpty()) {
            List<Tupel<Integer, Double>> crits = vrpTw.getCriterias();
            List<Tupel<Location, Double>> tupels = new ArrayList<Tupel<Location, Double>>();
            // Each candidate's sort key is its cheapest edge from any stop already in the tour,
            // read at the first criterion's cost index.
            for (Location candidate : candidates) {
                Double min = Double.MAX_VALUE;
                for (Location l : locations) {
                    Double edgeCost = getEdgeCost(l, candidate, resource.getVehicle(), resource.getRouteType())[crits.get(0).getElement1()];
                    if (edgeCost < min) {
                        min = edgeCost;
                    }
                }
                tupels.add(new Tupel<Location, Double>(candidate, min));
            }
            Collections.sort(tupels, new Comparator<Tupel<Location, Double>>() {
                @Override
                public int compare(Tupel<Location, Double> o1, Tupel<Location, Double> o2) {
                    return Double.compare(o1.getElement2(), o2.getElement2());
                }
            });
            // Candidates are tried from nearest to farthest, and the first one with any feasible
            // position is inserted, so farther candidates are tried only when nearer ones fit
            // nowhere.
            int insertIndex = -1;
            for (Tupel<Location, Double> tupel : tupels) {
                Double[] mins = new Double[crits.size()];
                Arrays.fill(mins, Double.MAX_VALUE);
                Location l = tupel.getElement1();
                // Positions run from 1 to size and never 0, so the tour's first stop stays first;
                // with tour [A, B] and candidate C the trials are [A, C, B] and [A, B, C], and
                // compareDoubleArrays picks the feasible one with the lower cost.
                for (int i = 0; i < locations.size(); i++) {
                    List<Location> newLs = new ArrayList<Location>(locations);
                    newLs.add(i + 1, l);
                    Double[] newCost = calcCost(resource, newLs);
                    if (isFeasible(resource, newLs)
                            && compareDoubleArrays(newCost, mins) < 0) {
                        mins = newCost;
                        insertIndex = i + 1;
                    }
                }
                if (insertIndex != -1) {
                    locations.add(insertIndex, l);
                    candidates.remove(l);
                    inserted = true;
                    break;
                }
            }
        } else {
            // first location
            Location start = findStart(resource, candidates);
            if (start != null) {
                locations.add(start);
                candidates.remove(start);
                inserted = true;
            }
        }
        return inserted;
    }

    /**
     * Chooses a tour's first stop as the location with the lowest cost from the resource's start
     * POI by the first criterion, or, without a start POI, the lowest sum of access x and y, so
     * (1, 1) scoring 2 beats (2, 3) scoring 5. Returns null for an empty collection, and ties keep
     * the location met first in iteration order.
     */
    private Location findStart(Resource resource, Collection<Location> locations) {
        Location start = null;
        Double min = Double.MAX_VALUE;
        int critIndex = vrpTw.getCriterias().get(0).getElement1();
        Poi startPoi = resource.getStartPoi();
        for (Location l : locations) {
            Double d;
            if (startPoi == null) {
                Coordinate c = l.getAccess();
                d = c.getX() + c.getY();
            } else {
                d = getEdgeCost(startPoi.getLocation(), l, resource.getVehicle(),
                        resource.getRouteType())[critIndex];
            }
            if (d < min) {
                start = l;
                min = d;
            }
        }
        return start;
    }
}
