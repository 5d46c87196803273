/*
 * Searches a graph for a short path through all required nodes using simulated annealing. perform
 * builds an initial tour, then calls findMinTsp with a Random that is seeded when a seed was
 * given. It can optionally run a second pass for a closed circle. algoImpl anneals a window of the
 * inherited tour field, using randomInterchange to propose moves: interchangeEdges moves a block
 * of edges and interchangeNodes swaps two junction nodes. Both fill each gap with getShortestPath,
 * which adds Dijkstra shortcut edges to the shared graph. The start, target, startFix and
 * targetFix fields are read and rewritten across these calls, so their order matters.
 */
package de.alrevio.logistic.tsp.aglorithm;

import de.alrevio.logistic.tsp.AbstractLogisticMinTspFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.math.graph.algo.DijkstraPathFinder;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the tour-editing and annealing machinery. Every mutation works on the inherited tour
 * vector, and the annealing result replaces it.
 */
public abstract class AbstractSimulatedAnnealingAlgorithm<N, R> extends AbstractLogisticMinTspFinder<N, R> {

	private static Logger LOGGER = LoggerFactory.getLogger(AbstractSimulatedAnnealingAlgorithm.class);
	
	/**
	 * Nodes listed in any value collection count as covered, both in checkCompleteness and in
	 * isNodeOnPath, even when no tour edge touches them.
	 */
	protected Map<Node<N>, Collection<Node<N>>> nearbyNodeMap = new HashMap<Node<N>, Collection<Node<N>>>();

	/**
	 * Edges in this set are skipped when getMaxEdge picks the initial edge.
	 */
	protected Set<Edge<Tupel<N, N>>> edgeTabuSet;

	// ##############################
	// Parameter Simulated Annealing
	// ##############################

	// Faktor um die sich die Temperatur in jedem Durchlauf veringert ( <1)
	protected double r = 0.9;

	// Faktor für Gesamtinterationen (um erstes Optimum)
	protected double min = 100000000000.0D;

	/**
	 * Only when true does algoImpl stop early once stepLimit is exceeded.
	 */
	protected boolean forcedBreak = false;

	/**
	 * Compared against the count of moves tried since bestTour last improved, not against the
	 * total step count.
	 */
	protected int stepLimit = 100000;

	/**
	 * When null, each perform call uses an unseeded Random, so runs are not reproducible.
	 */
	private Long randomSeed;

	/**
	 * When true, perform also tries a circular tour and keeps it only if it is strictly shorter.
	 */
	private boolean forCircle = false;

	/**
	 * Creates a new instance of AbstractSimulatedAnnealingAlgorithm.
	 * 
	 * @param graph
	 *            the graph on which the TSP-search will be performed.
	 * @param start
	 *            the start node. If its associated object is <code>null</code> the start node will be
	 *            determined automatically.
	 * @param target
	 *            the target node. If its associated object is <code>null</code> the end node will be
	 *            determined automatically.
	 * @param costIndexEdge
	 *            cost index in edge
	 * @param costIndexNode
	 *            cost index in node
	 * @param randomSeed
	 *            seed for the random generator, or <code>null</code>
	 */
	public AbstractSimulatedAnnealingAlgorithm(Graph graph, Node<N> start, Node<N> target, int costIndexEdge,
			int costIndexNode, Long randomSeed) {

		super(graph, start, target, costIndexEdge, costIndexNode);
		// A start node with a null associated object means "choose automatically": the flag is
		// cleared and the field nulled, so getMaxEdge can assign the start later. The target is
		// handled the same way below.
		if (this.start.getAssociatedObject() != null) {
			startFix = true;
		}
		else {
			startFix = false;
			this.start = null;
		}
		if (this.target.getAssociatedObject() != null) {
			targetFix = true;
		}
		else {
			targetFix = false;
			this.target = null;
		}
		// set edge tabu set
		edgeTabuSet = new HashSet<Edge<Tupel<N, N>>>();
		this.randomSeed = randomSeed;
	}

	@Override
	protected void perform() throws AlgorithmException {

		// Zunächst wird eine Tour nach den üblichen Verfahren erstellt
		buildInitializedTour();
		// A null tour after initialization is reported as invalid time windows, and the annealing
		// step is skipped.
		if (tour == null) {
			errorMessage = "time windows are invalid";
			return;
		}
		Random random;
		if (randomSeed == null) {
			random = new Random();
		}
		else {
			random = new Random(randomSeed);
		}
		findMinTsp(random);
		if (tour == null) {
			errorMessage = "find no tour";
			return;
		}
		// The circle pass only makes sense when at least one end is free. On equal lengths the
		// first result wins.
		if (forCircle && !(startFix && targetFix)) {
			Vector<Edge<?>> noCircle = tour;
			findMinTspForCircle(random);
			Double oldLength = getPathLength(noCircle);
			Double newLength = getPathLength(tour);
			if (oldLength <= newLength) {
				tour = noCircle;
			}
		}
	}

	/**
	 * Turns the free end into a clone of the other end, fixes both ends, re-runs the search, and
	 * then drops the edge that touches the clone.
	 */
	private void findMinTspForCircle(Random random) throws AlgorithmException {
		int removeIndex = 0;
		// add clone node as start or target
		if (targetFix) {
			start = new Node<N>((N) (Object) "Start");
			addCloneNode(target, start);
		}
		else {
			// If neither end was fixed, the start of the current tour's first edge becomes the
			// node to clone.
			if (!startFix) {
				start = tour.get(0).getStart();
			}
			target = new Node<N>((N) (Object) "Target");
			addCloneNode(start, target);
			// at the end and must be removed
			removeIndex = tour.size();
		}
		// both ends are fixed now
		startFix = true;
		targetFix = true;
		buildInitializedTour();
		findMinTsp(random);
		// Removes index 0 when the clone is the start, or the index equal to the earlier tour
		// length when the clone is the target.
		tour.remove(removeIndex);
	}

	/**
	 * Copies every in-edge of node as an edge ending at the clone, and every out-edge as an edge
	 * leaving the clone, with the same direction flag and cost array. Two zero-cost edges then
	 * join node and clone, so moving between them adds no length.
	 */
	private void addCloneNode(Node<?> node, Node<?> clone) {
		int inEdgeCount = graph.getInEdgeCount(node);
		for (int i = 0; i < inEdgeCount; i++) {
			Edge<?> edge = graph.getInEdgeAt(node, i);
			addEdge(edge.getOther(node), clone, edge.isDirected(), edge.getCost());
		}
		int outEdgeCount = graph.getOutEdgeCount(node);
		for (int i = 0; i < outEdgeCount; i++) {
			Edge<?> edge = graph.getOutEdgeAt(node, i);
			addEdge(clone, edge.getOther(node), edge.isDirected(), edge.getCost());
		}
		addEdge(node, clone, false, 0.0d, 0.0d);
		addEdge(clone, node, false, 0.0d, 0.0d);
	}

	/**
	 * Labels the new edge with the pair of both nodes' associated objects and adds it to the
	 * shared graph.
	 */
	private void addEdge(Node<?> start, Node<?> target, boolean bilateral, double... cost) {
		Tupel<Object, Object> associatedObject = new Tupel<Object, Object>(start.getAssociatedObject(),
				target.getAssociatedObject());
		Edge<Tupel<Object, Object>> edge = new Edge<Tupel<Object, Object>>(associatedObject, start, target,
				bilateral, cost);
		graph.addEdge(edge);
	}

	// ######################################
	// Finde die bestmögliche Permutation
	// ######################################

	protected int algoImpl(int minIndex, int maxIndex, Random random) {

		// With fewer than three edges no interchange is possible, so zero steps are reported.
		if (tour.size() < 3) {
			return 0;
		}
		Vector<Edge<?>> bestTour = new Vector<Edge<?>>(tour);
		// With a fixed start, edge 0 must keep leaving the start, so the window begins at 1.
		if (minIndex < 0 && startFix) {
			minIndex = 1;
		}
		if (maxIndex > tour.size() - 1 && targetFix) {
			maxIndex = tour.size() - 1;
		}
		if (maxIndex - minIndex <= 0) {
			return 0;
		}
		// The start temperature is the length of edges minIndex to maxIndex - 1. With min = 1e11,
		// a temperature of 500 stops at 5e-9. At 0.9 per pass, that takes about 241 passes, or
		// about 49 outer rounds of five passes.
		double t = getPathLength(tour.subList(minIndex, maxIndex));
		double minT = t / this.min;
		int step = 0;
		int nochangedStep = 0;
		// Alternates between block moves (true) and node swaps (false) on each pass.
		boolean turned = true;
		while (t > minT) {
			boolean isChanged = false;
			for (int j = 0; j < 5; j++) {
				// Each pass tries (window + 1) * 5 moves. For example, minIndex 1 and maxIndex 9
				// give 45 moves.
				for (int i = 0; i < (maxIndex - minIndex + 1) * 5; i++) {
					step++;
					nochangedStep++;
					Vector<Edge<?>> newTour = null;
					try {
						newTour = randomInterchange(tour, minIndex, maxIndex, turned, random);
					}
					catch (Exception e) {
						// A move that throws is dropped, but it still counts toward step and
						// nochangedStep.
						continue;
					}
					// dE compares whole-tour lengths and is positive when the new tour is shorter.
					// Equal-length moves are also accepted.
					double dE = getPathLength(tour) - getPathLength(newTour);
					if (dE >= 0) {
						tour = newTour;
						isChanged = true;
						// bestTour only advances on a strict improvement that also passes
						// checkFeasibility, and only then is the no-change counter reset.
						if (getPathLength(tour) < getPathLength(bestTour)) {
							if (checkFeasibility(newTour)) {
								bestTour = new Vector<Edge<?>>(tour);
								nochangedStep = 0;
							}
						}
					}
					else if (Math.exp(dE / t) > random.nextDouble()) {
						// A worse move is accepted with probability exp(dE / t). For dE = -10, t =
						// 100 gives about 0.905, and t = 1 gives about 0.000045. A null newTour
						// has length Double.MAX_VALUE, so exp gives 0 and the move is never taken.
						tour = newTour;
						isChanged = true;
					}
				}
				turned = !turned;
				t = r * t;
			}
			// Stops when no move at all was accepted across the whole round of five passes.
			if (!isChanged) {
				LOGGER.info("No change. Optimization is aborted");
				break;
			}
			if (forcedBreak && nochangedStep > stepLimit) {
				LOGGER.info("Over step limit. Optimization is aborted");
				break;
			}
		}
		// The result may still be the starting tour if nothing better and feasible was found.
		tour = bestTour;
		LOGGER.info("Length of the best tour: " + getPathLength(tour) + " - " + tour.size() + " (after " + step
				+ " steps)");
		// Returns the total number of moves tried, including failed ones.
		return step;
	}

	protected Vector<Edge<?>> interchangeNodes(Vector<Edge<?>> edges, int index1, int index2) {

		// Splits the tour at index1 and index2, so index1 must be smaller than index2 or part2 is
		// empty and remove(0) throws. The junction node c1 (between part1 and part2) and the
		// junction node c2 (between part2 and part3) swap places: X-c1-Y...Z-c2-W becomes
		// X-c2-Y...Z-c1-W.
		List<Edge<?>> part1 = new ArrayList<Edge<?>>(edges.subList(0, index1));
		List<Edge<?>> part2 = new ArrayList<Edge<?>>(edges.subList(index1, index2));
		List<Edge<?>> part3 = new ArrayList<Edge<?>>(edges.subList(index2, edges.size()));
		// remove last edge of first part if exists
		Edge<?> lastEdgeOfPart1 = part1.isEmpty() ? null : part1.remove(part1.size() - 1);
		// remove first and last edge of second part
		Edge<?> firstEdgeOfPart2 = part2.remove(0);
		Edge<?> lastEdgeOfPart2 = null;
		if (!part2.isEmpty()) {
			lastEdgeOfPart2 = part2.remove(part2.size() - 1);
		}
		// remove first edge of third part if exists
		Edge<?> firstEdgeOfPart3 = part3.isEmpty() ? null : part3.remove(0);

		// When part1 is empty, the tour's first node acts as c1 and no edge is added before c2, so
		// the tour then begins at c2.
		Node<?> connectedNode1 = lastEdgeOfPart1 == null ? firstEdgeOfPart2.getStart() : getConnectedNode(
				lastEdgeOfPart1, firstEdgeOfPart2);
		Node<?> connectedNode2 = firstEdgeOfPart2.getOther(connectedNode1);
		// If part2 held a single edge, c2 stays its far end and the swap becomes X-c2-c1-W, via
		// the single edge added in the else branch.
		if (lastEdgeOfPart2 != null) {
			connectedNode2 = firstEdgeOfPart3 == null ? lastEdgeOfPart2.getTarget() : getConnectedNode(
					lastEdgeOfPart2, firstEdgeOfPart3);
		}

		if (lastEdgeOfPart1 != null) {
			part1.add(getShortestPath(lastEdgeOfPart1.getOther(connectedNode1), connectedNode2));
		}
		if (lastEdgeOfPart2 != null) {
			part2.add(0, getShortestPath(connectedNode2, firstEdgeOfPart2.getOther(connectedNode1)));
			part2.add(getShortestPath(lastEdgeOfPart2.getOther(connectedNode2), connectedNode1));
		}
		else {
			part2.add(getShortestPath(connectedNode2, connectedNode1));
		}
		if (firstEdgeOfPart3 != null) {
			part3.add(0, getShortestPath(connectedNode1, firstEdgeOfPart3.getOther(connectedNode2)));
		}
		// stick parts together
		Vector<Edge<?>> newTour = new Vector<Edge<?>>(edges.size());
		newTour.addAll(part1);
		newTour.addAll(part2);
		newTour.addAll(part3);
		return newTour;
	}

	protected Vector<Edge<?>> interchangeEdges(Vector<Edge<?>> edges, int startIndex, int endIndex, int insertIndex) {

		// Cuts out edges startIndex to endIndex - 1 and bridges the gap. It then removes the edge
		// at insertIndex (a to b) of the shortened tour and puts a-c1, the block, and c2-b in its
		// place. An insertIndex beyond the shortened tour makes remove throw.
		List<Edge<?>> part1 = new ArrayList<Edge<?>>(edges.subList(0, startIndex));
		List<Edge<?>> part2 = new ArrayList<Edge<?>>(edges.subList(startIndex, endIndex));
		List<Edge<?>> part3 = new ArrayList<Edge<?>>(edges.subList(endIndex, edges.size()));
		// first edge of second part
		Edge<?> firstEdgeOfPart2 = part2.get(0);
		// last edge of second part
		Edge<?> lastEdgeOfPart2 = part2.get(part2.size() - 1);
		// remove last edge of first part if exists
		Edge<?> lastEdgeOfPart1 = part1.isEmpty() ? null : part1.remove(part1.size() - 1);
		// remove first edge of third part if exists
		Edge<?> firstEdgeOfPart3 = part3.isEmpty() ? null : part3.remove(0);

		Node<?> connectedNode1 = lastEdgeOfPart1 == null ? firstEdgeOfPart2.getStart() : getConnectedNode(
				lastEdgeOfPart1, firstEdgeOfPart2);
		Node<?> connectedNode2 = firstEdgeOfPart3 == null ? lastEdgeOfPart2.getTarget() : getConnectedNode(
				lastEdgeOfPart2, firstEdgeOfPart3);
		// A null return makes the move score as infinitely long in algoImpl, so it is rejected.
		if (connectedNode1 == null || connectedNode2 == null) {
			return null;
		}
		// build bridge between the first node in part1 and the last node in part3
		Node<?> newFirstNode = lastEdgeOfPart1 == null ? null : lastEdgeOfPart1.getOther(connectedNode1);
		Node<?> newLastNode = firstEdgeOfPart3 == null ? null : firstEdgeOfPart3.getOther(connectedNode2);
		// No bridge is added when the block touched either end of the tour. The remaining edges
		// are then joined without a gap filler.
		if (newFirstNode != null && newLastNode != null) {
			part1.add(getShortestPath(newFirstNode, newLastNode));
		}
		// stick parts together and remove insert edge
		Vector<Edge<?>> newTour = new Vector<Edge<?>>(edges.size());
		newTour.addAll(part1);
		newTour.addAll(part3);
		Edge<?> insertEdge = newTour.remove(insertIndex);
		// add and insert new edges : insert edge and remove initial one
		part2.add(0, getShortestPath(insertEdge.getStart(), connectedNode1));
		part2.add(getShortestPath(connectedNode2, insertEdge.getTarget()));
		newTour.addAll(insertIndex, part2);
		return newTour;
	}

	@Override
	public Vector<Edge<?>> randomInterchange(Vector<Edge<?>> edges, int minIndex, int maxIndex, boolean changeEdge,
			Random random) throws Exception {
		// Callers must pass maxIndex greater than minIndex, since equal bounds always give r1 ==
		// r2. Rounding gives the two end indices half the weight of inner ones.
		int size = maxIndex - minIndex;
		long r1 = Math.round(random.nextDouble() * size) + minIndex;
		long r2 = Math.round(random.nextDouble() * size) + minIndex;
		while (r1 == r2) {
			r1 = Math.round(random.nextDouble() * size) + minIndex;
			r2 = Math.round(random.nextDouble() * size) + minIndex;
		}
		int index1 = (int) Math.min(r1, r2);
		int index2 = (int) Math.max(r1, r2);
		// For example, minIndex 1, maxIndex 9, index1 3 and index2 6 give 8 - 3 - 1 = 4, so
		// insertIndex falls in 1..5.
		int insertIndex = (int) (Math.round(random.nextDouble() * (size - index2 + index1 - 1)) + minIndex);
		if (changeEdge) {
			return interchangeEdges(edges, index1, index2, insertIndex);
		}
		return interchangeNodes(edges, index1, index2);
	}

	// ###########################################################
	// Prüfe Vollständigkeit sowie Start- und Zielknoten
	// ###########################################################

	@Override
	public boolean checkFeasibility(Vector<Edge<?>> edges) {
		// Completeness is judged on the tour field, not the argument. When it is incomplete the
		// result is true. A fixed start is checked on the first edge, and the target is checked
		// only when the start is free.
		boolean feasible = true;
		if (checkCompleteness()) {
			if (startFix) {
				Node<?> first = edges.get(0).getStart();
				feasible = first.equals(start);
			}
			else if (targetFix) {
				Node<?> last = edges.get(edges.size() - 1).getTarget();
				feasible = last.equals(target);
			}
		}
		return feasible;
	}

	// #############################################################################
	// Bestimme Routen und Zeraussetzungen
	// ##############################################################################

	protected Edge<Tupel<N, N>> getMaxEdge() {
		// With tour null, checkCompleteness returns false, so every checkFeasibility call below
		// returns true. The method picks the non-tabu edge with the highest getMaxCost among those
		// leaving a fixed start or entering a fixed target, or among all edges if neither end is
		// fixed.
		tour = null;
		Double maxLength = null;
		Edge<Tupel<N, N>> maxEdge = null;
		Iterator<Edge<?>> edgeIter = graph.getEdgeIterator();
		while (edgeIter.hasNext()) {
			@SuppressWarnings("unchecked")
			Edge<Tupel<N, N>> edge = (Edge<Tupel<N, N>>) edgeIter.next();
			if (edgeTabuSet.contains(edge)) {
				continue;
			}
			if (!startFix || !targetFix) {
				if (startFix && !targetFix) {
					if (start.equals(edge.getStart())) {
						Double pathLength = getMaxCost(edge);
						if (maxLength == null || maxLength < pathLength) {
							if (checkFeasibility(new Vector<Edge<?>>(Arrays.<Edge<?>>asList(edge)))) {
								maxLength = pathLength;
								maxEdge = edge;
							}
						}
					}
				}
				else if (!startFix && targetFix) {
					if (target.equals(edge.getTarget())) {
						Double pathLength = getMaxCost(edge);
						if (maxLength == null || maxLength < pathLength) {
							if (checkFeasibility(new Vector<Edge<?>>(Arrays.<Edge<?>>asList(edge)))) {
								maxLength = pathLength;
								maxEdge = edge;
							}
						}
					}
				}
				else {
					Double pathLength = getMaxCost(edge);
					if (maxLength == null || maxLength < pathLength) {
						if (checkFeasibility(new Vector<Edge<?>>(Arrays.<Edge<?>>asList(edge)))) {
							maxLength = pathLength;
							maxEdge = edge;
						}
					}
				}
			}
			else {
				// With both ends fixed, only the first direct start-to-target edge is taken.
				if (start.equals(edge.getStart()) && target.equals(edge.getTarget())) {
					if (checkFeasibility(new Vector<Edge<?>>(Arrays.<Edge<?>>asList(edge)))) {
						maxEdge = edge;
					}
					break;
				}
			}
		}
		// Overwrites start and target with the chosen edge's ends, filling in any end that was
		// automatic. The result is null if no edge qualified.
		if (maxEdge != null) {
			start = maxEdge.getStart();
			target = maxEdge.getTarget();
		}
		return maxEdge;
	}

	/**
	 * Chains the nodes with shortest-path edges. Start S, nodes [a, b] and target T give S-a, a-b,
	 * b-T. A null start begins the chain at the first node, and a null target adds no final edge.
	 */
	protected List<Edge<?>> buildEdges(Node<?> start, Node<?> target, Collection<Node<N>> nodes) {
		List<Edge<?>> edges = new ArrayList<Edge<?>>(nodes.size() + 2);
		Node<?> pred = start;
		Iterator<Node<N>> nodeIter = nodes.iterator();
		while (nodeIter.hasNext()) {
			if (pred == null) {
				pred = nodeIter.next();
				continue;
			}
			Node<?> succ = nodeIter.next();
			edges.add(getShortestPath(pred, succ));
			pred = succ;
		}
		if (target != null) {
			edges.add(getShortestPath(pred, target));
		}
		return edges;
	}

	/**
	 * Reverses the order and replaces each edge with a getShortestPath edge from its target to its
	 * start, which may add new edges to the graph.
	 */
	protected Vector<Edge<?>> invertPath(List<Edge<?>> path) {
		Vector<Edge<?>> invertedPath = new Vector<Edge<?>>();
		for (int i = path.size() - 1; i >= 0; i--) {
			Edge<?> edge = path.get(i);
			invertedPath.add(getShortestPath(edge.getTarget(), edge.getStart()));
		}
		return invertedPath;
	}

	protected Node<?> getConnectedNode(Edge<?> edge1, Edge<?> edge2) {

		// Returns the shared endpoint, checking edge1's start first, or null if the edges share no
		// node.
		Node<?> node = edge1.getStart();
		if (!(node.equals(edge2.getStart()) || node.equals(edge2.getTarget()))) {
			node = edge1.getTarget();
			if (!(node.equals(edge2.getStart()) || node.equals(edge2.getTarget()))) {
				return null;
			}
		}
		return node;
	}

	protected boolean checkCompleteness() {
		if (tour == null) {
			return false;
		}
		// Each graph node, including clone nodes added for circles, must touch a tour edge or
		// appear in nearbyNodeMap. With an empty tour, only nearby nodes pass.
		Iterator<Node<?>> nodeIter = graph.getNodeIterator();
		while (nodeIter.hasNext()) {
			boolean complete = false;
			Node<?> node = nodeIter.next();
			for (Edge<?> edge : tour) {
				if (node == null || edge == null) {
					return false;
				}
				else if (node.equals(edge.getStart()) || node.equals(edge.getTarget())) {
					complete = true;
					break;
				}
			}
			for (Collection<Node<N>> values : nearbyNodeMap.values()) {
				if (values != null && values.contains(node)) {
					complete = true;
					break;
				}
			}
			if (!complete) {
				return false;
			}
		}
		return true;
	}

	protected Edge<Tupel<N, N>> getEdgeWithoutTarget(Node<N> startNode, Collection<?> targets) {
		Edge<Tupel<N, N>> found = null;
		// Returns the first out-edge whose target is not start, target, a nearby node or on the
		// tour, and is not in targets. Returns null if none qualifies.
		int count = graph.getOutEdgeCount(startNode);
		for (int i = 0; i < count; i++) {
			@SuppressWarnings("unchecked")
			Edge<Tupel<N, N>> edge = (Edge<Tupel<N, N>>) graph.getOutEdgeAt(startNode, i);
			if (!isNodeOnPath(edge.getTarget(), tour) && !targets.contains(edge.getTarget())) {
				if (checkFeasibility(new Vector<Edge<?>>(Arrays.<Edge<?>>asList(edge)))) {
					found = edge;
					break;
				}
			}
		}
		return found;
	}

	protected boolean isNodeOnPath(Node<?> node, Collection<Edge<?>> path) {
		// The current start and target always count as on the path.
		if (node.equals(start) || node.equals(target)) {
			return true;
		}
		for (Edge<?> edge : path) {
			if (edge.getStart().equals(node) || edge.getTarget().equals(node)) {
				return true;
			}
		}
		if (nearbyNodeMap == null) {
			return false;
		}
		for (Collection<Node<N>> nodeSet : nearbyNodeMap.values()) {
			if (nodeSet == null) {
				continue;
			}
			for (Node<N> n : nodeSet) {
				if (n.equals(node)) {
					return true;
				}
			}
		}
		return false;
	}

	// ##############################################################
	// Finde jeweils den kürzesten Weg von Knoten zu Knoten
	// ##############################################################

	protected Edge<?> getShortestPath(Node<?> startNode, Node<?> targetNode) {
		// Any direct out-edge is returned, even when a cheaper route exists through other nodes.
		int count = graph.getOutEdgeCount(startNode);
		for (int i = 0; i < count; i++) {
			Edge<?> edge = graph.getOutEdgeAt(startNode, i);
			if (targetNode.equals(edge.getTarget())) {
				return edge;
			}
		}
		// Otherwise a single edge carrying the total Dijkstra path length is created and added to
		// the graph, so a later call finds it directly. The cost array has two slots, so
		// costIndexEdge must be 0 or 1.
		DijkstraPathFinder finder = new DijkstraPathFinder(graph, startNode, targetNode, costIndexEdge, costIndexNode);
		List<Edge<?>> path = finder.findTour();
		double[] cost = new double[] { 0.0D, 0.0D };
		cost[costIndexEdge] = getPathLength(path);
		Tupel<?, ?> tupel = new Tupel<>(startNode.getAssociatedObject(), targetNode.getAssociatedObject());
		@SuppressWarnings({ "rawtypes", "unchecked" })
		Edge<?> newEdge = new Edge(tupel, startNode, targetNode, true, cost);
		graph.addEdge(newEdge);
		return newEdge;
	}

	// #####################################################
	// Bestimme die Kosten
	// #####################################################

	protected Double getPathLength(Collection<Edge<?>> path) {
		// A null path is treated as maximally long. An empty path has length 0.
		if (path == null) {
			return Double.MAX_VALUE;
		}
		double length = 0.0D;
		for (Edge<?> edge : path) {
			length += edge.getCostAt(costIndexEdge);
		}
		return length;
	}

	protected Edge<Tupel<?, ?>> getEdge(Node<?> startNode, Node<?> targetNode) {
		// Only direct out-edges are considered; the result is null when none reaches the target.
		int count = graph.getOutEdgeCount(startNode);
		for (int i = 0; i < count; i++) {
			@SuppressWarnings("unchecked")
			Edge<Tupel<?, ?>> edge = (Edge<Tupel<?, ?>>) graph.getOutEdgeAt(startNode, i);
			if (edge.getTarget().equals(targetNode)) {
				return edge;
			}
		}
		return null;
	}

	protected Vector<Edge<?>> createEdgeList(List<Node<N>> nodeList) {
		Vector<Edge<?>> edges = new Vector<Edge<?>>();
		Iterator<Node<N>> iter = nodeList.iterator();
		// An empty list makes next() throw NoSuchElementException. The list [a, b, c] gives a-b
		// and b-c, with null entries where no direct edge exists.
		Node<?> pred = iter.next();
		while (iter.hasNext()) {
			Node<?> succ = iter.next();
			edges.addElement(getEdge(pred, succ));
			pred = succ;
		}

		return edges;
	}
	
	/**
	 * Takes effect on the next perform call.
	 */
	@Override
	public void setForCircle(boolean forCircle) {
		this.forCircle = forCircle;
	}

}
