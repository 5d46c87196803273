package de.alrevio.logistic;

import de.alrevio.logistic.dto.LogisticServiceRouteDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;

import java.io.Serializable;

import org.ralsarix.math.projection.Coordinate;

/**
 * T is the type parameter of the tour Dto in calculateTour. The speed constants are in metres per
 * second, found as km/h divided by 3.6: 5 km/h gives 1.389, 50 km/h gives 13.889 and 7.5 km/h
 * gives 2.083.
 */
public interface LogisticRoute<T extends Serializable> {

	/**
	 *  kmh to ms
	 */
	public static final double TEMPOWITHFOOT = 1.3888888888888888;
	
	/**
	 * kmh to ms
	 */
	public static final double TEMPOWITHMOTORCARINTOWN = 13.88888888888889;
	
	/**
	 * kmh to ms
	 */
	public static final double TEMPOWITHBIKE = 2.0833333333333335;
	
	/**
	 * Convenience overload that asks for the route without details. Implementations only need to
	 * provide the five-argument form.
	 */
	default public LogisticServiceRouteDto calculateRouteBetweenCoordinate(Coordinate start, Coordinate end, RouteVehicleType routeVehicleType, RouteType routeType) throws LogisticException {
		return calculateRouteBetweenCoordinate(start, end, routeVehicleType, routeType, false);
	};
	
	/**
	 * A method to calculate a Route between two coordinates.
	 * 
	 * @param start
	 * @param end
	 * @param routeVehicleType
	 * @param routeType
	 * @param withDetails
	 * @return 
	 * @throws LogisticException
	 */
	public LogisticServiceRouteDto calculateRouteBetweenCoordinate(Coordinate start, Coordinate end, RouteVehicleType routeVehicleType, RouteType routeType, boolean withDetails) throws LogisticException;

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
	
}
