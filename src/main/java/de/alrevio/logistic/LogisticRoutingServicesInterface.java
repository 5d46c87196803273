package de.alrevio.logistic;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.vrp.VrpTw;

import java.io.Serializable;

/**
 * Adds tour routing and planning to location qualification. T is the type parameter of the
 * LogisticTourDto passed in and returned.
 */
public interface LogisticRoutingServicesInterface<T extends Serializable> extends LocationQualifier {	
	
	/**
	 * A method to calculate a Route with two locations and places where the driver stops.
	 * 
	 * The List of LogisticLocationDto should have all locations in order. The first one, is the start position
	 * and also at it at the end.
	 * 
	 * The returned List of LogisticLocationDto has a ordered list of LogisticLocationDto with the count, to order
	 * the LogisticLocationDto. The returned list has the position of each stop for itself and the sum of all stops
	 * between two points. 
	 * 
	 * @param tourDto
	 * @return 
	 * @throws LogisticException
	 */
	@Deprecated
	public LogisticTourDto<T> calculateTour(LogisticTourDto<T> tourDto) throws LogisticException;
	
	
	/**
	 * Takes the same tour Dto as calculateTour, plus an algorithm type that selects the
	 * optimization.
	 */
	public LogisticTourDto<T> optimizeTour(LogisticTourDto<T> tourDto, OptimizationAlgorithmType algorithmType) throws LogisticException;
	
	/**
	 * Plans tours for a vehicle routing problem with time windows
	 * 
	 * @param vrp
	 * @param matrix
	 */
	public void planTours(VrpTw vrp, Double[][][][] matrix);

}
