package org.ralsarix.math.graph.algo;

import org.ralsarix.math.graph.Graph;

/**
 * Abstract; only forwards the graph to AbstractTour.
 */
public abstract class EulerianTourFinder extends AbstractTour
{


	/**
	 * Algorithm to search for a eulerian Tour
	 * @param pGraph
	 */
	public EulerianTourFinder(Graph pGraph)
	{
		super(pGraph);
	}

}
