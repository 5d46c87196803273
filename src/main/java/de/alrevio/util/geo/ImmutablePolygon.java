/*
 * Presents a JTS polygon as an immutable shell ring plus hole rings, each wrapped as an
 * ImmutableLineString that shares the polygon's coordinate factory. The wrappers are built on
 * first request and cached in transient fields. Coordinate listing, equality, hashing and the
 * string form all go through getShell and getHoles rather than the raw geometry.
 */
package de.alrevio.util.geo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;

public class ImmutablePolygon extends AbstractImmutableValidGeoObject<ImmutablePolygon, Polygon> implements ImmutablePolygonKind {
    /**
     * Both caches are null until first access and again after deserialization, because they are
     * transient.
     */
    private transient ImmutableLineString exteriorRing;
    private transient List<ImmutableLineString> interiorRings;

    protected ImmutablePolygon(Polygon geometry, CoordinateFactory coordinateFactory) {
        super(geometry, coordinateFactory);
    }

    public ImmutableLineString getShell() {
        if (exteriorRing == null) {
            exteriorRing = new ImmutableLineString(getGeometry().getExteriorRing(), getCoordinateFactory());
        }
        return exteriorRing;
    }

    @Override
    public ImmutablePoint getAnyPoint() {
        return getShell().getAnyPoint();
    }

    @Override
    public List<ImmutablePoint> getCoordinates() {
        List<ImmutablePoint> points = new LinkedList<ImmutablePoint>();
        // Shell vertices come first, then each hole's vertices in hole index order, all in one
        // LinkedList.
        points.addAll(getShell().getCoordinates());
        for (ImmutableLineString part : getHoles()) {
            points.addAll(part.getCoordinates());
        }
        return points;
    }

    public List<ImmutableLineString> getHoles() {
        // Built into a local list and only then published as an unmodifiable view; a polygon
        // without holes yields an empty list.
        if (interiorRings == null) {
            int holeCount = getGeometry().getNumInteriorRing();
            List<ImmutableLineString> interiorRings = new ArrayList<ImmutableLineString>(holeCount);
            for (int i = 0; i < holeCount; i++) {
                LineString hole = getGeometry().getInteriorRingN(i);
                interiorRings.add(new ImmutableLineString(hole, getCoordinateFactory()));
            }
            this.interiorRings = Collections.unmodifiableList(interiorRings);
        }
        return interiorRings;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ImmutablePolygon) {
            ImmutablePolygon other = (ImmutablePolygon) obj;
            // Shells must match and hole lists must match element by element in the same order, so
            // the same holes listed in another order count as unequal.
            return new EqualsBuilder().append(getShell(), other.getShell()).append(getHoles(), other.getHoles()).isEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getShell()).append(getHoles()).toHashCode();
    }

    @Override
    public String toString() {
        ToStringBuilder toStringBuilder = new ToStringBuilder(this);
        // Each ring's vertices are keyed by index, restarting at 0 for every hole, e.g. a shell of
        // 5 vertices and a hole of 4 give keys 0..4 then 0..3.
        int count = 0;
        toStringBuilder.append("Shell ");
        for (ImmutablePoint point : getShell().getCoordinates()) {
            toStringBuilder.append(Integer.toString(count), point);
            count++;
        }
        for (ImmutableLineString hole : getHoles()) {
            count = 0;
            toStringBuilder.append("Hole ");
            for (ImmutablePoint point : hole.getCoordinates()) {
                toStringBuilder.append(Integer.toString(count), point);
                count++;
            }
        }
        return toStringBuilder.toString();
    }
}
