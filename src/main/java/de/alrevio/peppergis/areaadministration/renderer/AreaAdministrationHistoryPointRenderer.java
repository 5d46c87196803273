/*
 * Draws a caller-supplied collection of points on a geometry navigator through the area, line and
 * point renderers given to the base class. Each point serves as its own geometry. Every point is
 * handed over whatever the visible extent, so the map shows the collection last passed to
 * setPoints.
 */
package de.alrevio.peppergis.areaadministration.renderer;

import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.swing.AbstractGeometryNavigatorStaticRenderer;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;

import java.util.Collection;
import java.util.Collections;

import org.ralsarix.math.projection.Coordinate;

public class AreaAdministrationHistoryPointRenderer
        extends
        AbstractGeometryNavigatorStaticRenderer<ImmutablePoint, ImmutablePoint, GeomExtractor<ImmutablePoint, ImmutablePoint>> {
    /**
     * Set from outside and read on each render; null is allowed and renders as no points.
     */
    private Collection<ImmutablePoint> points;

    public AreaAdministrationHistoryPointRenderer(String name,
            AreaRenderer<?, ImmutablePoint> areaRenderer, LineRenderer<?, ImmutablePoint> lineRenderer,
            PointRenderer<?, ImmutablePoint> pointRenderer) {
        // Identity extractor: a point is already its own geometry, so no conversion is needed.
        super(name, areaRenderer, lineRenderer, pointRenderer, new GeomExtractor<ImmutablePoint, ImmutablePoint>() {
            @Override
            public ImmutablePoint getGeom(ImmutablePoint object) {
                return object;
            }
        });
    }

    @Override
    protected Geometries<ImmutablePoint> getGeometries(Coordinate bottomLeft, Coordinate topRight, double upp) {
        // The viewport corners and units-per-pixel are not used; when no points are set, an empty
        // collection is passed instead of null.
        return new Geometries<>(points != null ? points : Collections.emptyList());
    }

    public Collection<ImmutablePoint> getPoints() {
        return points;
    }

    public void setPoints(Collection<ImmutablePoint> points) {
        this.points = points;
    }

}
