/*
 * Holds one routing problem with time windows: the resources, the stop locations, the weighted
 * criteria and the start time. The constructor turns each criterion into an index and weight pair
 * and counts the distinct locations, including resource start and end points, as size. Solvers
 * store their best Solution through the synchronized setter, and the first read of the initial
 * solution falls back to the best one once that has been set.
 */
package de.alrevio.logistic.vrp;

import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VrpTw {

    private final static Logger LOGGER = LoggerFactory.getLogger(VrpTw.class);

    private Long startTime;
    private List<Resource> resources;
    private Collection<Location> stopLocations;
    private int size;
    private List<Tupel<Integer, Double>> criterias;

    private Solution initSolution;
    private Solution bestSolution;

    public VrpTw(List<Resource> resources, Collection<Location> stopLocations, List<Tupel<CriteriaType, Double>> criterias, Long startTime) {
        this.resources = resources;
        this.stopLocations = stopLocations;
        this.startTime = startTime;
        // Keeps the given order and replaces each CriteriaType with its index into the cost and
        // attribute arrays.
        this.criterias = new ArrayList<Tupel<Integer, Double>>(criterias.size());
        CollectionUtil.transform(criterias, this.criterias, new Transformer<Tupel<CriteriaType, Double>, Tupel<Integer, Double>>() {

            @Override
            public Tupel<Integer, Double> transform(Tupel<CriteriaType, Double> t) {
                return new Tupel<Integer, Double>(t.getElement1().getIndex(), t.getElement2());
            }
        });

        // Location has no equals override, so this set removes only repeated objects. Example: 10
        // stops plus two resources whose start Poi share one Location object give a size of 11.
        Collection<Location> cs = new HashSet<Location>(stopLocations);
        for (Resource r : resources) {
            Poi startPoi = r.getStartPoi();
            if (startPoi != null) {
                cs.add(startPoi.getLocation());
            }
            Poi endPoi = r.getEndPoi();
            if (endPoi != null) {
                cs.add(endPoi.getLocation());
            }
        }
        this.size = cs.size();
        
        LOGGER.info("resources size - " + this.resources.size());
        LOGGER.info("stop locations size - " + this.stopLocations.size());
        LOGGER.info("locations size - " + size);
    }

    public Solution getInitSolution() {
        // Once copied from bestSolution, initSolution is kept, so later calls to setBestSolution
        // do not change it.
        if (initSolution == null && bestSolution != null) {
            initSolution = bestSolution;
        }
        return initSolution;
    }

    public Long getStartTime() {
        return startTime;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public Collection<Location> getStopLocations() {
        return stopLocations;
    }

    public int getSize() {
        return size;
    }

    public List<Tupel<Integer, Double>> getCriterias() {
        return criterias;
    }

    public Solution getBestSolution() {
        return bestSolution;
    }

    public synchronized void setBestSolution(Solution bestSolution) {
        this.bestSolution = bestSolution;
    }

}
