/*
 * Builds one randomized candidate solution for the ant colony search. Resources are filled one
 * after another, and each takes stops picked at random from the still unserved set for as long as
 * the colony's feasibility check accepts the extended stop list. findNext does the picking, and
 * construct collects the resulting tours. Any stops that no resource could take go into the
 * solution's rest set. Cost, feasibility and the random factor all come from the owning colony.
 */
package de.alrevio.logistic.vrp.algorithm.aco;

import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.vrp.Location;
import de.alrevio.logistic.vrp.Resource;
import de.alrevio.logistic.vrp.Solution;
import de.alrevio.logistic.vrp.Tour;
import de.alrevio.logistic.vrp.VrpTw;
import de.alrevio.logistic.vrp.algorithm.TourTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class Ant {

	private AntColony antColony;
	private Random random;
	
	/**
	 * Each ant keeps its own Random, so ants running in parallel on the colony's pool do not share
	 * a generator.
	 */
	protected Ant(AntColony antColony) {
		this.antColony = antColony;
		random = new Random();
	}
	
	protected Solution construct() {
		VrpTw vrpTw = antColony.getVrpTw();
		Collection<Location> stopLocations = vrpTw.getStopLocations();
		
		Solution solution = new Solution();
		Collection<Location> candidates = new HashSet<Location>(stopLocations);
		
		List<Resource> available = new ArrayList<Resource>(vrpTw.getResources());
		
		// Resources are filled in list order, and once every stop is placed the remaining
		// resources get no tour at all.
		for(Resource r : available) {
			if(candidates.isEmpty()) break;
			List<Location> ls = new ArrayList<>();
			while(true) {
				Location found = findNext(r, ls, candidates);
				// A null pick means no remaining candidate fits this resource, so the tour is
				// closed here; a resource that took nothing gets no map entry.
				if(found == null) {
					if(!ls.isEmpty()) {
						solution.getTourMap().put(r, new Tour(r, ls, antColony.calcCost(r, ls)));
					}
					break;
				}
				candidates.remove(found);
				ls.add(found);
			}
		}
		if(!candidates.isEmpty()){
			solution.setRest(new HashSet<>(candidates));
		}
		return solution;
	}
	
	/**
	 * Returns a random candidate that keeps the tour feasible when appended, or null when none
	 * does. Each rejected candidate is removed from the shuffled copy, so every candidate is tried
	 * at most once per call.
	 */
	private Location findNext(Resource r, List<Location> locations, Collection<Location> candidates) {
		Location found = null;
		
		List<Location> list = new ArrayList<>(candidates);
		Collections.shuffle(list, random);
		
		while(!list.isEmpty() && found == null) {
			found = null;
			double rnd = random.nextDouble();
			if(rnd < antColony.randomFactor) {
				found = list.get(0);
			}
			else {
				// pick the location at a random position of the shuffled list
				rnd *= list.size();
				// Worked example: with four candidates and rnd 0.5, rnd becomes 2.0, the counter
				// reaches 2 on the second element, and index 1 is chosen. Any rnd below 1 selects
				// the first element.
				rnd = Math.min(rnd, list.size() - 1);
				double d = 0;
				for(Location l : list) {
					if(++d >= rnd) {
						found = l;
						break;
					}
				}
			}
			// The check runs on a copy, so the caller's list only grows once construct accepts the
			// stop.
			List<Location> newLs = new ArrayList<>(locations);
			newLs.add(found);
			if(antColony.isFeasible(r, newLs)) {
				break;
			}
			else {
				list.remove(found);
				found = null;
			}
		}
		return found;
	}
	
	@SuppressWarnings("unused")
	private double calcProbability(Resource r, Location pred, TourTime.LocationTime nextTime) {
		Location next = nextTime.getLocation();
		Double p = antColony.pheromone[pred.getId()][next.getId()];
		Double[] edgeCost = antColony.getCost()[pred.getId()][next.getId()][r.getVehicle().getIndex()];
		double i = antColony.l1 * edgeCost[CriteriaType.DISTANCE.getIndex()];
		i += antColony.l2 * edgeCost[CriteriaType.DURATION.getIndex()];
		// define waiting time
		Long earliestTime = next.getEarliestTime();
		if(earliestTime.longValue() != Double.MIN_VALUE) {
			i += antColony.l3 * Math.max(0L, (earliestTime == null ? 0L : earliestTime.longValue()) - nextTime.getArrive().longValue());
		}
		Long latestTime = next.getLatestTime();
		if(latestTime.longValue() != Double.MAX_VALUE) {
			i += antColony.l4 * latestTime.longValue() - nextTime.getArrive().longValue();
		}
		return p / Math.pow(i, antColony.pi);
	}
}
