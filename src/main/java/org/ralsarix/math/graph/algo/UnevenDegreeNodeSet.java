/*
 * Collects each node with an odd number of edges into resultGraph and prints it as it is added. It
 * takes one step per node, matching preCalcSteps.
 */
package org.ralsarix.math.graph.algo;

import java.util.Iterator;

import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;

public class UnevenDegreeNodeSet extends AbstractNodeSet
{

    public UnevenDegreeNodeSet(Graph graph) {
        super(graph);

    }

    protected void perform()
    {
        Iterator<Node<?>> iterator = graph.getNodeIterator();
        while (iterator.hasNext()) {
            Node<?> n = iterator.next();
            if (graph.getEdgeCount(n) % 2 != 0) {
                System.out.println("call add " + n);
                this.resultGraph.addNode(n);
            }
            finishStep();
        }
    }

    public int preCalcSteps() {
        return graph.getNodeCount();
    }
}
