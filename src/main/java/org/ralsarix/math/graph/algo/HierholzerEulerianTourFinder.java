/*
 * Finds an Eulerian tour in two phases: first it splits all edges into closed walks, using each
 * edge once, then it splices those walks into walk 0 at shared nodes. During the first phase, hash
 * tables track the remaining degree of each node and which edges are still unused. circleHash
 * records, for each node, the ids of the walks through it, and the second phase uses these ids to
 * find splice points.
 */
package org.ralsarix.math.graph.algo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;

public class HierholzerEulerianTourFinder extends EulerianTourFinder
{

    public HierholzerEulerianTourFinder(Graph graph) {
        super(graph);

    }

    protected void perform()
    {
        // The tour is reset first, so a graph with no edges yields an empty tour.
        tour = new Vector<Edge<?>>();
        int countNode = graph.getNodeCount();
        int countEdge = graph.getEdgeCount();

        if (countEdge == 0) {
            return;
        }

        Hashtable<Node<?>, List<Integer>> circleHash = new Hashtable<Node<?>, List<Integer>>(countNode);
        Hashtable<Node<?>, Integer> degrees = new Hashtable<Node<?>, Integer>(countNode);
        for (Iterator<Node<?>> iterator = graph.getNodeIterator(); iterator.hasNext();) {
            Node<?> n = iterator.next();
            circleHash.put(n, new ArrayList<Integer>());
            // Starts as the node's full edge count, and each pass through the node takes 2 off:
            // one edge in and one edge out.
            degrees.put(n, graph.getEdgeCount(n));
        }
        // Works as the set of unused edges, and removing an edge marks it as consumed.
        Hashtable<Edge<?>, Boolean> edges = new Hashtable<Edge<?>, Boolean>(countEdge);
        for (Iterator<Edge<?>> iterator = graph.getEdgeIterator(); iterator.hasNext();) {
            Edge<?> e = iterator.next();
            edges.put(e, true);
        }
        ArrayList<ArrayList<Edge<?>>> circles = new ArrayList<ArrayList<Edge<?>>>();
        int c = 0;
        while (countEdge > 0) {
            // Any unused edge starts the next walk. Its first edge starts at startNode, and the
            // rotation search below relies on that.
            Edge<?> curEdge = edges.keys().nextElement();
            ArrayList<Edge<?>> curCircle = new ArrayList<Edge<?>>();
            circles.add(curCircle);
            Node<?> startNode = curEdge.getStart();
            startNode.setValueAt(0, 4);
            Node<?> curNode = curEdge.getTarget();
            Node<?> beforeNode = null;
            // The loop ends right after the step that arrives back at startNode, so startNode is
            // also recorded and counted for the closing edge.
            while (beforeNode != startNode) {
                circleHash.get(curNode).add(c);
                beforeNode = curNode;
                edges.remove(curEdge);
                curCircle.add(curEdge);
                curEdge.assertValueCount(1);
                curEdge.setValueAt(0, c + 3);
                curNode.assertValueCount(1);
                curNode.setValueAt(0, 3);
                int degree = degrees.get(curNode);
                // A node with one remaining edge can be entered but not left, so an odd degree
                // shows up here.
                if (degree == 1) {
                    throw new IllegalArgumentException("every nodes degree must be even");
                }
                else if (degree == 2) {
                    degrees.remove(curNode);
                }
                else {
                    degrees.put(curNode, degree - 2);
                }
                int orDegree = graph.getEdgeCount(curNode);
                // Takes the first still unused edge at the node and moves to that edge's other
                // end.
                for (int i = 0; i < orDegree; i++) {
                    Edge<?> e = graph.getEdgeAt(curNode, i);
                    if (edges.containsKey(e)) {
                        curEdge = e;
                        curNode = e.getOther(curNode);
                        break;
                    }
                }
                finishStep();
                beforeNode.setValueAt(0, 0);
                countEdge--;
            }

            c += 1;
        }
        if (c == 1) {
            for (Edge<?> edge : circles.get(0)) {
                tour.add(edge);
                edge.setValueAt(0, 0);
                edge.getStart().setValueAt(0, 1);
                edge.getTarget().setValueAt(0, 1);
                finishStep();
            }
        }
        else {
            // Entry k-1 tells whether walk k has been spliced in, and walk 0 is the base.
            boolean[] inserted = new boolean[c - 1];
            ArrayList<Edge<?>> curCircle = circles.get(0);
            Node<?> curNode = curCircle.get(0).getStart();
            // The size is reread on each pass, so spliced-in edges are walked too, and walks
            // attached to them get spliced in turn.
            for (int i = 0; i < curCircle.size(); i++) {

                Edge<?> edge = curCircle.get(i);
                edge.setValueAt(0, 0);
                edge.getStart().setValueAt(0, 1);
                edge.getTarget().setValueAt(0, 1);
                tour.add(edge);
                curNode = edge.getOther(curNode);
                List<Integer> attached = circleHash.get(curNode);
                if ((attached.size() > 1)) {
                    for (Integer circleId : attached) {
                        if ((circleId > 0) && (!inserted[circleId - 1])) {
                            inserted[circleId - 1] = true;
                            List<Edge<?>> ic = circles.get(circleId);
                            int j, icsize;
                            Node<?> n = ic.get(0).getStart();
                            // Follows the walk from its first node, and j ends as the index of the
                            // edge that leaves curNode. For example, walk A-B, B-C, C-A with
                            // curNode C gives j = 2 and the rotation C-A, A-B, B-C.
                            for (j = 0, icsize = ic.size(); j < icsize; j++) {
                                if (n == curNode) {
                                    break;
                                }
                                n = ic.get(j).getOther(n);
                            }
                            if (j > 0) {
                                // rotate the attached circle so it starts at the current node
                                List<Edge<?>> ic2 = new ArrayList<Edge<?>>(icsize);
                                for (int k = 0; k < icsize; k++) {
                                    ic2.add(ic.get((k + j) % icsize));
                                }
                                ic = ic2;
                            }
                            // Inserting right after edge i keeps the tour continuous, since the
                            // rotated walk leaves curNode and returns to it.
                            curCircle.addAll(i + 1, ic);
                        }
                    }
                }
                finishStep();
            }
        }
    }

    /**
     * Counts one step per edge for building the walks and one per tour edge for assembly.
     */
    public int preCalcSteps() {
        return graph.getEdgeCount() * 2;
    }
}
