/*
 * Holds the ordered locations one resource visits, together with that order's cost per criterion.
 * setLocations replaces both at once so the cost always matches the list.
 */
package de.alrevio.logistic.vrp;

import java.util.ArrayList;
import java.util.List;

public class Tour {
    private Resource resource;
    private List<Location> locations;
    private Double[] cost;

    public Tour(Resource resource, List<Location> locations, Double[] cost) {
        this.resource = resource;
        this.locations = locations;
        this.cost = cost;
    }

    public Resource getResource() {
        return resource;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations, Double[] cost) {
        this.locations = locations;
        this.cost = cost;
    }

    public Double[] getCost() {
        return cost;
    }

    public Tour getClone() {
        // Copies only the list, so reordering the clone leaves this tour alone. The resource, the
        // Location objects and the cost array stay shared.
        List<Location> ls = new ArrayList<Location>(locations);
        return new Tour(resource, ls, cost);
    }
}
