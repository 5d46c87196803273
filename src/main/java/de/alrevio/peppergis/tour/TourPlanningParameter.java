/*
 * Serializable set of inputs for planning a tour: the vehicle type and resource list come from the
 * constructor, and the route type, back setting, optimization algorithm, start time and center id
 * are set afterwards. Back and optimizationType start at NONE and DEFAULT, while routeType,
 * startTime and centerPoi stay null until a setter is called.
 */
package de.alrevio.peppergis.tour;

import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TourPlanningParameter implements Serializable{
	
	private static final long serialVersionUID = 719749024337404027L;

	private RouteVehicleType vehicle;
	private RouteType routeType;
	private RouteBackType back = RouteBackType.NONE;
	private OptimizationAlgorithmType optimizationType = OptimizationAlgorithmType.DEFAULT;
	private Date startTime;
	private Long centerPoi;
	/**
	 * The list is kept by reference, not copied, and both the constructor and setResources accept
	 * null.
	 */
	private List<TourPlanningResource> resources;
	
	public TourPlanningParameter(RouteVehicleType vehicle, List<TourPlanningResource> resources) {
		this.vehicle = vehicle;
		this.resources = resources;
	}

	public RouteVehicleType getVehicle() {
		return vehicle;
	}

	public void setVehicle(RouteVehicleType vehicle) {
		this.vehicle = vehicle;
	}

	public RouteType getRouteType() {
		return routeType;
	}

	public void setRouteType(RouteType routeType) {
		this.routeType = routeType;
	}

	public RouteBackType getBack() {
		return back;
	}

	/**
	 * Passing null overrides the NONE default, and getBack then returns null.
	 */
	public void setBack(RouteBackType back) {
		this.back = back;
	}

	public OptimizationAlgorithmType getOptimizationType() {
		return optimizationType;
	}

	public void setOptimizationType(OptimizationAlgorithmType optimizationType) {
		this.optimizationType = optimizationType;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Long getCenterPoi() {
		return centerPoi;
	}

	public void setCenterPoi(Long centerPoi) {
		this.centerPoi = centerPoi;
	}

	/**
	 * Replaces a null list with an empty ArrayList and keeps it, so resources a caller adds to the
	 * returned list stay in this parameter object.
	 */
	public List<TourPlanningResource> getResources() {
		if (resources == null) {
			resources = new ArrayList<>();
		}
		return resources;
	}

	public void setResources(List<TourPlanningResource> resources) {
		this.resources = resources;
	}

	
}
