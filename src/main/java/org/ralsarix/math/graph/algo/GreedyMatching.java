/*
 * Builds a matching greedily: all edges are queued by their cost at costIndexEdge, then taken in
 * the queue's order. An edge is added to resultGraph whenever neither of its end nodes is already
 * matched. For example, edges a-b 1, b-c 2, c-d 3 taken in that order yield a-b and c-d, and b-c
 * is skipped.
 */
package org.ralsarix.math.graph.algo;

import java.util.Hashtable;
import java.util.Iterator;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.datatypes.SimplePriorityQueue;

public class GreedyMatching extends AbstractMatching
{
  private int costIndexEdge;  // index edge costs

  /**
   * create a instance of the GreedyMatching algorithm
   * @param pGraph input
   * @param pCostIndexEdge index edge costs
   */
  public GreedyMatching(Graph pGraph, int pCostIndexEdge)
  {
    super(pGraph);
    costIndexEdge = pCostIndexEdge;
  }

  
  
  /* (non-Javadoc)
   * @see org.ralsarix.math.graph.algo.AbstractMatching#reset(org.ralsarix.math.graph.Graph)
   */
  @Override
  public void reset(Graph pGraph)
  {
    super.reset(pGraph);
    // Copies all input nodes so unmatched nodes also appear in the result.
    resultGraph.addNodes(graph);
  }



  protected void perform()
  {
    Hashtable<Node<?>, Boolean> known = new Hashtable<Node<?>, Boolean>();
    SimplePriorityQueue<Double, Edge<?>> queue = new SimplePriorityQueue<Double, Edge<?>>();
    
    // iterate across all edges
    Iterator<Edge<?>> iterator = graph.getEdgeIterator();
    while(iterator.hasNext())
    {
      Edge<?> e = iterator.next();
      queue.insertElement(e, e.getCostAt(costIndexEdge));
    }
    // Counts the queueing as one block of edge-count steps, which is the first half of
    // preCalcSteps.
    finishStep(graph.getEdgeCount(),0);
    
    while(queue.hasNext())
    {
      Edge<?> e = queue.next();
      Node<?> start = e.getStart();
      Node<?> target = e.getTarget();
      // Both ends are marked below, so each node joins at most one chosen edge.
      if(!known.containsKey(start) && !known.containsKey(target))
      {
        // if non persist nodes, add edge visualized
        resultGraph.addEdge(e);
        known.put(start, true);
        known.put(target, true);
      }
      finishStep();
    }
  }

  public int preCalcSteps()
  {
    return graph.getEdgeCount()*2;
  }

}
