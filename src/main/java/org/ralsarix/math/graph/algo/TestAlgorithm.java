/*
 * Numbers the graph's nodes 1, 2, 3 and so on in iteration order, writing each number into the
 * node's value 0. It takes one step per node.
 */
package org.ralsarix.math.graph.algo;

import java.util.Iterator;

import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.InputDataValidationException;

public class TestAlgorithm extends Algorithm
{
    private Graph graph;

    public TestAlgorithm(Graph graph) {
        this.graph = graph;
    }

    protected void perform()
    {
        int i = 1;
        for (Iterator<Node<?>> iterator = graph.getNodeIterator(); iterator.hasNext();) {
            Node<?> node = iterator.next();
            node.setValueAt(0, i++);
            finishStep();
        }
    }

    /**
     * Every input passes, since nothing is checked.
     */
    protected void validateInput() throws InputDataValidationException
    {
    }

    public int preCalcSteps()
    {
        return graph.getNodeCount();
    }
}
