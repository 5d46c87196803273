/*
 * For each node of nodeSet, runs a separate Dijkstra search over graph. For every other nodeSet
 * member it settles, it records the shortest path's edge list and cost under a (start, target)
 * tuple in the inherited paths and costs maps. Each search keeps its own queue, settled set and
 * per-node edge lists, where a node's list is its predecessor's list plus the connecting edge.
 * Node slot 0 holds a visual state code and slot 1 the truncated cost.
 */
package org.ralsarix.math.graph.algo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.datatypes.SimplePriorityQueue;
import org.ralsarix.util.datatypes.Tupel;

public class DijkstraPairPathFinder extends AbstractPartialPairShortestPath
{

	/**
	 * @param pGraph
	 * @param pNodeSet
	 * @param pCostIndexEdge
	 * @param pCostIndexNode
	 */
	public DijkstraPairPathFinder(Graph pGraph, Graph pNodeSet, int pCostIndexEdge, int pCostIndexNode)
	{
		super(pGraph, pNodeSet, pCostIndexEdge, pCostIndexNode);
	}

	/**
	 * @param pGraph
	 * @param pNodeSet
	 * @param pCostIndexEdge
	 */
	public DijkstraPairPathFinder(Graph pGraph, Graph pNodeSet, int pCostIndexEdge)
	{
		super(pGraph, pNodeSet, pCostIndexEdge);
	}

	/**
	 * @param pGraph
	 * @param pCostIndexEdge
	 * @param pCostIndexNode
	 */
	public DijkstraPairPathFinder(Graph pGraph, int pCostIndexEdge, int pCostIndexNode)
	{
		super(pGraph, pCostIndexEdge, pCostIndexNode);
	}

	/**
	 * @param pGraph
	 * @param pCostIndexEdge
	 */
	public DijkstraPairPathFinder(Graph pGraph, int pCostIndexEdge)
	{
		super(pGraph, pCostIndexEdge);
	}

	public int preCalcSteps()
	{
		return  graph.getNodeCount()+1;
	}

	@SuppressWarnings("unchecked")
	protected void perform()
	{
		int count = graph.getNodeCount();
		int countNodeSet = nodeSet.getNodeCount();
		// Sized for every ordered pair of graph nodes, although only pairs whose start is in
		// nodeSet are filled.
		paths = new Hashtable<Tupel<Node<?>,Node<?>>, List<Edge<?>>>(count*count);
		costs = new Hashtable<Tupel<Node<?>,Node<?>>, Double>(count*count);
		{
			Iterator<Node<?>> iterator = nodeSet.getNodeIterator();
			while(iterator.hasNext())
			{
				Node<?> start = iterator.next();
				SimplePriorityQueue<Double, Node<?>> queue = new SimplePriorityQueue<Double, Node<?>>();
				Hashtable<Node<?>, Node<?>> persist = new Hashtable<Node<?>, Node<?>>();
				// This local map shadows the paths field, so results reach the field only through
				// this.paths.
				Hashtable<Node<?>, List<Edge<?>>> paths = new Hashtable<Node<?>, List<Edge<?>>>();
				Hashtable<Node<?>, Integer> counts = new Hashtable<Node<?>, Integer>();
	
				queue.insertElement(start, Double.valueOf(0));
				persist.put(start, start);
				counts.put(start, Integer.valueOf(0));
	
				Node<?> node;
				double length, cost;
				int neighCount;
		
				int countsuc = 0; // count of found paths
				while(queue.hasNext())
				{
					node = queue.next();
					node.setValueAt(0, 1);
					persist.put(node, node);
					length = queue.getValue(node).doubleValue();
					neighCount = graph.getOutEdgeCount(node);
					List<Edge<?>> pathBefore = paths.get(node);
	
					// handle nodeSet element
					if((node != start) && nodeSet.existsNode(node))
					{
						// The stored list is the same object kept in the local map. It stays
						// unchanged because this node is now settled, and settled nodes are
						// skipped below.
						Tupel<Node<?>, Node<?>> tupelij = new Tupel<Node<?>, Node<?>>(start, node);
						this.paths.put(tupelij, pathBefore);
						costs.put(tupelij, length);
						
						countsuc++;
						finishStep();
						// The search for this start ends early once countsuc equals the nodeSet
						// size.
						if(countsuc == countNodeSet)
						{
							break;     // all found
						}
					}
	
					// foreach neighbour
					for(int i = 0; i < neighCount; i++)
					{
						Edge<?> edge = graph.getOutEdgeAt(node, i);
						Node<?> other = edge.getOther(node);
						edge.assertCostCount(costIndexEdge+1);
						other.assertCostCount(costIndexNode+1);
						cost = length + (costIndexEdge >= 0 ? edge.getCostAt(costIndexEdge) : 0.0) + (costIndexNode >= 0 ? other.getCostAt(costIndexNode) : 0.0);
						if(!persist.containsKey(other))
						{
							if(!paths.containsKey(other))
							{
								System.err.println("init with " + cost);
								other.setValueAt(0, 2);   //blue, not handled yet
								other.setValueAt(1,(int) cost);
								queue.insertElement(other, Double.valueOf(cost));
								ArrayList<Edge<?>> list = new ArrayList<Edge<?>>();
								// pathBefore is null only while expanding the start, which has no
								// incoming edge.
								if(pathBefore != null)
									list.addAll(pathBefore);
								list.add(edge);
								paths.put(other, list);
							}
							else
							{
								double before = queue.getValue(other).doubleValue();
								if(before > cost)
								{
									System.err.println("change from " + before + " to " + cost);
									other.setValueAt(0, 3);   //red, better distance
									other.setValueAt(1,(int) cost);
									queue.changeElement(other, cost);
									paths.get(other).add(edge);
									// The list is rebuilt in place, so the map entry keeps its
									// object: it is cleared and refilled with the new
									// predecessor's path plus this edge. For example, a path a-b,
									// b-x of cost 9 replaced by a route of cost 6 becomes [a-c,
									// c-x].
									List<Edge<?>> list = paths.get(other);
									list.clear();
									if(pathBefore != null)
										list.addAll(pathBefore);
									list.add(edge);
								}
								else
								{
									other.setValueAt(0, 7);       // magenta
								}
							}
						}
					}
	
					finishStep();
					node.setValueAt(0, 6);    //green, handled
				}
			}
		}
	}

}
