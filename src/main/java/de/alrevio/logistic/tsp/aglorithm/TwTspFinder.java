/*
 * Orders logistic stops with time windows by simulated annealing, minimising travel length plus a
 * lateness penalty whose weight grows each temperature stage. The constructor wraps start and
 * target as nodes and precomputes nearbyNodeMap, which links time-windowed stops that are
 * reachable from one another in time. buildInitializedTour must run before findMinTsp: it sets
 * tour greedily by earliest window start and places a fixed target last. findMinTsp then runs
 * algoImpl, which tracks the best fully feasible tour and the best tour over the largest feasible
 * subset of stops. If no fully feasible tour is found, the subset tour is used, with the leftover
 * stops appended and flagged as having a bad time window.
 */
package de.alrevio.logistic.tsp.aglorithm;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTimeWindowDto;
import de.alrevio.logistic.type.StopType;
import de.alrevio.logistic.util.LogisticServicesUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.collections.IteratorUtils;
import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwTspFinder<T extends Serializable, N extends LogisticStopDto<T>> extends AbstractSimulatedAnnealingAlgorithm<N, N> {

	private static final Logger LOGGER = LoggerFactory.getLogger(TwTspFinder.class);

	/**
	 * Rate at which the penalty weight p approaches maxP.
	 */
	private double pr = 0.06;

	/**
	 * Gives the starting maxP = k / (1 - k) = 0.9999 / 0.0001 = 9999.
	 */
	private double k = 0.9999;

	/**
	 * Edge list over the largest time-feasible subset of stops seen so far; it is used when no
	 * full tour fits all windows.
	 */
	private Vector<Edge<?>> bestCompatibleTour;

	public TwTspFinder(final Graph graph, final N start, final N target, final Long randomSeed) {
		super(graph, LogisticServicesUtil.createNode(start, StopType.POI_START), LogisticServicesUtil.createNode(target, StopType.POI_END), 1, 0, randomSeed);

		// r is the cooling factor applied after each stage, and stepLimit is the number of moves
		// tried per stage.
		r = 0.95;
		stepLimit = 30000;
		// Runs after super so that graph is already set.
		initializeAllowedStopMap();

	}

	@Override
	protected int algoImpl(final int minIndex, final int maxIndex, final Random random) {
		// Returns zero stages when there are fewer than three edges or there is no movable index
		// range.
		if (tour.size() < 3 || maxIndex - minIndex <= 0) {
			return 0;
		}
		Vector<Edge<?>> bestTour = null;
		List<Node<N>> compatibleNodes = this.findCompatibleNodes(this.tour);
		if (compatibleNodes.isEmpty()) {
			// A null tour tells findMinTsp that no stop could be scheduled, for example when
			// tourEndTime lies before tourStartTime.
			this.tour = null;
			return 0;
		}
		this.bestCompatibleTour = super.createEdgeList(compatibleNodes);
		// A tour of n edges spans n + 1 nodes, so this equality means every stop is feasible; only
		// such tours can become bestTour.
		if (this.tour.size() == compatibleNodes.size() - 1) {
			bestTour = this.tour;
		}

		double p = 0d;
		double maxP = this.k / (1 - this.k);
		double t = this.initTemperature(minIndex, maxIndex, random, maxP);
		int step = 0;
		int nochangedStep = 0;

		boolean turned = true;

		// Stops after 100 consecutive stages without a new bestTour.
		while (nochangedStep < 100) {
			step++;
			nochangedStep++;

			LOGGER.info("T" + step + " - " + t);

			LOGGER.info("P" + step + " - " + p);

			for (int i = 0; i < this.stepLimit; i++) {
				Vector<Edge<?>> newTour = null;
				try {
					newTour = this.randomInterchange(this.tour, minIndex, maxIndex, turned, random);
				} catch (Exception e) {
					// continue in case the interchange could not be performed
					continue;
				}
				double length = this.getPathLengthWithPenalty(this.tour, p);
				double newLength = this.getPathLengthWithPenalty(newTour, p);

				double dE = length - newLength;
				// Metropolis rule: a shorter candidate is always taken, and a longer one is taken
				// with probability exp(dE / t), e.g. dE = -10 at t = 100 gives about 0.905.
				if (dE > 0 || Math.exp(dE / t) > random.nextDouble()) {
					// new tour
					this.tour = newTour;
				}

				// The best-tour bookkeeping below uses the candidate whether or not it was
				// accepted.
				compatibleNodes = this.findCompatibleNodes(newTour);

				// Positive means the candidate's edge cost is lower; a null bestTour counts as
				// Double.MAX_VALUE, so the first feasible candidate always wins.
				double d = this.compareTourLength(bestTour, newTour);
				if (this.tour.size() == compatibleNodes.size() - 1 && d > 0) {
					LOGGER.info("New Length of Tour: " + d);
					bestTour = new Vector<>(newTour);
					nochangedStep = 0;
				} else if (this.tour.size() == compatibleNodes.size() - 1 && d == 0) {
					// Ties in edge cost are broken by elapsed time, including waiting for windows.
					if (this.getPathCost(newTour) < this.getPathCost(bestTour)) {
						LOGGER.info("New Length of Tour: " + d);
						bestTour = new Vector<>(newTour);
						nochangedStep = 0;
					}
				} else {
					// For partial tours, prefer more feasible stops, then a lower edge cost, then
					// a lower elapsed time.
					if (this.bestCompatibleTour.size() < compatibleNodes.size() - 1) {
						this.bestCompatibleTour = super.createEdgeList(compatibleNodes);
					} else if (this.bestCompatibleTour.size() == compatibleNodes.size() - 1) {
						Vector<Edge<?>> newEdgeList = super.createEdgeList(compatibleNodes);
						d = this.compareTourLength(this.bestCompatibleTour, newEdgeList);
						if (d > 0) {
							this.bestCompatibleTour = newEdgeList;
						} else if (d == 0) {
							if (this.getPathCost(newEdgeList) < this.getPathCost(this.bestCompatibleTour)) {
								this.bestCompatibleTour = newEdgeList;
							}
						}
					}
				}
			}

			turned = !turned;
			t *= this.r;

			// On the first stage p is 0, so the penalty is 0 and maxP keeps its start value.
			double penalty = this.getPenalty(this.tour, p);
			if (penalty != 0) {
				double length = this.getPathLength(this.tour);
				double newP = length / penalty * this.k / (1 - this.k);
				// maxP only grows; p then rises as maxP·(1 − e^(−0.06·step)), e.g. step 1 with
				// maxP 9999 gives about 582.
				maxP = maxP < newP ? newP : maxP;
			}

			// uses exponential formula
			p = maxP * (1 - Math.exp(-1 * this.pr * step));
		}

		// Stays null if no fully feasible tour was found, which triggers the fallback in
		// findMinTsp.
		this.tour = bestTour;

		LOGGER.info("Length of the best tour: " + this.getPathCost(this.tour) + " (after " + step + " steps)");
		// Returns the number of temperature stages, not the number of moves.
		return step;
	}

	/**
	 * Sums edge cost index 0 for each tour, counts null as Double.MAX_VALUE, and returns length1 −
	 * length2, which is positive when t2 is shorter.
	 */
	private double compareTourLength(final Vector<Edge<?>> t1, final Vector<Edge<?>> t2) {
		double length1 = 0d;
		if (t1 == null) {
			length1 = Double.MAX_VALUE;
		} else {
			for (Edge<?> edge : t1) {
				length1 += edge.getCostAt(0);
			}
		}
		double length2 = 0d;
		if (t2 == null) {
			length2 = Double.MAX_VALUE;
		} else {
			for (Edge<?> edge : t2) {
				length2 += edge.getCostAt(0);
			}
		}
		return length1 - length2;
	}

	/**
	 * Samples 1000 random interchanges of the current tour and takes the mean absolute deviation d
	 * of their penalised lengths. It returns d / ln(1/0.94), so a typical worse move is first
	 * accepted with probability 0.94; for example, d = 50 gives about 808.
	 */
	private double initTemperature(final int minIndex, final int maxIndex, final Random random, final double p) {
		int n = 1000;
		double[] lengths = new double[n];
		double sum = 0;
		for (int i = 0; i < n; i++) {
			try {
				Vector<Edge<?>> t = this.randomInterchange(this.tour, minIndex, maxIndex, true, random);
				lengths[i] = this.getPathLengthWithPenalty(t, p);
				sum += lengths[i];
			} catch (Exception e) {
				// continue in case the interchange could not be performed
			}
		}
		double average = sum / n;

		double d = 0;
		for (int i = 0; i < n; i++) {
			d += Math.abs(lengths[i] - average);
		}

		return d / n / Math.log(1 / 0.94); // initial acceptance probability of 0.94
	}

	/**
	 * Simulates the schedule and returns its elapsed time: start at tourStartTime, wait for window
	 * starts, and add node cost as service and edge cost as travel. Null or empty input gives
	 * Double.MAX_VALUE, so it loses every comparison. Example: first window [100,200] with service
	 * 10, travel 30, next window start 50 with service 5: 110, then 140, then 145, so the cost is
	 * 145 − 100 = 45.
	 */
	private double getPathCost(final Vector<Edge<?>> edges) {
		if (edges == null || edges.isEmpty()) {
			return Double.MAX_VALUE;
		}

		long firstArrivalTime = NO_TIME;
		long arrivalTime = this.tourStartTime;

		Node<?> first = edges.get(0).getStart();
		Tupel<Long, Long> firstTw = this.getNearbyTimeWindow((LogisticStopDto<?>) first.getAssociatedObject(), arrivalTime);

		// first evaluate the first stop and its time window/interruption if necessary
		if (firstTw.getElement2() != NO_TIME && firstTw.getElement1() > arrivalTime) {
			arrivalTime = firstTw.getElement1();
			firstArrivalTime = arrivalTime;
		}
		arrivalTime = arrivalTime + Math.round(first.getCostAt(super.costIndexNode));

		// now evaluate the rest of the path
		for (Edge<?> edge : edges) {
			long succ = arrivalTime + Math.round(edge.getCostAt(super.costIndexEdge));
			Node<?> t = edge.getTarget();
			Tupel<Long, Long> tw = this.getNearbyTimeWindow((LogisticStopDto<?>) t.getAssociatedObject(), succ);
			succ = Math.max(tw.getElement1(), succ);
			arrivalTime = succ + Math.round(t.getCostAt(super.costIndexNode));

			// Without waiting at the first stop, the elapsed time is measured from the first
			// target's window start.
			if (firstArrivalTime == NO_TIME) {
				firstArrivalTime = tw.getElement1();
			}

		}
		return arrivalTime - (firstArrivalTime == NO_TIME ? this.tourStartTime : firstArrivalTime);
	}

	/**
	 * Sums the lateness past each window end, then waits for the window start, and scales the
	 * total by p. For example, arriving at 250 for a window ending at 200 adds 50. Durations are
	 * not added while the time equals NO_TIME, and edges must not be empty.
	 */
	private double getPenalty(final List<Edge<?>> edges, final double p) {
		double d = 0d;

		long arrivalTime = this.tourStartTime;

		Node<?> first = edges.get(0).getStart();
		Tupel<Long, Long> firstTw = this.getNearbyTimeWindow((LogisticStopDto<?>) first.getAssociatedObject(), arrivalTime);

		// first evaluate the first stop and its time window/interruption if necessary
		if (firstTw.getElement2() != NO_TIME) {
			d += Math.max(0, arrivalTime - firstTw.getElement2());
			arrivalTime = Math.max(firstTw.getElement1(), arrivalTime);
		}
		arrivalTime = arrivalTime + (arrivalTime == NO_TIME ? 0 : Math.round(first.getCostAt(super.costIndexNode)));

		// now evaluate the rest of the path
		for (Edge<?> edge : edges) {
			arrivalTime = arrivalTime + (arrivalTime == NO_TIME ? 0 : Math.round(edge.getCostAt(super.costIndexEdge)));
			Node<?> t = edge.getTarget();
			Tupel<Long, Long> tw = this.getNearbyTimeWindow((LogisticStopDto<?>) t.getAssociatedObject(), arrivalTime);
			if (tw.getElement2() != NO_TIME) {
				d += Math.max(0, arrivalTime - tw.getElement2());
				arrivalTime = Math.max(tw.getElement1(), arrivalTime);
			}
			arrivalTime = arrivalTime + (arrivalTime == NO_TIME ? 0 : Math.round(t.getCostAt(super.costIndexNode)));
		}
		return d * p;
	}

	/**
	 * The energy that annealing minimises.
	 */
	private double getPathLengthWithPenalty(final List<Edge<?>> edges, final double p) {
		return this.getPathLength(edges) + this.getPenalty(edges, p);
	}

	/**
	 * Does nothing when buildInitializedTour left no tour.
	 */
	@Override
	public void findMinTsp(final Random random) {
		if (this.tour == null) {
			return;
		}

		LOGGER.info("Tour size: " + (this.tour.size() + 1) + " nodes");
		LOGGER.info("Length of Tour: " + this.getPathCost(this.tour) + " (before)");

		// Keeps a fixed start at index 0 and a fixed target at the last index out of the
		// interchange range.
		int minIndex = this.startFix ? 1 : 0;
		int maxIndex = this.targetFix ? this.tour.size() - 1 : this.tour.size();

		// start the simulation
		int step = this.algoImpl(minIndex, maxIndex, random);

		if (this.tour == null) {
			if (this.bestCompatibleTour != null && !this.bestCompatibleTour.isEmpty()) {
				LOGGER.info("Size of the compatible tour: " + (this.bestCompatibleTour.size() + 1));
				LOGGER.info("Length of the compatible tour: " + this.getPathCost(this.bestCompatibleTour) + " (after " + step + " steps)");

				this.tour = this.bestCompatibleTour;
				// The stops outside the compatible tour are appended in graph order and flagged
				// setBadTimeWindow(true), so the result still covers every node.
				List<Node<N>> compatibleNodes = this.getNodeList(this.bestCompatibleTour);
				Iterator<Node<?>> nodeIter = this.graph.getNodeIterator();
				while (nodeIter.hasNext()) {
					@SuppressWarnings("unchecked")
					Node<N> node = (Node<N>) nodeIter.next();
					if (!compatibleNodes.contains(node)) {
						node.getAssociatedObject().setBadTimeWindow(true);
						compatibleNodes.add(node);
					}
				}
				this.tour = super.createEdgeList(compatibleNodes);
			} else {
				LOGGER.error("Failed tour");
			}
		}
	}

	@Override
	public void buildInitializedTour() {
		final Vector<Edge<?>> twTour = new Vector<>();
		// The greedy chain may miss stops without windows; they are appended below.
		this.buildInitializedTwTour(twTour);
		List<Node<N>> twList = this.getNodeList(twTour);
		// A fixed start that the chain did not include is put first.
		if (this.startFix && !twList.contains(this.start)) {
			twList.remove(this.start);
			twList.add(0, (Node<N>) this.start);
		}
		// now add all others
		Iterator<Node<?>> nodeIter = this.graph.getNodeIterator();
		while (nodeIter.hasNext()) {
			@SuppressWarnings("unchecked")
			Node<N> node = (Node<N>) nodeIter.next();
			if (!twList.contains(node)) {
				twList.add(node);
			}
		}

		// Moves a fixed target to the end, wherever the loop placed it.
		if (this.targetFix) {
			twList.remove(this.target);
			twList.add((Node<N>) this.target);
		}
		// Leaves tour unset when there are fewer than three nodes.
		if (twList.size() < 3) {
			return;
		}
		this.tour = super.createEdgeList(twList);
	}

	/**
	 * Picks a first node: start if set, otherwise the stop whose window opens earliest, otherwise
	 * the first graph node. It then keeps appending the earliest-opening windowed stop not yet
	 * used, taken from all windowed stops.
	 */
	private void buildInitializedTwTour(final Vector<Edge<?>> twTour) {
		Node<N> pred = this.start != null ? (Node<N>) this.start : null; // start is used if it is set
		// otherwise get the earliest
		final Set<Node<N>> tabuSet = new HashSet<>();
		// The fixed target is placed last by the caller, so the chain must not use it.
		if (this.targetFix) { // do not end at the target
			tabuSet.add((Node<N>) this.target);
		}
		while (pred == null) {
			Iterator<Node<?>> nodeIterator = this.graph.getNodeIterator();
			if (this.nearbyNodeMap.isEmpty()) {
				pred = (Node<N>) nodeIterator.next(); // take the first node
				continue;
			}
			pred = this.findEarliest(IteratorUtils.toList(nodeIterator), tabuSet);
			if (pred == null) {
				pred = (Node<N>) this.graph.getNodeIterator().next(); // take the first node
				break;
			}
			if (this.nearbyNodeMap.get(pred).isEmpty()) {
				tabuSet.add(pred);
			}
		}

		// nearbyNodeMap has one key per windowed stop, so the chain ends once it has that many
		// edges or no candidate remains.
		while (twTour.size() != this.nearbyNodeMap.size()) {
			tabuSet.addAll(this.getNodeList(twTour));
			tabuSet.add(pred);
			Node<N> next = this.findEarliest(this.nearbyNodeMap.keySet(), tabuSet);
			if (next == null) {
				break; // no more points found
			}
			twTour.addElement(this.getEdge(pred, next));
			pred = next;
		}
	}

	/**
	 * Returns the non-tabu stop with a time window whose window starts earliest, with ties going
	 * to the earlier end, or null if there is none. A null collection means the keys of
	 * nearbyNodeMap.
	 */
	private Node<N> findEarliest(final Collection<Node<N>> nodes, final Collection<Node<N>> tabuSet) {
		Node<N> earliest = null;
		long earliestTime = Long.MAX_VALUE;
		long endTime = Long.MAX_VALUE;
		Collection<Node<N>> nextNodes = nodes == null ? this.nearbyNodeMap.keySet() : nodes;
		for (Node<N> node : nextNodes) {
			N n = node.getAssociatedObject();
			if (tabuSet.contains(node)) {
				continue;
			}
			if (this.hasTimeWindow(n)) {
				Tupel<Long, Long> timeTupel = this.getNearbyTimeWindow((LogisticStopDto<?>) n, NO_TIME);
				if (timeTupel.getElement1() < earliestTime || timeTupel.getElement1() == earliestTime && timeTupel.getElement2() < endTime) {
					earliest = node;
					earliestTime = timeTupel.getElement1();
					endTime = timeTupel.getElement2();
				}
			}
		}
		return earliest;
	}

	/**
	 * Checks every ordered pair of windowed stops, which is quadratic in the node count, and keys
	 * only stops that have a window.
	 */
	private void initializeAllowedStopMap() {
		this.nearbyNodeMap = new HashMap<>();
		Iterator<Node<?>> iter1 = this.graph.getNodeIterator();
		while (iter1.hasNext()) {
			@SuppressWarnings("unchecked")
			Node<N> node1 = (Node<N>) iter1.next();
			N n1 = node1.getAssociatedObject();
			if (!this.hasTimeWindow(n1)) {
				continue; // all destinations without a time window are not relevant!
			}
			this.nearbyNodeMap.put(node1, new HashSet<Node<N>>());
			Iterator<Node<?>> iter2 = this.graph.getNodeIterator();
			while (iter2.hasNext()) {
				@SuppressWarnings("unchecked")
				Node<N> node2 = (Node<N>) iter2.next();
				N n2 = node2.getAssociatedObject();
				if (!this.hasTimeWindow(n2)) {
					continue;// all destinations without a time window are not relevant!
				}
				if (this.timeAccessible(node1, node2)) {
					this.nearbyNodeMap.get(node1).add(node2);
				}
			}
		}
	}

	/**
	 * Returns true if leaving node1 at the start of any of its windows, after node1's service and
	 * the travel to node2, meets one of node2's windows. Equal stops never qualify, and an empty
	 * window list on either side always does. A window without a start time also counts as
	 * reachable.
	 */
	private boolean timeAccessible(final Node<N> node1, final Node<N> node2) {
		N n1 = node1.getAssociatedObject();
		N n2 = node2.getAssociatedObject();
		if (n1.equals(n2)) {
			return false; // no cycle
		}
		List<LogisticTimeWindowDto> tws1 = n1.getTimeWindows();
		List<LogisticTimeWindowDto> tws2 = n2.getTimeWindows();
		// check whether node2 is reachable in time when leaving at a time window start of node1
		if (tws1.isEmpty() || tws2.isEmpty()) {
			return true;
		}
		double duration = node1.getCostAt(super.costIndexNode) + super.getEdge(node1, node2).getCostAt(super.costIndexEdge);
		for (LogisticTimeWindowDto tw1 : tws1) {
			if (tw1.getStartTime() != null && !this.checkTimeFeasibility(this.addSeconds(tw1.getStartTime(), duration), tws2)) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * checks if the current edge sequence has perhaps already time window infeasible nodes.
	 */
	private List<Node<N>> findCompatibleNodes(final Vector<Edge<?>> edges) {

		// An empty list signals that the tour window itself is invalid.
		List<Node<N>> compatibleNodes = new ArrayList<>();
		if (this.tourEndTime != NO_TIME && this.tourEndTime < this.tourStartTime) {
			return compatibleNodes;
		}

		long arrivalTime = this.tourStartTime;
		for (Edge<?> edge : edges) {
			Node<N> startNode = (Node<N>) edge.getStart();
			N n = startNode.getAssociatedObject();
			long earliestTime = this.getNearbyTimeWindow(n, arrivalTime).getElement1();
			// A stop whose window is missed is skipped, and the clock is not advanced for its
			// service or outgoing travel.
			if (earliestTime != NO_TIME && !this.checkTimeFeasibility(arrivalTime, n.getTimeWindows())) {
				continue; // not nice as the node is skipped, however, the rest of the tour is
							// considered :-)
			}
			compatibleNodes.add(startNode);
			// Waits for the window start, then adds service and travel; this requires edges to be
			// non-empty.
			arrivalTime = Math.max(earliestTime, arrivalTime) + Math.round(startNode.getCostAt(super.costIndexNode)) + Math.round(edge.getCostAt(super.costIndexEdge));
		}

		// now the last one
		Node<N> lastNode = (Node<N>) edges.get(edges.size() - 1).getTarget();

		// The last stop also has to finish its service by tourEndTime, a limit not applied to
		// earlier stops.
		if (!this.hasTimeWindow(lastNode.getAssociatedObject())) {
			// no time feasibility issue => we take it
			compatibleNodes.add(lastNode);
		} else if (this.checkTimeFeasibility(arrivalTime, lastNode.getAssociatedObject().getTimeWindows())) {
			arrivalTime = arrivalTime + Math.round(lastNode.getCostAt(super.costIndexNode));
			if (this.tourEndTime == NO_TIME || arrivalTime <= this.tourEndTime) {
				compatibleNodes.add(lastNode);
			}
		}

		return compatibleNodes;
	}

	/**
	 * Converts milliseconds to epoch seconds before adding the rounded amount; a null date gives
	 * NO_TIME.
	 */
	private long addSeconds(final Date date, final double amount) {
		if (date == null) {
			return NO_TIME;
		}
		return date.getTime() / 1000 + Math.round(amount);
	}

	/**
	 * Returns the start of the first edge followed by every target, so n edges give n + 1 nodes
	 * and an empty list gives an empty list; the edges are assumed to form a chain.
	 */
	private List<Node<N>> getNodeList(final List<Edge<?>> edges) {
		List<Node<N>> nodeList = new ArrayList<>(edges.size() + 1);
		for (Edge<?> edge : edges) {
			if (nodeList.isEmpty()) {
				nodeList.add((Node<N>) edge.getStart());
			}
			nodeList.add((Node<N>) edge.getTarget());
		}
		return nodeList;
	}

	@Override
	protected List<N> getNodeObjectList(final List<Edge<?>> edges) {
		List<Node<N>> nodeList = this.getNodeList(edges);
		List<N> ls = new ArrayList<>(edges.size() + 1);
		CollectionUtil.transform(nodeList, ls, new Transformer<Node<N>, N>() {
			@Override
			public N transform(final Node<N> t) {
				return t.getAssociatedObject();
			}
		});
		return ls;
	}

}
