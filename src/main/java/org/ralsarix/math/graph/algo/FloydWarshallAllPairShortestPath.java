/*
 * Computes shortest path costs and edge lists between every ordered pair of graph nodes using the
 * Floyd–Warshall scheme. Every pair starts at 0 (same node) or Double.MAX_VALUE with an empty
 * path. Each edge then sets its start-to-target pair if it is cheaper, and finally every node k is
 * tried as an intermediate for all other pairs. Results go into the inherited costs and paths
 * maps, keyed by (from, to) tuples.
 */
package org.ralsarix.math.graph.algo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.datatypes.Tupel;

public class FloydWarshallAllPairShortestPath extends AbstractAllPairShortestPath
{

	/**
	 * Create a new <b>Floyd-Warshall</b> algorithm to find all pair shortest paths
	 * @param pGraph
	 * @param pCostIndexEdge
	 * @param pCostIndexNode
	 */
	public FloydWarshallAllPairShortestPath(Graph pGraph, int pCostIndexEdge, int pCostIndexNode)
	{
		super(pGraph, pCostIndexEdge, pCostIndexNode);
	}

	/**
	 * Create a new <b>Floyd-Warshall</b> algorithm to find all pair shortest paths.
	 * The node costs are not used with this constructor.<br>
	 * The complexity is |Nodes|<sup>2</sup> + |Nodes|<sup>3</sup>
	 * @param pGraph
	 * @param pCostIndexEdge
	 */
	public FloydWarshallAllPairShortestPath(Graph pGraph, int pCostIndexEdge)
	{
		super(pGraph, pCostIndexEdge, -1);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void perform()
	{
		int count = graph.getNodeCount();
		Hashtable<Tupel<Node<?>,Node<?>>, Edge<?>> predecessors = new Hashtable<Tupel<Node<?>,Node<?>>, Edge<?>>(count*count);
		paths = new Hashtable<Tupel<Node<?>,Node<?>>, List<Edge<?>>>(count*count);
		costs = new Hashtable<Tupel<Node<?>,Node<?>>, Double>(count*count);
		// Reused probe tuples whose elements are reset before each read, so no key is allocated
		// per lookup.
		Tupel<Node<?>, Node<?>> tupelij = new Tupel<Node<?>, Node<?>>(null, null);
		Tupel<Node<?>, Node<?>> tupelik = new Tupel<Node<?>, Node<?>>(null, null);
		Tupel<Node<?>, Node<?>> tupelkj = new Tupel<Node<?>, Node<?>>(null, null);
		
		{
			Iterator<Node<?>> iterator2 = graph.getNodeIterator();
			while(iterator2.hasNext())
			{
				Node<?> i = iterator2.next();
				tupelij.setElement1(i);
				{
					Iterator<Node<?>> iterator3 = graph.getNodeIterator();
					while(iterator3.hasNext())
					{
						Node<?> j = iterator3.next();
						tupelij.setElement2(j);
						// A fresh key is stored per pair, because the probe tuples keep changing.
						Tupel<Node<?>, Node<?>> key = new Tupel<Node<?>, Node<?>>(i, j);
						if(i == j)
						{
							costs.put(key, 0.0);
							System.out.println("set cost "+i+" to "+j+" to 0 "+tupelij.hashCode());
						}
						else
						{
							costs.put(key, Double.MAX_VALUE);
							System.out.println("set cost "+i+" to "+j+" to inf "+tupelij.hashCode());
						}
						paths.put(key, new ArrayList<Edge<?>>());
					}
				}
			}
		}
		{
			Edge<?> e; 
			// vorhandene kanten übernehmen, wenn diese kürzer als vorhandene sind
			{
				Iterator<Edge<?>> iterator = graph.getEdgeIterator();
				while(iterator.hasNext())
				{
					e = iterator.next();
					tupelij.setElement1(e.getStart());
					tupelij.setElement2(e.getTarget());
					double cost = costs.get(tupelij).doubleValue();
					// Only edge costs count here, and a pair's list holds one direct edge, so
					// among parallel edges the cheapest one wins. Each edge sets only its
					// start-to-target pair.
					double direct = costIndexEdge >= 0 ? e.getCostAt(costIndexEdge) : 0.0;
					if(cost > direct)
					{
						costs.put(tupelij, direct);
						if(paths.get(tupelij).isEmpty())
							paths.get(tupelij).add(e);
						else
							paths.get(tupelij).set(0, e);
						predecessors.put(new Tupel<Node<?>, Node<?>>(e.getStart(), e.getTarget()), e);
						System.out.println("overwrite cost "+e.getStart()+" to "+e.getTarget()+" to "+direct+" "+tupelij.hashCode());
					}
				}
			}
		}
		// vorhandene knoten einbauen
		{
			Iterator<Node<?>> iterator1 = graph.getNodeIterator();
			while(iterator1.hasNext())
			{
				Node<?> k = iterator1.next();
				tupelik.setElement2(k);
				tupelkj.setElement1(k);
				// The intermediate node's own cost is added once per detour through it. The costs
				// of the end nodes are never counted.
				double nodeTraverse = costIndexNode >= 0 ? k.getCostAt(costIndexNode) : 0.0;
				{
					Iterator<Node<?>> iterator2 = graph.getNodeIterator();
					while(iterator2.hasNext())
					{
						Node<?> i = iterator2.next();
						// Skipping pairs where k is an end, or where i equals j, avoids rebuilding
						// a path from itself.
						if(i == k)
							continue;  // k => j must also be ignored
						tupelij.setElement1(i);
						tupelik.setElement1(i);
						{
							Iterator<Node<?>> iterator3 = graph.getNodeIterator();
							while(iterator3.hasNext())
							{
								Node<?> j = iterator3.next();
								if(j == k || i == j)
									continue;
								tupelij.setElement2(j);
								tupelkj.setElement2(j);
								System.out.println("Check way "+i+" to "+j+" over "+k);
								System.out.println("read "+tupelij+" "+tupelij.hashCode());
								double costij = costs.get(tupelij).doubleValue();
								System.out.println("read "+tupelik+" "+tupelik.hashCode());
								double costik = costs.get(tupelik).doubleValue();
								System.out.println("read "+tupelkj+" "+tupelkj.hashCode());
								double costkj = costs.get(tupelkj).doubleValue();
								System.out.println(costij + " vs " + costik +"+"+costkj);
								// If a leg is still at Double.MAX_VALUE, the sum overflows to
								// Infinity, which never beats costij. For example, costik 2 plus
								// node cost 1 plus costkj 3 gives 6, which replaces a direct cost
								// of 8.
								double costikj = costik + nodeTraverse + costkj;
								if(costikj < costij)
								{
									costs.put(tupelij, costikj);
									predecessors.put(new Tupel<Node<?>, Node<?>>(i, j), predecessors.get(tupelkj));
									List<Edge<?>> pathij = paths.get(tupelij);
									pathij.clear();
									// The new path is the i-to-k list followed by the k-to-j list,
									// written into the same list object.
									pathij.addAll(paths.get(tupelik));
									pathij.addAll(paths.get(tupelkj));
								}
								finishStep();
							}
						}
					}
				}
			}
		}
	}

	@Override
	public int preCalcSteps()
	{
		int count = graph.getNodeCount();
		// The cube covers the relaxation loops and the square covers pair initialisation;
		// finishStep is only called inside the relaxation loop.
		return count*count*count + count*count;
	}
}
