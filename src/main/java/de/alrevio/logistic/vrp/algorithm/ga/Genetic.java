/*
 * Runs a genetic search in which each individual is a permutation of stop ids, decoded into tours
 * by packing genes into resources in order. execute sets the parameters and the cost matrix, then
 * seeds a random population. It repeatedly breeds new generations by tournament selection, uniform
 * crossover and mutation, keeping the fittest decoded solution whose tours all pass the
 * feasibility check. The candidates array of stop ids is shared with Individual, which copies it
 * to create random genes.
 */
package de.alrevio.logistic.vrp.algorithm.ga;

import de.alrevio.logistic.LogisticRoute;
import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.vrp.Location;
import de.alrevio.logistic.vrp.Resource;
import de.alrevio.logistic.vrp.Solution;
import de.alrevio.logistic.vrp.Tour;
import de.alrevio.logistic.vrp.VrpTw;
import de.alrevio.logistic.vrp.algorithm.VrpAlgorithm;

import java.util.Collection;
import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Genetic extends VrpAlgorithm {

	private static final Logger LOGGER = LoggerFactory.getLogger(Genetic.class);

	private double uniformRate;
	private double mutationRate;
	private int tournamentSize;
	private boolean elitism;
	private int populationSize;
	private int maxGeneration;
	private int maxNoChanged;

	private Random random;
	// gene
	protected Integer[] candidates;

	public Genetic(LogisticRoute<?> logisticRoute) {
		super(logisticRoute);
	}

	@Override
	public void execute(VrpTw vrpTw, Double[][][][] cost) {
		this.vrpTw = vrpTw;
		step = 0;
		uniformRate = .5;
		mutationRate = .01;
		tournamentSize = 5;
		elitism = true;
		populationSize = 1000;
		maxGeneration = 3000;
		maxNoChanged = 100;

		random = new Random();

		Collection<Location> stopLocations = this.vrpTw.getStopLocations();

		int geneLength = stopLocations.size();
		// The cost matrix is sized by all locations, while the genes cover only stop locations.
		int totalSize = this.vrpTw.getSize();

		this.cost = cost == null ? (new Double[totalSize][totalSize][RouteVehicleType.values().length][CriteriaType
				.values().length]) : cost;

		candidates = new Integer[geneLength];
		int index = 0;
		for (Location l : stopLocations) {
			candidates[index++] = l.getId();
		}

		Population pop = new Population(this, populationSize, geneLength, true);
		
		
		Solution bestSolution = vrpTw.getBestSolution();
		int noChangedCount = 0;
		
		// The loop ends only when both limits are reached: at least maxGeneration generations, and
		// then maxNoChanged generations in a row without a better feasible solution.
		while (step < maxGeneration || noChangedCount < maxNoChanged) {
			pop = evolvePopulation(pop);
			Solution newSolution = pop.getFittest().decode();
			Map<Resource, Tour> newTourMap = newSolution.getTourMap();
			boolean feasible = true;
			for (Resource r : newTourMap.keySet()) {
				Tour t = newTourMap.get(r);
				if (!isFeasible(r, t.getLocations())) {
					feasible = false;
					break;
				}
			}
			// bestSolution starts from the problem's best solution, which may be null.
			if (feasible && (bestSolution == null || isBetter(newSolution, bestSolution))) {
				bestSolution = newSolution;
				LOGGER.info("found new solution - " + newSolution);
				noChangedCount = 0;
			}
			else {
				noChangedCount ++;
			}
			
			step++;
			if (step % maxNoChanged == 0) {
				LOGGER.info("Generation - " + step + ", no changed - " + noChangedCount);
			}
		}
		
		// The final best is post-processed at level 3 before being stored back on the problem.
		postProcess(bestSolution, 3);
		
		this.vrpTw.setBestSolution(bestSolution);

		LOGGER.info("generation count - " + step);
		LOGGER.info("best solution - " + this.vrpTw.getBestSolution().toString());
	}

	/**
	 * With elitism, the previous fittest is copied unchanged into slot 0 and skipped by crossover
	 * and mutation.
	 */
	private Population evolvePopulation(Population pop) {
		Population newPopulation = new Population(this, pop.size(), vrpTw.getStopLocations().size(), false);

		// Keep our best individual if elitism is enabled
		int elitismOffset;
		if (elitism) {
			newPopulation.individuals[0] = pop.getFittest();
			elitismOffset = 1;
		} else {
			elitismOffset = 0;
		}

		// Crossover population
		// Loop over the population size and create new individuals with
		// crossover
		for (int i = elitismOffset; i < pop.size(); i++) {
			Individual indiv1 = tournamentSelection(pop);
			Individual indiv2 = tournamentSelection(pop);
			Individual newIndiv = crossover(indiv1, indiv2);
			newPopulation.individuals[i] = newIndiv;
		}

		// Mutate population
		for (int i = elitismOffset; i < newPopulation.size(); i++) {
			mutate(newPopulation.individuals[i]);
		}

		return newPopulation;
	}

	/**
	 * Each position takes the first parent's gene with probability uniformRate. setGene swaps on
	 * duplicates, so the child stays a permutation.
	 */
	private Individual crossover(Individual indiv1, Individual indiv2) {
		Individual newSol = new Individual(this, vrpTw.getStopLocations().size(), true);
		// Loop through genes
		for (int i = 0; i < indiv1.genes.length; i++) {
			// Crossover
			if (random.nextDouble() <= uniformRate) {
				newSol.setGene(i, indiv1.genes[i]);
			} else {
				newSol.setGene(i, indiv2.genes[i]);
			}
		}
		return newSol;
	}

	private void mutate(Individual indiv) {
		// Loop through genes
		for (int i = 0; i < indiv.genes.length; i++) {
			if (random.nextDouble() <= mutationRate) {
				// Create random gene
				int geneIndex = (int) (random.nextDouble() * candidates.length);
				indiv.setGene(i, candidates[geneIndex]);
			}
		}
	}

	/**
	 * Draws tournamentSize random individuals with replacement and returns the fittest of them.
	 */
	private Individual tournamentSelection(Population pop) {
		// Create a tournament population
		Population tournament = new Population(this, tournamentSize, vrpTw.getStopLocations().size(), false);
		// For each place in the tournament get a random individual
		for (int i = 0; i < tournamentSize; i++) {
			int randomId = (int) (random.nextDouble() * pop.size());
			tournament.individuals[i] = pop.individuals[randomId];
		}
		// Get the fittest
		return tournament.getFittest();
	}

}
