/*
 * Describes one route resource: its id, optional start and end Poi, vehicle type, route type,
 * reward settings and capacities indexed by CriteriaType. It has no equals or hashCode override,
 * so Solution's map keys and VrpTw's resource list work by object identity.
 */
package de.alrevio.logistic.vrp;

import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.util.RewardEntity;

public class Resource {
    private Long id;
    private Poi startPoi;
    private Poi endPoi;
    private RouteVehicleType vehicle;
    private RouteType routeType;
    private RewardEntity rewardEntity;
    private Double[] capacities;

    public Resource(Long id, Poi startPoi, Poi endPoi, RouteVehicleType vehicle, RouteType routeType, RewardEntity rewardEntity, Double[] capacities) {
        this.id = id;
        this.startPoi = startPoi;
        this.endPoi = endPoi;
        this.vehicle = vehicle;
        this.routeType = routeType;
        this.rewardEntity = rewardEntity;
        // Without capacities, every criterion gets Double.MAX_VALUE, so no limit applies. A given
        // array is stored as is and shared with the caller.
        if (capacities == null) {
            int size = CriteriaType.values().length;
            this.capacities = new Double[size];
            for (int i = 0; i < size; i++) {
                this.capacities[i] = Double.MAX_VALUE;
            }
        } else {
            this.capacities = capacities;
        }
    }
    
    public String toString() {
        // Shows only the id, or "null" when there is none.
        return String.valueOf(id);
    }

    public Long getId() {
        return id;
    }

    public Poi getStartPoi() {
        return startPoi;
    }

    public Poi getEndPoi() {
        return endPoi;
    }

    public RouteVehicleType getVehicle() {
        return vehicle;
    }

    public RouteType getRouteType() {
        return routeType;
    }

    public RewardEntity getRewardEntity() {
        return rewardEntity;
    }

    public Double[] getCapacities() {
        return capacities;
    }

}
