/*
 * Finds one shortest path from start to target with a Dijkstra search that stops as soon as the
 * target comes off the queue. It then copies the target's edge list into tour and marks the nodes
 * along it with state 5. While searching, each reached node keeps its own edge list, built from
 * its predecessor's list plus the connecting edge. Node slot 0 holds a state code and slot 1 the
 * truncated cost.
 */
package org.ralsarix.math.graph.algo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.datatypes.SimplePriorityQueue;

public class DijkstraPathFinder extends AbstractPathFinder
{

	/**
	 * @param pGraph
	 * @param pStart
	 * @param pTarget
	 * @param pCostIndexEdge
	 */
	public DijkstraPathFinder(Graph pGraph, Node<?> pStart, Node<?> pTarget, int pCostIndexEdge)
	{
		super(pGraph, pStart, pTarget, pCostIndexEdge);
	}

	/**
	 * @param pGraph
	 * @param pStart
	 * @param pTarget
	 * @param pCostIndexEdge
	 * @param pCostIndexNode
	 */
	public DijkstraPathFinder(Graph pGraph, Node<?> pStart, Node<?> pTarget, int pCostIndexEdge, int pCostIndexNode)
	{
		super(pGraph, pStart, pTarget, pCostIndexEdge, pCostIndexNode);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void perform()
	{
		tour = new Vector<Edge<?>>();
		// Total step count, also passed to finishStep when the target is reached.
		int toProcess = preCalcSteps();
		
		SimplePriorityQueue<Double, Node<?>> queue = new SimplePriorityQueue<Double, Node<?>>();
		Hashtable<Node<?>, Node<?>> persist = new Hashtable<Node<?>, Node<?>>();
		Hashtable<Node<?>, List<Edge<?>>> tours = new Hashtable<Node<?>, List<Edge<?>>>();

		queue.insertElement(start, Double.valueOf(0));
		persist.put(start, start);

		Node<?> node = start;
		double length, cost;
		int neighCount;
		boolean success = false;
		while(queue.hasNext())
		{
			node = queue.next();
			// Ensures both value slots exist before the state and cost are written.
			node.assertValueCount(2);
			node.setValueAt(0, 1);
			// The target is checked before expansion, so its outgoing edges are never examined.
			if(node.equals(target))
			{
				success = true;
				finishStep(toProcess,toProcess);
				break;
			}
			persist.put(node, node);
			length = queue.getValue(node).doubleValue();
			neighCount = graph.getOutEdgeCount(node);

			// foreach neighbour
			for(int i = 0; i < neighCount; i++)
			{
				Edge<?> edge = graph.getOutEdgeAt(node, i);
				Node<?> other = edge.getOther(node);
				other.assertValueCount(2);
				// Null only while expanding the start.
				List<Edge<?>> tourBefore = tours.get(node);
				edge.assertCostCount(costIndexEdge+1);
				other.assertCostCount(costIndexNode+1);
				cost = length + (costIndexEdge >= 0 ? edge.getCostAt(costIndexEdge) : 0.0) + (costIndexNode >= 0 ? other.getCostAt(costIndexNode) : 0.0);
				if(!persist.containsKey(other))
				{
					if(!tours.containsKey(other))
					{
						other.setValueAt(0, 2);   //blue, not handled yet
						other.setValueAt(1,(int) cost);
						queue.insertElement(other, Double.valueOf(cost));
						ArrayList<Edge<?>> list = new ArrayList<Edge<?>>();
						if(tourBefore != null)
							list.addAll(tourBefore);
						list.add(edge);
						tours.put(other, list);
					}
					else
					{
						double before = queue.getValue(other).doubleValue();
						if(before > cost)
						{
							other.setValueAt(0, 3);   //red, better distance
							other.setValueAt(1,(int) cost);
							queue.changeElement(other, cost);
							tours.get(other).add(edge);
							List<Edge<?>> list = tours.get(other);
							list.clear();
							if(tourBefore != null)
								list.addAll(tourBefore);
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
		// If the queue empties before the target is reached, success stays false and tour remains
		// empty.
		if(success)
		{
			List<Edge<?>> list = tours.get(target);
			// When target equals start, no list was ever built, so tour stays empty even though
			// success is true.
			if(list != null)
			{
				tour.addAll(list);
				node = start;
				node.setValueAt(0, 5);
				for(Edge<?> edge : tour)
				{
					// Walking from the start, getOther on each edge yields the next node. For
					// example, edges [s-a, a-t] mark s, a, then t.
					node = edge.getOther(node);
					node.setValueAt(0, 5);
					finishStep();
				}
				finishStep();
			}
		}
	}

	
	public int preCalcSteps()
	{
		return graph.getNodeCount();
	}

}
