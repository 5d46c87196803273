/*
 * Wraps a single Location used as a resource's start or end point.
 */
package de.alrevio.logistic.vrp;

public class Poi {
    private Location location;

    public Poi(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
