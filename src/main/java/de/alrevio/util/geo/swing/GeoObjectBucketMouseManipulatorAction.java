/*
 * Base for mouse-driven navigator actions that work on the objects of a geo-object buckets model.
 * Subclasses call findObjects with a mouse pixel position to get the model's objects near that
 * point, after the pixel is converted to a map coordinate.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.Geometries;

import java.util.Collection;

import javax.swing.Icon;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;

public abstract class GeoObjectBucketMouseManipulatorAction<S extends ValueChangeObservable, T extends ImmutableGeoObject>
        extends AbstractEnhancedMouseManipulatorAction {

    private static final long serialVersionUID = 4918185688886576035L;

    /**
     * Shared with subclasses and set by every constructor; there is no null check, so findObjects
     * needs a non-null model.
     */
    protected GeoObjectBucketsModel<S, T> bucketsModel;

    /**
     * Each constructor passes all arguments but the model unchanged to the matching base
     * constructor and then stores the model. This one takes an icon and the initial on state.
     */
    public GeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp,
            Icon icon, boolean on, GeoObjectBucketsModel<S, T> bucketsModel) {
        super(navigatorPanel, maxUpp, icon, on);
        this.bucketsModel = bucketsModel;
    }

    /**
     * Separate icons for the on and off states, plus the initial state.
     */
    public GeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp,
            Icon iconOn, Icon iconOff, boolean on, GeoObjectBucketsModel<S, T> bucketsModel) {
        super(navigatorPanel, maxUpp, iconOn, iconOff, on);
        this.bucketsModel = bucketsModel;
    }

    /**
     * As above but without an initial state, which is left to the base constructor.
     */
    public GeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp,
            Icon iconOn, Icon iconOff, GeoObjectBucketsModel<S, T> bucketsModel) {
        super(navigatorPanel, maxUpp, iconOn, iconOff);
        this.bucketsModel = bucketsModel;
    }

    public GeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp,
            Icon icon, GeoObjectBucketsModel<S, T> bucketsModel) {
        super(navigatorPanel, maxUpp, icon);
        this.bucketsModel = bucketsModel;
    }

    /**
     * A text title instead of an icon, with the initial on state.
     */
    public GeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp,
            String title, boolean on, GeoObjectBucketsModel<S, T> bucketsModel) {
        super(navigatorPanel, maxUpp, title, on);
        this.bucketsModel = bucketsModel;
    }

    public GeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp,
            String title, Icon icon, boolean on, GeoObjectBucketsModel<S, T> bucketsModel) {
        super(navigatorPanel, maxUpp, title, icon, on);
        this.bucketsModel = bucketsModel;
    }

    public GeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp,
            String title, Icon icon, GeoObjectBucketsModel<S, T> bucketsModel) {
        super(navigatorPanel, maxUpp, title, icon);
        this.bucketsModel = bucketsModel;
    }

    /**
     * Separate titles for the on and off states.
     */
    public GeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp,
            String titleOn, String titleOff, boolean on, GeoObjectBucketsModel<S, T> bucketsModel) {
        super(navigatorPanel, maxUpp, titleOn, titleOff, on);
        this.bucketsModel = bucketsModel;
    }

    /**
     * Titles and icons for both states, plus the initial state.
     */
    public GeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp,
            String titleOn, String titleOff, Icon iconOn, Icon iconOff, boolean on,
            GeoObjectBucketsModel<S, T> bucketsModel) {
        super(navigatorPanel, maxUpp, titleOn, titleOff, iconOn, iconOff, on);
        this.bucketsModel = bucketsModel;
    }

    public GeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp,
            String titleOn, String titleOff, Icon iconOn, Icon iconOff,
            GeoObjectBucketsModel<S, T> bucketsModel) {
        super(navigatorPanel, maxUpp, titleOn, titleOff, iconOn, iconOff);
        this.bucketsModel = bucketsModel;
    }

    public GeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp,
            String titleOn, String titleOff, GeoObjectBucketsModel<S, T> bucketsModel) {
        super(navigatorPanel, maxUpp, titleOn, titleOff);
        this.bucketsModel = bucketsModel;
    }

    /**
     * A single title, without an initial state.
     */
    public GeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp,
            String title, GeoObjectBucketsModel<S, T> bucketsModel) {
        super(navigatorPanel, maxUpp, title);
        this.bucketsModel = bucketsModel;
    }

    /**
     * x and y are panel pixels; minDist is passed to the model unchanged and the model's result
     * collection is returned as-is, so its order and the meaning of minDist are set by the model.
     */
    protected Collection<S> findObjects(int x, int y, double minDist) {
        Coordinate mouseNow = createCoordinateForPixel(x, y);
        Geometries<S> marked = bucketsModel.findObjects(mouseNow, minDist);
        return marked.getGeometries();
    }

    /**
     * The same model as the protected field; no copy is made.
     */
    protected GeoObjectBucketsModel<S, T> getBucketsModel() {
        return bucketsModel;
    }

}
