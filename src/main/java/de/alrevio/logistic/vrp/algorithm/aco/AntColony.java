/*
 * Runs an ant colony search over a time-windowed vehicle routing problem, starting from an initial
 * solution the problem must already hold. init sets the cost matrix, the criterion weights and a
 * pheromone matrix indexed by location id. Each iteration lets every ant build and post-process a
 * solution in parallel. It keeps the iteration's best solution if it beats the problem's best,
 * then reinforces pheromone along the problem's best tours. The search stops after ITERATION_LIMIT
 * iterations in a row without improvement; pheromone, the weights and randomFactor are read
 * directly by Ant.
 */
package de.alrevio.logistic.vrp.algorithm.aco;

import de.alrevio.logistic.LogisticRoute;
import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.vrp.Location;
import de.alrevio.logistic.vrp.Poi;
import de.alrevio.logistic.vrp.Resource;
import de.alrevio.logistic.vrp.Solution;
import de.alrevio.logistic.vrp.Tour;
import de.alrevio.logistic.vrp.VrpTw;
import de.alrevio.logistic.vrp.algorithm.VrpAlgorithm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AntColony  extends VrpAlgorithm{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AntColony.class);
	
	private static final int ANT_SIZE = 8;	
	private static final int ITERATION_LIMIT = 100;
	/**
	 * Polling interval in milliseconds while waiting for the ants' tasks to finish.
	 */
	private static final int TASK_WAITING_TIME = 10;
	
	private ForkJoinPool parallelExecutor;
	
	private Ant[] ants;
	
	/**
	 * Indexed as [from id][to id]; the diagonal holds -1 and is skipped by every update.
	 */
	protected Double[][] pheromone;
	// constraints
	private double minPheromone, maxPheromone;
	// gamma - weight for distance and duration
	// pi - weight between pheromones and cost
	protected double pi = 1.2;
	// rho - decay pheromones
	// rho1 - reinforce pheromones
	private double rho = .9;
	private double rho1 = 1.5;
	// weights between time windows and cost
	protected double l1, l2;
	protected double l3 = 15, l4 = 5;
	@SuppressWarnings("unused")
	private double gamma = 1.2;
	// random process
	protected double randomFactor = 0.01;

	public AntColony(LogisticRoute<?> logisticRoute) {
		this(logisticRoute, ANT_SIZE);
	}
	
	/**
	 * The ant count is raised to at least ANT_SIZE, and the pool gets one worker per ant so all
	 * ants can run at once.
	 */
	public AntColony(LogisticRoute<?> logisticRoute, int antSize) {
		super(logisticRoute);
		antSize = Math.max(antSize, ANT_SIZE);
		
		LOGGER.warn("Opening fork join");
		parallelExecutor = new ForkJoinPool(antSize);
		ants = new Ant[antSize];
		for(int i = 0; i < antSize; i++) {
			ants[i] = new Ant(this);
		}
	}

	@Override
	public void execute(VrpTw vrpTw, Double[][][][] cost) {
		this.vrpTw = vrpTw;
		this.step = 0;
		if (this.vrpTw.getInitSolution() == null) {
			LOGGER.error("need a init solution");
			return;
		}

		init(cost);
		
		// count holds the number of consecutive iterations without improvement and is reset
		// whenever construct finds a better solution.
		int count = 0;
		while (count < ITERATION_LIMIT) {
			boolean changed = construct();
			if (changed) {
				count = 0;
			}
			else {
				count++;
			}
			step++;
			if (step % 100 == 0) {
				LOGGER.info("iteration - " + count + ", step - " + step);
			}
		}
		
		postProcess(vrpTw.getBestSolution(), 3);
		
		LOGGER.info("step - " + step);
		LOGGER.info("best solution - " + vrpTw.getBestSolution().toString());
	}

	/**
	 * Requires vrpTw and its initial solution to be set. When no cost matrix is given, an empty
	 * one is created, sized by location count, vehicle type count and criterion count.
	 */
	private void init(Double[][][][] cost) {
		int matrixSize = vrpTw.getSize();
		this.cost = cost == null ? (new Double[matrixSize][matrixSize][RouteVehicleType.values().length][CriteriaType
				.values().length]) : cost;

		// equalSpacedPheromones
		Solution initSolution = vrpTw.getInitSolution();
		Double[] initCost = initSolution.calcCost();

		LOGGER.info("init solution cost - " + initSolution);
		LOGGER.info("init pheromone");
		Double critCost = sumDoubleArrays(initCost);

		List<Tupel<Integer, Double>> crits = vrpTw.getCriterias();
		// When the first criterion is duration, edge duration is weighted through l2 and distance
		// is ignored; otherwise distance is weighted through l1 and duration is ignored.
		boolean tw = crits.get(0).getElement1() == CriteriaType.DURATION.getIndex();
		this.l1 = tw ? 0 : 10;
		this.l2 = tw ? 10 : 0;
		
		pheromone = new Double[matrixSize][matrixSize];
		// Example: an initial total cost of 200 over 10 locations gives a maximum of 2000 and a
		// minimum of 20; the minimum never drops below 1.
		maxPheromone = critCost * matrixSize;
		minPheromone = Math.max(1.0, critCost / matrixSize);
		Map<Integer, Integer> indexMap = getIndexMap(initSolution);
		for (int i = 0; i < pheromone.length; i++) {
			for (int j = 0; j < pheromone.length; j++) {
				// Every off-diagonal edge starts at the initial total cost.
				double d = critCost;
				if (i == j) {
					d = -1;
				} 
				else {
					Integer next = indexMap.get(i);
					if (next != null && next == j) {
						d = critCost;
					}
				}
				pheromone[i][j] = d;
			}
		}
	}

	/**
	 * Runs one colony iteration and reports whether the problem's best solution improved.
	 */
	private boolean construct() {
		final Holder<Solution> best = new Holder<>(null);
		
		List<Future<Object>> futures = new ArrayList<>();
		for(Ant a : ants) {
			futures.add(parallelExecutor.submit(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					Solution newSolution = a.construct();
					LOGGER.info("new solution - " + newSolution.toString());
					postProcess(newSolution, 1);
					LOGGER.info("post process - " + newSolution.toString());
					// Ants finish concurrently, so the shared holder is locked to keep the
					// comparison and the replacement together.
					synchronized(best) {
						if(best.getElement() == null || isBetter(newSolution, best.getElement())) {
							best.setElement(newSolution);
						}
					}
					return null;
				}
			}));
		}
		
		// Polls every TASK_WAITING_TIME ms until all ant tasks report done; an interruption is
		// logged and the polling goes on.
		do {
			try {
				Thread.sleep(TASK_WAITING_TIME);
			} catch (InterruptedException e) {
				LOGGER.error("", e);
			}
			Set<Future<Object>> finished = new HashSet<>();
			for(Future<Object> future : futures) {
				if(future.isDone()) {
					finished.add(future);
				}
			}
			futures.removeAll(finished);
		}
		while(!futures.isEmpty());
		
		boolean improved = false;
		
		if(setBetterSolution(best.getElement())) {
			LOGGER.info(best.getElement().toString());
			improved = true;
		}
		
		// Pheromone always follows the global best solution, whether or not this iteration
		// improved it.
		updatePheromone(vrpTw.getBestSolution());
		return improved;
	}

	/**
	 * Only a solution that beats the current best is post-processed at level 2 and stored on the
	 * problem.
	 */
	private boolean setBetterSolution(Solution newSolution) {
		Solution bestSolution = vrpTw.getBestSolution();
		boolean better = isBetter(newSolution, bestSolution);
		if (better) {
			postProcess(newSolution, 2);
			vrpTw.setBestSolution(newSolution);
			LOGGER.info("found new solution - " + newSolution);
		}
		return better;
	}

	/**
	 * Each edge is first decayed and floored at minPheromone, then multiplied by phi and capped at
	 * maxPheromone. Edges on the given solution's tours get phi1 = initial cost / solution cost *
	 * rho1, for example 300 / 200 * 1.5 = 2.25, and all other edges get 1.
	 */
	private void updatePheromone(Solution solution) {
		Double[] cost = solution.calcCost();
		Double[] initCost = vrpTw.getInitSolution().calcCost();
		double phi1 = sumDoubleArrays(initCost) / sumDoubleArrays(cost) * rho1;
		Double decay = (rho + (1 - rho) * (step / (step + ITERATION_LIMIT)));
		Map<Integer, Integer> indexMap = getIndexMap(solution);
		for (int i = 0; i < pheromone.length; i++) {
			for (int j = 0; j < pheromone.length; j++) {
				if (i == j) {
					continue;
				}
				double phi = 1.0;
				Integer next = indexMap.get(i);

				if (next != null && next == j) {
					phi = phi1;
				}

				pheromone[i][j] = Math.max(decay * pheromone[i][j], minPheromone);
				pheromone[i][j] = Math.min(phi * pheromone[i][j], maxPheromone);
			}
		}
	}
	
	/**
	 * Multiplies one edge by rho1 without applying the min and max bounds.
	 */
	public void updatePheromone(int i, int j) {
		pheromone[i][j] = pheromone[i][j] * rho1;
	}
	

	/**
	 * Maps each location id to the id of the location that follows it in a tour, with the
	 * resource's start and end points added around non-empty tours. A location visited in several
	 * tours, such as a shared start point, keeps only the successor from the tour processed last.
	 */
	private Map<Integer, Integer> getIndexMap(Solution solution) {
		Map<Integer, Integer> indexMap = new HashMap<>();

		Map<Resource, Tour> tourMap = solution.getTourMap();
		for (Resource r : tourMap.keySet()) {
			Tour tour = tourMap.get(r);
			List<Location> all = new ArrayList<>(tour.getLocations());

			if (!all.isEmpty()) {
				Poi startPoi = r.getStartPoi();
				if (startPoi != null) {
					all.add(0, startPoi.getLocation());
				}
				Poi endPoi = r.getEndPoi();
				if (endPoi != null) {
					all.add(endPoi.getLocation());
				}
			}
			Location pred = null;
			for (Location l : all) {
				if (pred != null) {
					indexMap.put(pred.getId(), l.getId());
				}
				pred = l;
			}
		}
		return indexMap;
	}

}
