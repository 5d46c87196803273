/*
 * Plans a minimum-cost tour through a graph of logistic stops and turns it into a list of result
 * objects, converting stop time windows and tour bounds from Date milliseconds to epoch seconds.
 * getTour runs the inherited path search, then hands the edge tour to the subclass's
 * getNodeObjectList. The time-window helpers let subclasses pick a window near a given time and
 * test whether an arrival is still on time. Several of the interface's search hooks return neutral
 * values here, so this class adds no behaviour to those steps.
 */
package de.alrevio.logistic.tsp;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTimeWindowDto;

import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.math.graph.algo.AbstractPathFinder;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractLogisticMinTspFinder<N,R> extends AbstractPathFinder implements LogisticMinTspFinder<N,R> {

	/**
	 * Sentinel for an unset time, both for the tour bounds and for window bounds whose Date is
	 * null.
	 */
	protected final static long NO_TIME=-1;
	
	/**
	 * Tour bounds in epoch seconds; they stay NO_TIME until the setters are called.
	 */
	protected long tourStartTime =NO_TIME;
	protected long tourEndTime = NO_TIME;
	protected boolean startFix;
	protected boolean targetFix;
	protected String errorMessage;
	/**
	 * Off by default, so subclasses see no time-window checking unless setCheckTimeWindow(true) is
	 * called.
	 */
	protected boolean checkTimeWindow=false;
	
	public AbstractLogisticMinTspFinder(Graph graph, Node<N> start, Node<N> target,
			int costIndexEdge, int costIndexNode) {
		super(graph, start, target, costIndexEdge, costIndexNode);
	}
	
	@Override
	public List<R> getTour() throws LogisticException {
		super.findTour();
		// A tour that is still null after the search means no tour was found, and errorMessage
		// becomes the exception text.
		if (tour==null) {
			throw new LogisticException(errorMessage);
		}
		return getNodeObjectList(tour);
	}
	
	protected abstract List<R> getNodeObjectList(List<Edge<?>> tour);


	@Override
	public int preCalcSteps() {
		return 0;
	}

	@Override
	public void findMinTsp(Random random)  {
		
	}

	@Override
	public Vector<Edge<?>> randomInterchange(Vector<Edge<?>> solution,
			int min, int max, boolean upSide,Random random) throws Exception {
		return null;	
	}

	@Override
	public void buildInitializedTour() throws AlgorithmException {
	}

	@Override
	public Double getMaxCost(Edge<Tupel<N, N>> edge) {
		return null;
	}

	@Override
	public boolean checkFeasibility(Vector<Edge<?>> solution) {
		return true;
	}

	/**
	 * Returns start and end (in seconds) of the time window of the stop that contains
	 * the given time, otherwise of the nearest later window, else of an earlier one; NO_TIME where
	 * absent.
	 */
	protected Tupel<Long,Long> getNearbyTimeWindow(LogisticStopDto<?> n, long time) {

		long nearbyStart = NO_TIME;
		long nearbyEnd   = NO_TIME;
			
		if (hasTimeWindow(n)) {
			for (LogisticTimeWindowDto timeWindow:n.getTimeWindows()) {
				Date startTime= timeWindow.getStartTime();
				Date endTime= timeWindow.getEndTime();
				// A null start becomes NO_TIME, so any time of at least NO_TIME passes the lower
				// bound of that window.
				long s = startTime==null? NO_TIME : startTime.getTime()/1000;
				long e = endTime==null?NO_TIME : endTime.getTime()/1000;
				if (time>=s && time<=e) {
					nearbyStart = s;
					nearbyEnd = e;
					break;
				}
				else if (time<s) {
					// Keeps the earliest window that starts after time. For example, with
					// time=100, window [200,300] is taken first because 100 > NO_TIME, then
					// [150,180] replaces it because 150 < 200.
					if (time>nearbyEnd || nearbyStart<=time || s<nearbyStart) {
						nearbyStart = s;
						nearbyEnd = e;
					}
				}
				else {
					// A window that has already passed is kept only while nothing has been picked;
					// any later window found afterwards overrides it, since time then exceeds its
					// end.
					if (nearbyStart==NO_TIME && nearbyEnd==NO_TIME) {
						nearbyStart = s;
						nearbyEnd = e;
					}
				}					
			}
		}
		return new Tupel<>(nearbyStart, nearbyEnd);
	}
	
	
	/**
	 * A stop counts as timed only if at least one window sets a start or an end. Windows with both
	 * fields null are skipped.
	 */
	protected boolean hasTimeWindow(LogisticStopDto<?> n) {
		List<LogisticTimeWindowDto> tws = n.getTimeWindows();
		if (tws==null || tws.isEmpty()) {
			return false;
		}
		boolean found=false;
		for (LogisticTimeWindowDto tw:tws) {
			if (tw.getStartTime()!=null || tw.getEndTime()!=null) {
				found=true;
				break;
			}
		}
		return found;
	}
	
	protected boolean checkTimeFeasibility(long arrivalTime, List<LogisticTimeWindowDto> timeWindows) {
		if (timeWindows==null || timeWindows.isEmpty()) {
			return true;
		}
		
		for (LogisticTimeWindowDto timeWindow:timeWindows) {
			// Only the end is compared, in seconds, so an arrival before a window opens still
			// counts. A window without an end accepts every arrival.
			if (timeWindow.getEndTime()==null || arrivalTime<=timeWindow.getEndTime().getTime()/1000) {
				return true;
			}
		}
		return false;
	}
	
	public void setTourStartTime(Date tourStartTime) {
		// Stores seconds, which matches the units used by the window helpers.
		this.tourStartTime = tourStartTime.getTime()/1000;
	}
	
	public void setTourEndTime(Date tourEndTime) {
		this.tourEndTime = tourEndTime.getTime()/1000;
	}

	public void setCheckTimeWindow(boolean checkTimeWindow) {
		this.checkTimeWindow = checkTimeWindow;
	}
}
