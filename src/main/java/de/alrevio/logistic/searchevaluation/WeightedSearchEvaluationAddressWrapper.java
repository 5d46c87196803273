/*
 * Extends the single-valued address view with an integer weight accessor.
 */
package de.alrevio.logistic.searchevaluation;

public interface WeightedSearchEvaluationAddressWrapper extends
		SearchEvaluationAddressWrapper {

	public int getWeight();

}
