/*
 * Provides the shared machinery of vehicle routing solvers with time windows: subclasses implement
 * execute, while this class prices tours, times them, checks them against capacities and time
 * windows, and improves finished solutions. calcCost walks a tour's legs through getEdgeCost,
 * which reads the four-dimensional cost cache and fills missing edges through the route service,
 * then calls calcTime for the duration. isFeasible, compareDoubleArrays and isBetter build on
 * those results, and postProcess runs two local searches that rewrite the tours in a Solution's
 * tour map in place. The class itself never assigns vrpTw or cost, so both must be set before any
 * pricing, timing or comparison method is called.
 */
package de.alrevio.logistic.vrp.algorithm;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.LogisticRoute;
import de.alrevio.logistic.dto.LogisticServiceRouteDto;
import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.util.LogisticServicesUtil;
import de.alrevio.logistic.util.RewardEntity;
import de.alrevio.logistic.vrp.Location;
import de.alrevio.logistic.vrp.Poi;
import de.alrevio.logistic.vrp.Resource;
import de.alrevio.logistic.vrp.Solution;
import de.alrevio.logistic.vrp.Tour;
import de.alrevio.logistic.vrp.VrpTw;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dies ist ein abstractAlgorithm für <b>Vehicle Routing Problem</b>
 * Speziel das <b>Vehicle Routing Problem with Time Windows</b>
 * 
 */
public abstract class VrpAlgorithm {
    private static final Logger LOGGER = LoggerFactory.getLogger(VrpAlgorithm.class);

    /**
     * Beschreibt das VRPTW Problem
     */
    protected VrpTw vrpTw;

    /**
     * Beschreibt die Kosten, indiziert nach Location, Location, VehicleType, CriteriaType
     */
    protected Double[][][][] cost;

    /**
     * Base limits for postProcess, both multiplied by factor in crossExchange: factor 2 allows up
     * to 21 passes with an improving move and segments of up to 10 locations.
     */
    private int maxCrossExchange = 10;
    private int maxCrossSize = 5;

    /**
     * Berechnet die Routen zwischen zwei Koordinaten
     */
    private LogisticRoute<?> logisticRoute;

    /**
     * Die aktuelle Rechenschritt
     */
    protected int step;

    /**
     * The route service is used only to fill cost-cache entries that are still empty; see
     * calculateEdgeCost.
     */
    public VrpAlgorithm(LogisticRoute<?> logisticRoute) {
        super();
        this.logisticRoute = logisticRoute;

    }

    /**
     * Entry point of a concrete solver; it receives the problem and the cost cache that the
     * pricing methods below read from and write to.
     */
    public abstract void execute(VrpTw vrpTw, Double[][][][] cost);

    /**
     * Verbessert eine vollstaendige Loesung durch cross Exchange und das Entfernen von Tourkreuzungen.
     *
     * @param solution
     *            die zu verbessernde Loesung
     * @param factor
     *            Faktor fuer die Anzahl und Groesse der Austausche
     */
    protected void postProcess(Solution solution, int factor) {
        // Cross exchange runs first, and the tours it rewrites are then scanned for crossing legs;
        // both steps leave the solution untouched while any location is still unassigned.
        crossExchange(solution, factor);
        removeTourCross(solution);
    }

    /**
     * Führt das cross Exchange Verfahren aus.
     *
     * @param solution
     */
    private void crossExchange(Solution solution, int factor) {
        if (!solution.getRest().isEmpty()) {
            return;
        }

        int crossSize = maxCrossSize * factor;
        int crossExchange = maxCrossExchange * factor;

        Map<Resource, Tour> tourMap = solution.getTourMap();

        int count = 0;
        // Each pass scans all segment pairs until the first improving move, applies it and
        // restarts via continue l1, because the tours' location lists have changed; the
        // post-increment check allows crossExchange + 1 passes. A pass that finds nothing reaches
        // the final break and ends the search.
        l1: while (count++ <= crossExchange) {
            for (Resource r1 : tourMap.keySet()) {
                Tour t1 = tourMap.get(r1);
                Double[] c1 = t1.getCost();
                List<Location> l1 = t1.getLocations();

                for (int s11 = 0; s11 < l1.size(); s11++) {
                    // Segments run from s11 up to but excluding s12, so their length is 1 to
                    // crossSize and s12 stays below the tour size; for a tour of 4 locations and
                    // s11 = 1, s12Max is min(7, 4) = 4, giving the segments [1,2) and [1,3).
                    int s12Max = Math.min(s11 + crossSize + 1, l1.size());
                    for (int s12 = s11 + 1; s12 < s12Max; s12++) {

                        for (Resource r2 : tourMap.keySet()) {
                            Tour t2 = tourMap.get(r2);
                            Double[] c2 = t2.getCost();
                            List<Location> l2 = t2.getLocations();

                            // Combined cached cost of both tours before the move, element by
                            // element; an entry is null if either tour's entry is null.
                            Double[] c = addDoubleArrays(c1, c2);

                            for (int s21 = 0; s21 < l2.size(); s21++) {
                                int s22Max = Math.min(s21 + crossSize + 1, l2.size());
                                for (int s22 = s21 + 1; s22 < s22Max; s22++) {

                                    // Moves are built on copies, so the tours change only through
                                    // setLocations once a move is accepted.
                                    List<Location> l1s = new ArrayList<>(l1.subList(s11, s12));
                                    List<Location> l2s = new ArrayList<>(l2.subList(s21, s22));
                                    List<Location> l1n = new ArrayList<>(l1);
                                    List<Location> l2n = new ArrayList<>(l2);

                                    // Both segments come from the same tour: the locations common
                                    // to them are taken out and reinserted as a block at s11, and
                                    // the result is kept if it costs less than the unchanged tour,
                                    // whose cost is recomputed in c1n.
                                    if (r1.equals(r2)) {

                                        Collection<Location> ls = new HashSet<>();
                                        for (Location l : l1s) {
                                            if (l2s.contains(l)) {
                                                ls.add(l);
                                            }
                                        }
                                        l2n.removeAll(ls);
                                        l2n.addAll(s11, ls);

                                        if (isFeasible(r2, l2n)) {
                                            Double[] c1n = calcCost(r1, l1n);
                                            Double[] c2n = calcCost(r2, l2n);

                                            if (compareDoubleArrays(c2n, c1n) < 0) {
                                                t2.setLocations(l2n, calcCost(r2, l2n));
                                                continue l1;
                                            }
                                        }

                                    } else {

                                        // Swap between two tours: segment 1 is removed from tour 1
                                        // and segment 2 inserted at its start index, and the
                                        // reverse in tour 2; removeAll deletes by equality, so any
                                        // other occurrence of a segment location goes as well.
                                        l1n.removeAll(l1s);
                                        l1n.addAll(s11, l2s);
                                        l2n.removeAll(l2s);
                                        l2n.addAll(s21, l1s);

                                        if (isFeasible(r1, l1n) && isFeasible(r2, l2n)) {
                                            Double[] c1n = calcCost(r1, l1n);
                                            Double[] c2n = calcCost(r2, l2n);

                                            // The move is kept only if the summed new costs beat
                                            // the summed old costs in the lexicographic criterion
                                            // order, for example equal distance but lower
                                            // duration.
                                            if (compareDoubleArrays(addDoubleArrays(c1n, c2n), c) < 0) {
                                                t1.setLocations(l1n, calcCost(r1, l1n));
                                                t2.setLocations(l2n, calcCost(r2, l2n));
                                                continue l1;
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Entfernt kreuzungen von zwei Touren, sofern dies die Kosten verbessert.
     *
     * @param solution
     */
    private void removeTourCross(Solution solution) {
        if (!solution.getRest().isEmpty()) {
            return;
        }

        Map<Resource, Tour> tourMap = solution.getTourMap();

        // Unlike crossExchange there is no pass limit: each accepted swap restarts the scan, and
        // the loop ends only after a full scan of all tour pairs accepts nothing.
        boolean improved = true;
        l1: while (improved) {
            improved = false;

            for (Resource r1 : tourMap.keySet()) {
                Tour t1 = tourMap.get(r1);
                Double[] c1 = t1.getCost();
                List<Location> l1 = t1.getLocations();

                for (Resource r2 : tourMap.keySet()) {

                    if (r1.equals(r2)) {
                        continue;
                    }

                    Tour t2 = tourMap.get(r2);
                    Double[] c2 = t2.getCost();
                    List<Location> l2 = t2.getLocations();

                    Double[] c = addDoubleArrays(c1, c2);

                    List<Tupel<Integer, Integer>> crosses = new ArrayList<>();

                    // Records each pair of crossing legs as the indexes of the legs' end
                    // locations; legs to or from the start and end POIs are not tested, and a tour
                    // with fewer than two locations has no legs here.
                    for (int index1 = 0; index1 < l1.size() - 1; index1++) {
                        for (int index2 = 0; index2 < l2.size() - 1; index2++) {

                            if (intersects(l1.get(index1), l1.get(index1 + 1), l2.get(index2), l2.get(index2 + 1))) {
                                crosses.add(new Tupel<>(index1 + 1, index2 + 1));
                            }
                        }
                    }

                    if (!crosses.isEmpty()) {
                        for (int s = 0; s < crosses.size(); s++) {
                            int s11 = crosses.get(s).getElement1();
                            int s21 = crosses.get(s).getElement2();

                            // Starting at a recorded crossing, this looks for a later crossing
                            // from the next leg on, and the locations between the two crossings
                            // are swapped. For example, a crossing of legs 1 to 2 and 3 to 4 gives
                            // s11 = 2, s21 = 4; if legs 4 to 5 and 6 to 7 also cross, s12 = 5 and
                            // s22 = 7, so locations 2 to 4 of tour 1 trade places with locations 4
                            // to 6 of tour 2.
                            for (int index1 = s11; index1 < l1.size() - 1; index1++) {
                                for (int index2 = s21; index2 < l2.size() - 1; index2++) {
                                    if (intersects(l1.get(index1), l1.get(index1 + 1), l2.get(index2), l2.get(index2 + 1))) {
                                        int s12 = index1 + 1;
                                        int s22 = index2 + 1;

                                        List<Location> l1s = new ArrayList<>(l1.subList(s11, s12));
                                        List<Location> l2s = new ArrayList<>(l2.subList(s21, s22));
                                        List<Location> l1n = new ArrayList<>(l1);
                                        List<Location> l2n = new ArrayList<>(l2);

                                        l1n.removeAll(l1s);
                                        l1n.addAll(s11, l2s);
                                        l2n.removeAll(l2s);
                                        l2n.addAll(s21, l1s);

                                        // As in crossExchange, both tours must stay feasible and
                                        // their summed cost must drop in lexicographic order.
                                        if (isFeasible(r1, l1n) && isFeasible(r2, l2n)) {
                                            Double[] c1n = calcCost(r1, l1n);
                                            Double[] c2n = calcCost(r2, l2n);

                                            if (compareDoubleArrays(addDoubleArrays(c1n, c2n), c) < 0) {
                                                if (!r1.equals(r2)) {
                                                    t1.setLocations(l1n, calcCost(r1, l1n));
                                                }
                                                t2.setLocations(l2n, calcCost(r2, l2n));
                                                improved = true;
                                                continue l1;
                                            }
                                        }

                                    }
                                }

                            }
                        }

                    }
                }
            }

        }
    }

    /**
     * Teste, ob sich zwei Verbindungen schneiden
     * 
     * @param from1
     * @param to1
     * @param from2
     * @param to2
     * @return
     */
    private boolean intersects(Location from1, Location to1, Location from2, Location to2) {
        // Legs are compared as straight lines between the access coordinates, not along roads; any
        // exception while building or testing them counts as no crossing.
        try {
            ImmutableLineString l1 = ImmutableGeoObjectFactory.createImmutableLineString(from1.getAccess(), to1.getAccess());
            ImmutableLineString l2 = ImmutableGeoObjectFactory.createImmutableLineString(from2.getAccess(), to2.getAccess());
            return l1.intersects(l2);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Cache lookup keyed by the two location ids and the vehicle index, with a null first entry
     * marking an edge not yet computed; A to B and B to A are separate entries. Every slot must
     * already hold an array, since d[0] is read directly.
     */
    protected Double[] getEdgeCost(Location l1, Location l2, RouteVehicleType vehicle, RouteType routeType) {

        Double[] d = cost[l1.getId()][l2.getId()][vehicle.getIndex()];

        if (d[0] == null) {
            d = calculateEdgeCost(l1, l2, vehicle, routeType);
        }
        return d;
    }

    /**
     * Synchronized, with the emptiness check repeated under the lock after the unsynchronized
     * check in getEdgeCost. Distance adds both locations' self distances to the routed meters;
     * duration adds their self durations to the routed seconds and multiplies by 1000, so a 120 s
     * route with self durations 30 and 0 stores 150000.
     */
    private synchronized Double[] calculateEdgeCost(Location l1, Location l2, RouteVehicleType vehicle, RouteType routeType) {

        Double[] d = cost[l1.getId()][l2.getId()][vehicle.getIndex()];

        if (d[0] == null) {
            // If routing fails, distance and duration are set to infinity and cached. The edge
            // then never fits a tour and is not requested again.
            d = LogisticServicesUtil.createDoubleArray(CriteriaType.values().length, 0.0d);
            try {
                LogisticServiceRouteDto routeDto = logisticRoute.calculateRouteBetweenCoordinate(l1.getAccess(), l2.getAccess(), vehicle,
                        routeType);
                d[CriteriaType.DISTANCE.getIndex()] = routeDto.getDistanceInMeter() + l1.getSelfDistance() + l2.getSelfDistance();
                d[CriteriaType.DURATION.getIndex()] = (routeDto.getTimeInSeconds() + l1.getSelfDuration() + l2.getSelfDuration()) * 1000;

            } catch (LogisticException e) {
                LOGGER.error("", e);
                d[CriteriaType.DISTANCE.getIndex()] = Double.POSITIVE_INFINITY;
                d[CriteriaType.DURATION.getIndex()] = Double.POSITIVE_INFINITY;
            }
            cost[l1.getId()][l2.getId()][vehicle.getIndex()] = d;
        }

        return d;
    }

    /**
     * Calculates the cost for a tour
     *
     * @param r
     * @param locations
     * @return
     */
    public Double[] calcCost(Resource r, List<Location> locations) {

        // Distance is summed leg by leg from the start POI's location if there is one, through the
        // locations, to the end POI's location if there is one; reward adds distance times the
        // vehicle's first reward factor and later duration times the second, a null factor
        // counting as 0.
        int size = CriteriaType.values().length;
        Double[] d = LogisticServicesUtil.createDoubleArray(size, 0d);
        Location pred = null;
        RewardEntity rewardEntity = r.getRewardEntity();
        Tupel<Double, Double> reward = rewardEntity.getRewardForVehicle(r.getVehicle());

        Poi startPoi = r.getStartPoi();
        if (startPoi != null) {
            pred = startPoi.getLocation();
        }

        // berechne alle Fahrstrecken von tour

        double peakWeight = 0;
        // Weights are summed as a running load and the largest absolute load is kept: weights +3,
        // +2, -4 give loads 3, 5, 1 and a peak of 5, which isCostFeasible then checks against the
        // weight capacity.
        double weight = 0;
        for (Location l : locations) {
            if (pred != null) {
                Double[] edgeCost = getEdgeCost(pred, l, r.getVehicle(), r.getRouteType());
                d[CriteriaType.DISTANCE.getIndex()] += edgeCost[CriteriaType.DISTANCE.getIndex()];
                d[CriteriaType.REWARD.getIndex()] += edgeCost[CriteriaType.DISTANCE.getIndex()]
                        * (reward.getElement1() == null ? 0 : reward.getElement1());
            }

            weight += l.getAttributes()[CriteriaType.WEIGHT.getIndex()];
            peakWeight = Math.max(peakWeight, Math.abs(weight));
            pred = l;

        }

        // Berechne die Fahrstrecke von letzter location nach Endpoi

        Poi endPoi = r.getEndPoi();
        if (endPoi != null) {
            // When locations is empty and a start POI exists, pred is still the start POI's
            // location, so the direct start-to-end leg is priced.
            Double[] edgeCost = getEdgeCost(pred, endPoi.getLocation(), r.getVehicle(), r.getRouteType());
            d[CriteriaType.DISTANCE.getIndex()] += edgeCost[CriteriaType.DISTANCE.getIndex()];
            d[CriteriaType.REWARD.getIndex()] += edgeCost[CriteriaType.DISTANCE.getIndex()]
                    * (reward.getElement1() == null ? 0 : reward.getElement1());
        }

        // Berechne die Zeit

        TourTime tourTime = calcTime(r, locations);

        Double tourDuration = tourTime.getTourDuration();
        // Duration comes from calcTime and so includes waiting for time windows; if no end was set
        // (empty tour, first location out of reach, or a location whose windows cannot be met) it
        // becomes Double.MAX_VALUE, failing any duration capacity below that value.
        d[CriteriaType.DURATION.getIndex()] = tourDuration == null ? Double.MAX_VALUE : tourDuration;

        d[CriteriaType.REWARD.getIndex()] += d[CriteriaType.DURATION.getIndex()] * (reward.getElement2() == null ? 0 : reward.getElement2());

        d[CriteriaType.WEIGHT.getIndex()] = peakWeight;
        return d;
    }

    /**
     * Times a tour from vrpTw's start time; a returned TourTime without start and end means the
     * tour cannot be timed. The start is moved later when that lets the vehicle reach the first
     * location exactly at its earliest time, so waiting before the first stop does not count
     * toward the duration.
     */
    public TourTime calcTime(Resource resource, List<Location> locations) {

        TourTime tourTime = new TourTime();

        if (locations.isEmpty()) {
            return tourTime;
        }

        Long startTime = vrpTw.getStartTime();

        Poi startPoi = resource.getStartPoi();
        Location first = locations.get(0);
        Location pred = null;
        // Wenn nur die Nutzzeit gezählt wird, muss der Startpunkt auf zeitverträglichkeit geprüft werden
        if (startPoi == null) {
            // wenn der erste punkt in der vergangenheit liegt, ist die tour nicht verträglich
            if (first.getLatestTime() < startTime) {
                return tourTime;
            } else if (first.getEarliestTime() > startTime) {
                // ansonsten kann ich den zeitpunktw anpassen
                startTime = first.getEarliestTime();
            }
        } else {
            // With a start POI the first arrival is start time plus travel; an infinite travel
            // duration from a failed route makes this arrival later than any latest time, so the
            // tour cannot be timed. An early arrival delays the start: start 1000, travel 300,
            // earliest 2000 gives a start of 1700 and an arrival of exactly 2000.
            pred = startPoi.getLocation();
            Double[] edgeCost = getEdgeCost(pred, first, resource.getVehicle(), resource.getRouteType());
            Double edgeDuration = edgeCost[CriteriaType.DURATION.getIndex()];
            double firstArrive = startTime + edgeDuration;
            if (first.getLatestTime() < firstArrive) {
                return tourTime;
            } else if (first.getEarliestTime() > firstArrive) {
                // berchne nun den letzten zeitpunkt, so dass man eben im zeitfenster ankommt
                startTime = first.getEarliestTime() - edgeDuration.longValue();
            }

        }

        // Only start is set here; end follows below only if the last location has a leave time.
        tourTime.setStart(startTime);

        for (Location l : locations) {

            // pred is null only for the first location of a tour without start POI, which is
            // reached at startTime itself.
            if (pred == null) {
                tourTime.addLocationTime(l, startTime);
            } else {
                Double[] edgeCost = getEdgeCost(pred, l, resource.getVehicle(), resource.getRouteType());
                Double edgeDuration = edgeCost[CriteriaType.DURATION.getIndex()];

                List<TourTime.LocationTime> lts = tourTime.getLocationTimes();
                // Arrival is the previous leave time plus travel, truncated to a whole number by
                // longValue; the first location after a start POI uses startTime as its previous
                // leave.
                Long lastLeave = lts.isEmpty() ? startTime : lts.get(lts.size() - 1).getLeave();

                // A null leave, from a location whose windows could not be met, makes every later
                // arrival, service and leave null as well.
                Long arrive = lastLeave == null ? null : lastLeave + edgeDuration.longValue();

                tourTime.addLocationTime(l, arrive);
            }
            pred = l;

        }

        List<TourTime.LocationTime> lts = tourTime.getLocationTimes();
        if (!lts.isEmpty()) {
            TourTime.LocationTime lastTime = lts.get(lts.size() - 1);

            // The end includes the drive from the last location to the end POI; if the last leave
            // is null, no end is set and the duration stays null.
            Long end = lastTime.getLeave();
            if (end != null) {
                Poi endPoi = resource.getEndPoi();
                if (endPoi != null) {
                    Location last = lastTime.getLocation();

                    Double[] edgeCost = getEdgeCost(last, endPoi.getLocation(), resource.getVehicle(), resource.getRouteType());
                    Double edgeDuration = edgeCost[CriteriaType.DURATION.getIndex()];
                    end += edgeDuration.longValue();
                }

                tourTime.setEnd(end);
            }
        }

        return tourTime;
    }

    /**
     * A tour is feasible when no cost criterion exceeds the resource's capacity at the same index
     * and every timed arrival comes before the end of some window of its location. The time check
     * runs calcTime again, after calcCost already ran it once.
     */
    public boolean isFeasible(Resource r, List<Location> locations) {

        boolean feasible;

        // Berechne die Kosten der Tour
        Double d[] = calcCost(r, locations);

        // Prüfe ob die Kosten Feasible sind
        feasible = isCostFeasible(r, d);

        // Prüfe ob die Wunschzeiten erfüllt werden
        if (feasible) {
            TourTime tourTime = calcTime(r, locations);
            for (TourTime.LocationTime lt : tourTime.getLocationTimes()) {
                feasible = isTimeAllowed(lt.getLocation(), lt.getArrive());
                if (!feasible) {
                    break;
                }
            }
        }

        return feasible;
    }

    /**
     * The capacity array must be at least as long as d; the first exceeded entry makes the result
     * false.
     */
    private boolean isCostFeasible(Resource r, Double[] d) {
        boolean feasible;
        feasible = true;
        for (int i = 0; i < d.length; i++) {
            if (r.getCapacities()[i] < d[i]) {
                feasible = false;
                break;
            }
        }
        return feasible;
    }

    /**
     * Element-wise sum over the shorter length; a null on either side gives null, which
     * compareDoubleArrays then skips.
     */
    private Double[] addDoubleArrays(Double[] d1, Double[] d2) {
        int length = Math.min(d1.length, d2.length);

        Double[] d = new Double[length];
        for (int i = 0; i < length; i++) {
            d[i] = d1[i] == null || d2[i] == null ? null : d1[i] + d2[i];
        }

        return d;

    }

    /**
     * Lexicographic comparison in the order of vrpTw's criteria: criteria with a zero or null
     * factor or a null value on either side are skipped, and the first nonzero difference is
     * returned, so only its sign matters. With criteria distance then duration, costs (10, 5)
     * against (10, 7) give 0, then -2, so the first is better. Two infinite values give NaN, which
     * also ends the loop and is never below zero.
     */
    public double compareDoubleArrays(Double[] d1, Double[] d2) {

        double d = 0;
        List<Tupel<Integer, Double>> crits = vrpTw.getCriterias();
        for (Tupel<Integer, Double> crit : crits) {
            int i = crit.getElement1();
            double factor = crit.getElement2() == null ? 0 : crit.getElement2();
            if (d != 0) {
                break;
            }
            if (factor == 0d) {
                continue;
            }
            if (d1[i] == null || d2[i] == null) {
                continue;
            }
            d = (d1[i] - d2[i]);
        }
        return d;
    }

    /**
     * Weighted sum of the criteria listed in vrpTw, each value times its factor with a null factor
     * as 0; criteria not listed are ignored. Distance 10 with factor 2 and duration 5 with factor
     * 1 sum to 25.
     */
    protected double sumDoubleArrays(Double[] d) {

        double dx = 0;
        List<Tupel<Integer, Double>> crits = vrpTw.getCriterias();
        for (Tupel<Integer, Double> crit : crits) {
            int i = crit.getElement1();
            double factor = crit.getElement2() == null ? 0 : crit.getElement2();

            dx += d[i] * factor;
        }
        return dx;
    }

    /**
     * Prueft, ob die Ankunftszeit vor dem Ende eines Zeitfensters der Location liegt.
     *
     * @param location
     *            location
     * @param arriveTime
     *            arrive time
     * @return
     */
    public boolean isTimeAllowed(Location location, Long arriveTime) {
        // Only window ends are checked, since addLocationTime lets service wait for a later
        // window's start: with windows (8, 10) and (14, 16), arrival 12 is allowed by the second
        // window and arrival 17 is rejected; a location without windows accepts any arrival.
        boolean allowed;
        List<Tupel<Long, Long>> tws = location.getTimeWindows();
        allowed = tws.isEmpty();
        for (Tupel<Long, Long> tw : tws) {
            if (arriveTime <= tw.getElement2()) {
                allowed = true;
                break;
            }
        }
        return allowed;
    }

    /**
     * Fewer unassigned locations wins outright; at equal counts the lexicographic cost comparison
     * decides, and at equal cost the solution with fewer entries in its tour map wins, so two
     * equal solutions are not better than each other.
     */
    protected boolean isBetter(Solution s1, Solution s2) {

        boolean better = false;

        Double[] c1 = s1.calcCost();
        int sz1 = s1.getTourMap().keySet().size();
        Double[] c2 = s2.calcCost();
        int sz2 = s2.getTourMap().keySet().size();

        Collection<Location> r1 = s1.getRest();
        Collection<Location> r2 = s2.getRest();

        if (r1.size() < r2.size()) {
            better = true;
        } else if (r1.size() == r2.size()) {
            double d = compareDoubleArrays(c1, c2);
            if (d < 0 || (d == 0d && sz1 < sz2)) {
                better = true;
            }

        }

        return better;
    }

    public VrpTw getVrpTw() {
        return vrpTw;
    }

    /**
     * Returns the cache array itself, so edges priced through getEdgeCost are visible to every
     * holder of it.
     */
    public Double[][][][] getCost() {
        return cost;
    }

}
