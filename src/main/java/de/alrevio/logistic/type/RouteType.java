/*
 * Two route options; RouteVehicleType picks FASTEST or SHORTEST for each vehicle.
 */
package de.alrevio.logistic.type;

public enum RouteType {

	FASTEST, SHORTEST;

}
