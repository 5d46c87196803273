/*
 * Sets the contract for a minimum-cost tour finder over nodes of type N, covering initial tour
 * building, random interchange of edge solutions, feasibility and cost limits, and the final tour
 * as result objects of type R.
 */
package de.alrevio.logistic.tsp;

import de.alrevio.logistic.LogisticException;

import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.datatypes.Tupel;

public interface LogisticMinTspFinder<N,R> {

	/**
	 * Throws LogisticException when no tour can be produced.
	 */
	public List<R> getTour()throws LogisticException;
	public void findMinTsp(Random random);
	public Vector<Edge<?>> randomInterchange(
			Vector<Edge<?>> solution, 
			int min, int max,
			boolean upSide, 
			Random random) 
	throws Exception;
	public void buildInitializedTour() throws AlgorithmException;
	public Double getMaxCost(Edge<Tupel<N, N>> edge);
	public boolean checkFeasibility(Vector<Edge<?>> solution);
	public void setForCircle(boolean forCircle);
}
