/*
 * Holds one candidate of the genetic search as an array of stop ids and turns it into a Solution.
 * decode walks the genes in order and fills each resource until the next stop would make its tour
 * infeasible, leaving unserved stops in the rest set. getFitness decodes lazily and caches the
 * result until setGene changes a gene.
 */
package de.alrevio.logistic.vrp.algorithm.ga;

import de.alrevio.logistic.vrp.Location;
import de.alrevio.logistic.vrp.Resource;
import de.alrevio.logistic.vrp.Solution;
import de.alrevio.logistic.vrp.Tour;
import de.alrevio.logistic.vrp.VrpTw;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Individual {

	private Genetic genetic;
	protected Integer[] genes;
	// Cache
	private Double[] fitness ;

	// Create an individual, optionally with shuffled candidate genes
	public Individual(Genetic genetic, int geneLength, boolean randomInit) {
		this.genetic = genetic;
		genes = new Integer[geneLength];
		
		if (randomInit) {
			for(int i = 0; i < genes.length; i++) {
				genes[i] = this.genetic.candidates[i];
			}
			
			// Shuffling the list view reorders the backing genes array itself.
			Collections.shuffle(Arrays.asList(genes));
		}
	}
	/**
	 * Example: for genes [3,1,2], setGene(0, 2) swaps positions 0 and 2 to give [2,1,3]. A value
	 * not present is written at index with no swap.
	 */
	protected void setGene(int index, int value) {
		// swap with the current position of value so every gene stays unique
		int oldIndex = index;
		for(int i= 0; i < genes.length; i++) {
			if(genes[i] == value) {
				oldIndex = i;
				break;
			}
		}
		genes[oldIndex] = genes[index];
		genes[index] = value;
		
		// Reset fitness
		fitness = null;
	}

	/**
	 * Fitness is the decoded cost criteria followed by the count of unserved stops and the count
	 * of tours; Population treats a smaller comparison result as fitter.
	 */
	protected Double[] getFitness() {
		if (fitness == null) {
			Solution s = decode();
			Double[] cost = s.calcCost();
			int length = cost.length;
			fitness = Arrays.copyOf(cost, length + 2);
			fitness[length] = new Double(s.getRest().size());
			fitness[length + 1] = new Double(s.getTourMap().size());
		}
		return fitness;
	}
	
	protected Solution decode() {
		Solution s = new Solution();
		Map<Resource, Tour> tourMap = s.getTourMap();
		VrpTw vrpTw = genetic.getVrpTw();
		int i = 0;
		Collection<Location> rest = new HashSet<>(genetic.getVrpTw().getStopLocations());
		for (Resource r : vrpTw.getResources()) {
			List<Location> ls = new ArrayList<>();
			// i is not reset between resources, so the gene that broke one tour is the first one
			// tried for the next resource.
			for (; i < genes.length; i++) {
				Location l = findLocation(genes[i]);
				List<Location> newLs = new ArrayList<Location>(ls);
				newLs.add(l);
				if (!genetic.isFeasible(r, newLs)) {
					break;
				}
				ls.add(l);
			}
			if (!ls.isEmpty()) {
				tourMap.put(r, new Tour(r, ls, genetic.calcCost(r, ls)));
				rest.removeAll(ls);
			}
		}
		s.setRest(rest);
		return s;
	}
	
	/**
	 * Linear search over the stop locations; returns null when no stop has the id.
	 */
	private Location findLocation(int id) {
		Location found = null;
		for(Location l : genetic.getVrpTw().getStopLocations()) {
			if(l.getId() == id) {
				found = l;
				break;
			}
		}
		return found;
	} 

	@Override
	public String toString() {
		String geneString = "";
		for (int i = 0; i < genes.length; i++) {
			geneString += genes[i];
		}
		return geneString;
	}
}
