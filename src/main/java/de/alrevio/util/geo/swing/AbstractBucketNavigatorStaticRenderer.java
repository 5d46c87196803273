/*
 * Draws the geometries that a bucket model returns for the visible rectangle and repaints whenever
 * the model reports a change. The constructors register this renderer as the model's listener.
 * getGeometries queries the model on each draw, and close clears the model after the parent is
 * closed.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.model.GeoObjectBucketsChangeListener;
import de.alrevio.util.geo.model.GeoObjectBucketsChangedEvent;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;

import org.ralsarix.math.projection.Coordinate;

public abstract class AbstractBucketNavigatorStaticRenderer<S extends ValueChangeObservable, T extends ImmutableGeoObject, U extends GeomExtractor<S, T>>
        extends AbstractGeometryNavigatorStaticRenderer<S, T, U> implements GeoObjectBucketsChangeListener {

    /**
     * Supplies the geometries for drawing; it is also the object this renderer listens to after
     * construction.
     */
    private GeoObjectBucketsModel<S, T> bucketsModel;

    public AbstractBucketNavigatorStaticRenderer(String name, GeoObjectBucketsModel<S, T> bucketsModel, AreaRenderer<?, S> areaRenderer,
            LineRenderer<?, S> lineRenderer, PointRenderer<?, S> pointRenderer, U geomExtractor) {
        super(name, areaRenderer, lineRenderer, pointRenderer, geomExtractor);
        this.bucketsModel = bucketsModel;
        this.bucketsModel.addGeoObjectBucketsChangeListener(this);
    }

    public AbstractBucketNavigatorStaticRenderer(String name, GeoObjectBucketsModel<S, T> bucketsModel, double minUpp, double maxUpp,
            AreaRenderer<?, S> areaRenderer, LineRenderer<?, S> lineRenderer, PointRenderer<?, S> pointRenderer, U geomExtractor) {
        super(name, minUpp, maxUpp, areaRenderer, lineRenderer, pointRenderer, geomExtractor);
        this.bucketsModel = bucketsModel;
        this.bucketsModel.addGeoObjectBucketsChangeListener(this);
    }

    public GeoObjectBucketsModel<S, T> getBucketsModel() {
        return bucketsModel;
    }

    /**
     * Only replaces the reference; listener registration stays with the model that was passed to a
     * constructor.
     */
    public void setBucketsModel(GeoObjectBucketsModel<S, T> bucketsModel) {
        this.bucketsModel = bucketsModel;
    }

    @Override
    protected Geometries<S> getGeometries(Coordinate bottomLeft, Coordinate topRight, double upp) {
        // Unlike the mouse-manipulating variant, this query passes only the two corners and no
        // background flag.
        return bucketsModel.findObjects(bottomLeft, topRight);
    }

    @Override
    public void geoBucketsChanged(GeoObjectBucketsChangedEvent e) {
        // Any bucket change triggers a repaint request, whatever the event contains.
        callRepaint();
    }

    @Override
    public void close() {
        super.close();
        // closes all geometries
        bucketsModel.clear();
    }

}
