package org.ralsarix.math.graph.algo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.ExtendedEdge;
import org.ralsarix.math.graph.ExtendedNode;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;

/**
 * This class build from a asymmetric graph a symmetric graph.<br>
 * For every node add a copy/ghost and for the directed edges the reverse neighbour edges
 */
public class GhostNodeSymmetryConversion extends AbstractGraphAlgorithm
{
  private Graph ghostGraph;             // the new undirected graph
  private Hashtable<Node<?>, Vector<ExtendedNode>> ghostNodes;     // association to access the node copy
  private Hashtable<Edge<?>, Vector<ExtendedEdge>> ghostEdges;     // association to access the edge copy

  /**
   * This Algorithm generates a virtual symmetric graph
   * @param pGraph input graph
   */
  public GhostNodeSymmetryConversion(Graph pGraph)
  {
    super(pGraph);
  }

  /* (non-Javadoc)
   * @see org.ralsarix.math.graph.algo.AbstractGraphAlgorithm#preCalcSteps()
   */
  public int preCalcSteps()
  {
    return super.graph.getNodeCount()+super.graph.getEdgeCount();
  }

  @Override
  protected void perform()
  {
    // The result is rebuilt on every run, so the maps only reflect the last run.
    ghostGraph = new Graph();
    ghostNodes = new Hashtable<Node<?>, Vector<ExtendedNode>>();
    ghostEdges = new Hashtable<Edge<?>, Vector<ExtendedEdge>>();

    // iterate across nodes
    Iterator<Node<?>> iterator = super.graph.getNodeIterator();
    while(iterator.hasNext())
    {
      Node<?> node = iterator.next();
      ExtendedNode nodeGhost = new ExtendedNode(node, false, false);
      
      // add the nodes to graph and connect them
      ghostGraph.addNode(node);
      ghostGraph.addNode(nodeGhost);
      // Each node is joined to its ghost by an undirected edge of cost 0.
      ghostGraph.addEdge(new Edge<Object>(null, node, nodeGhost, false, new double[] {0.0}));
      finishStep();
      
      // add to hashmap for next use
      Vector<ExtendedNode> nodeGhostVector = new Vector<ExtendedNode>();
      nodeGhostVector.addElement(nodeGhost);
      ghostNodes.put(node, nodeGhostVector);
    }

    // iterate across edges
    Iterator<Edge<?>> iterator1 = super.graph.getEdgeIterator();
    while(iterator1.hasNext())
    {
      Edge<?> edge = iterator1.next();
      if(edge.isDirected())
      {
        // handle every directed edge
        Node<?> start = edge.getStart();
        Node<?> target = edge.getTarget();
        ExtendedNode startGhost = ghostNodes.get(start).firstElement();
        ExtendedNode targetGhost = ghostNodes.get(target).firstElement();
        
        // add the two new neighbour edges - and update hashmap to allow simple access to this nodes
        ExtendedEdge edgeGhost1 = new ExtendedEdge(start, targetGhost, false, edge, true, true);
        ExtendedEdge edgeGhost2 = new ExtendedEdge(startGhost, target, false, edge, true, true);
        ghostGraph.addEdge(edgeGhost1);
        ghostGraph.addEdge(edgeGhost2);
        Vector<ExtendedEdge> edgeGhostVector = new Vector<ExtendedEdge>();
        edgeGhostVector.addElement(edgeGhost1);
        edgeGhostVector.addElement(edgeGhost2);
        // Only directed edges get an entry. getGhostEdges returns null for an undirected edge.
        ghostEdges.put(edge, edgeGhostVector);
      }
      else
      {
        // if it is everytime symmetric, simply add is-a copy
        ghostGraph.addEdge(edge);
      }
      finishStep();
    }
  }
  
  /**
   * return the associated edges with ghost-edge(s) for every edge
   * @return associative EdgeCopy
   */
  public Hashtable<Edge<?>, Vector<ExtendedEdge>> getGhostEdges()
  {
    return ghostEdges;
  }

  /**
   * return the associated nodes with ghost-node(s) for every node
   * @return associative NodeCopy
   */
  public Hashtable<Node<?>, Vector<ExtendedNode>> getGhostNodes()
  {
    return ghostNodes;
  }
  
  /**
   * get the symmetric Graph. Execute Round Trip if needed
   * @return Graph with pattern (n,ghostNode) and (d,ghostEdge1) (d,ghostEdge2)
   */
  public Graph getSymmetricGraph()
  {
    // Calls start before returning, so the graph reflects the current input.
    start(false);
    return ghostGraph;
  }
}
