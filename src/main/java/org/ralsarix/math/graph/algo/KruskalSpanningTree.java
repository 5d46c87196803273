/*
 * Builds a minimum spanning forest with Kruskal's method. reset copies every node into
 * resultGraph, and perform adds the edges that join two different components, which a union-find
 * over the nodes keeps track of.
 */
package org.ralsarix.math.graph.algo;

import java.util.Iterator;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.datatypes.SimplePriorityQueue;
import org.ralsarix.util.datatypes.UnionFind;

public class KruskalSpanningTree extends AbstractSpanningTree
{

    public KruskalSpanningTree(Graph graph, int costIndexEdge) {
        super(graph, costIndexEdge);
    }

    public void reset(Graph g)
    {
        super.reset(g);
        resultGraph.addNodes(graph);
    }

    protected void perform()
    {
        UnionFind<Node<?>> union = new UnionFind<Node<?>>();
        // Edges leave this queue in the order it gives for their cost at costIndexEdge.
        SimplePriorityQueue<Double, Edge<?>> queue = new SimplePriorityQueue<Double, Edge<?>>();

        for (Iterator<Edge<?>> iterator = graph.getEdgeIterator(); iterator.hasNext();) {
            Edge<?> e = iterator.next();
            queue.insertElement(e, e.getCostAt(this.costIndexEdge));
        }

        while (queue.hasNext()) {
            Edge<?> edge = queue.next();
            edge.setValueAt(0, 1);
            finishStep();
            Node<?> a = edge.getStart();
            Node<?> b = edge.getTarget();

            // If both ends are already in one component, this edge would close a cycle, so it is
            // only marked and not added.
            if (union.sameUnion(a, b)) {
                edge.setValueAt(0, 2);
            }
            else {
                edge.setValueAt(0, 3);

                resultGraph.addEdge(edge);
                union.union(a, b);
            }
        }
    }

    /**
     * One step per edge, matching the one finishStep in each pass.
     */
    public int preCalcSteps() {
        return graph.getEdgeCount();
    }
}
