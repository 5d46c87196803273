/*
 * Runs a Dijkstra search from the start node and sorts the settled nodes into bands by accumulated
 * cost, with one band per entry of costBorder. The search stops once a node's cost exceeds the
 * last border. During the search, node value slot 0 holds a visual state code and slot 1 holds the
 * truncated tentative cost. At the end, slot 0 is overwritten with the band number, and the band
 * vectors are stored in the inherited nodes field.
 */
package org.ralsarix.math.graph.algo;

import java.util.Hashtable;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.datatypes.SimplePriorityQueue;

public class DijkstraIsochroneFinder extends AbstractIsochroneFinder
{

	/**
	 * Construct a new DijkstraIsochroneFinder
	 */
	public DijkstraIsochroneFinder(Graph pGraph, Node<?> pStart, Vector<Double> pCostBorder, int pCostIndexEdge, int pCostIndexNode)
	{
		super(pGraph, pStart, pCostBorder, pCostIndexEdge, pCostIndexNode);
	}

	
	

	/**
	 * Construct a new DijkstraIsochroneFinder
	 */
	public DijkstraIsochroneFinder(Graph pGraph, Node<?> pStart, Vector<Double> pCostBorder, int pCostIndexEdge)
	{
		super(pGraph, pStart, pCostBorder, pCostIndexEdge);
	}

	

	
	protected void perform()
	{
		// The settled cost is read with getValue after next() has returned the node, so the queue
		// has to keep the value of a polled element.
		SimplePriorityQueue<Double, Node<?>> queue = new SimplePriorityQueue<Double, Node<?>>();
		Hashtable<Node<?>, Node<?>>  persist = new Hashtable<Node<?>, Node<?>>();
		// A node present here has already been queued, so a later discovery compares costs instead
		// of inserting it again.
		Hashtable<Node<?>, Edge<?>> predecessors = new Hashtable<Node<?>, Edge<?>>();
		Hashtable<Node<?>, Integer> counts = new Hashtable<Node<?>, Integer>();
		
		queue.insertElement(start, Double.valueOf(0));
		persist.put(start, start);
		counts.put(start, Integer.valueOf(0));
		
		Node<?> node;
		double length, cost, iso, before;
		int curIndex = 0;
		iso = costBorder.get(curIndex).doubleValue();	
		Vector<Vector<Node<?>>> result = new Vector<Vector<Node<?>>>(costBorder.size());
		for(int i = 0; i < costBorder.size(); i++)
			result.addElement(new Vector<Node<?>>());
		int count, neighCount;
		
		mainloop:
			while(queue.hasNext())
			{
				node = queue.next();
				node.setValueAt(0, 1);
				persist.put(node, node);
				length = queue.getValue(node).doubleValue();
				
				// curIndex only moves forward, so costBorder is expected to be ascending. With
				// borders [5, 10], a node at 7 moves to band 1, and a node at 12 passes both
				// borders and ends the search, so nodes beyond the last border are never banded.
				while(length > iso)
				{
					curIndex++;
					if(curIndex==costBorder.size())
						break mainloop;
					iso = costBorder.get(curIndex).doubleValue();
				}
				result.get(curIndex).addElement(node);
				count = counts.get(node).intValue();
				
				neighCount = graph.getOutEdgeCount(node);
				for(int i = 0; i < neighCount; i++)
				{
					Edge<?> edge = graph.getOutEdgeAt(node, i);
					Node<?> other = edge.getOther(node);
					edge.assertCostCount(costIndexEdge+1);
					other.assertCostCount(costIndexNode+1);
					// A negative cost index drops that term. For example, length 4 plus edge cost
					// 2 plus node cost 1 gives 7.
					cost = length + (costIndexEdge >= 0 ? edge.getCostAt(costIndexEdge) : 0.0) + (costIndexNode >= 0 ? other.getCostAt(costIndexNode) : 0.0);
					// Settled nodes, including the start, are never revisited.
					if(!persist.containsKey(other))
					{
						if(!predecessors.containsKey(other))
						{
							System.err.println("init with " + cost);
							other.setValueAt(0, 2);   //blue, not handled yet
							other.setValueAt(1,(int) cost);
							queue.insertElement(other, Double.valueOf(cost));
							predecessors.put(other, edge);
							counts.put(other, Integer.valueOf(count+1));
						}
						else
						{
							before = queue.getValue(other).doubleValue();
							if(before > cost)
							{
								System.err.println("change from " + before + " to " + cost);
								other.setValueAt(0, 3);   //red, better distance
								other.setValueAt(1,(int) cost);
								queue.changeElement(other, cost);
								predecessors.put(other, edge);
								counts.put(other, Integer.valueOf(count+1));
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
		// Bands are numbered from 1.
		int col = 1;
		for(Vector<Node<?>> vector : result)
		{
			for(Node<?> node2 : vector)
			{
				node2.setValueAt(0, col);
				finishStep();
			}
			col++;
		}
		nodes = result;
	}

	

	public int preCalcSteps()
	{
		return  graph.getNodeCount()+1;
	}

}
