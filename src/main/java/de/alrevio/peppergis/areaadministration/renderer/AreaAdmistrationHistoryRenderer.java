/*
 * Draws one polygon on a geometry navigator through the area, line and point renderers given to
 * the base class. The polygon serves as its own geometry. It is held in one field set by
 * setPolygon and returned on every render, whatever the visible extent.
 */
package de.alrevio.peppergis.areaadministration.renderer;

import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.swing.AbstractGeometryNavigatorStaticRenderer;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;

import java.util.Collections;

import org.ralsarix.math.projection.Coordinate;

public class AreaAdmistrationHistoryRenderer
        extends
        AbstractGeometryNavigatorStaticRenderer<ImmutablePolygon, ImmutablePolygon, GeomExtractor<ImmutablePolygon, ImmutablePolygon>> {
    /**
     * The single polygon shown; replaced as a whole by setPolygon and read on each render.
     */
    private ImmutablePolygon polygon;

    public AreaAdmistrationHistoryRenderer(String name, AreaRenderer<?, ImmutablePolygon> areaRenderer,
            LineRenderer<?, ImmutablePolygon> lineRenderer, PointRenderer<?, ImmutablePolygon> pointRenderer) {
        // The extractor returns its argument, because the rendered objects are already polygons.
        super(name, areaRenderer, lineRenderer, pointRenderer,
                new GeomExtractor<ImmutablePolygon, ImmutablePolygon>() {
                    @Override
                    public ImmutablePolygon getGeom(ImmutablePolygon object) {
                        return object;
                    }
                });
    }

    @Override
    protected Geometries<ImmutablePolygon> getGeometries(Coordinate bottomLeft, Coordinate topRight, double upp) {
        // Wraps the current polygon in a one-element set; the viewport corners and units-per-pixel
        // play no part, so the whole polygon goes to the base class on every render.
        return new Geometries<>(Collections.singleton(polygon));
    }

    public ImmutablePolygon getPolygon() {
        return polygon;
    }

    public void setPolygon(ImmutablePolygon polygon) {
        this.polygon = polygon;
    }
}
