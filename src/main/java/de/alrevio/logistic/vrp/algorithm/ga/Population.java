/*
 * Holds a fixed-size array of individuals, either filled with randomly shuffled ones or left with
 * empty slots for the caller to fill. It selects the fittest individual using the genetic search's
 * array comparison.
 */
package de.alrevio.logistic.vrp.algorithm.ga;

public class Population {

	private Genetic genetic;

	protected Individual[] individuals;

	// Initialize population
	public Population(Genetic genetic, int size, int geneLength, boolean init) {
		this.genetic = genetic;
		individuals = new Individual[size];
		// Initialize population
		if (init) {
			for (int i = 0; i < size(); i++) {
				Individual newIndividual = new Individual(genetic, geneLength, true);
				individuals[i] = newIndividual;
			}
		}
	}

	/**
	 * Ties keep the earliest individual, because only a strictly smaller comparison replaces it;
	 * every slot must be filled before this is called.
	 */
	public Individual getFittest() {
		Individual fittest = individuals[0];
		// Loop through individuals to find fittest
		for (int i = 0; i < size(); i++) {
			Double[] newFit = individuals[i].getFitness();
			Double[] bestFit = fittest.getFitness();
			boolean fitter = false;
			if (genetic.compareDoubleArrays(newFit, bestFit) < 0) {
				fitter = true;
			}
			
			if (fitter)
				fittest = individuals[i];
		}
		return fittest;
	}

	protected int size() {
		return individuals.length;
	}
}
