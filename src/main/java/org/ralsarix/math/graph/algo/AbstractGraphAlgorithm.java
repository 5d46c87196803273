/*
 * Root of the graph algorithms here: holds the input graph that subclasses read when they run, and
 * accepts any input, because validateInput throws nothing.
 */
package org.ralsarix.math.graph.algo;

import org.ralsarix.math.graph.Graph;
import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.InputDataValidationException;

public  abstract  class AbstractGraphAlgorithm extends Algorithm {
	protected Graph graph;
	
	public AbstractGraphAlgorithm(Graph graph) {
		super();
		this.graph=graph;
	}
	
	public  void setGraph(Graph graph) {
			this.graph = graph;
			
		
	}

	@Override
	protected  void validateInput()
			throws InputDataValidationException {
	
		
	}
	

}
