/*
 * Draws geometries fetched from a bucket model for the visible area and, as a mouse manipulator,
 * tracks which drawn objects lie under the cursor. Drawing pulls data through getGeometries, which
 * queries the model for the view rectangle, and the model notifies this object through
 * geoBucketsChanged so the view repaints. A mouse move converts the pixel to a model coordinate
 * and searches the model within a radius scaled by units per pixel. The hits are stored in hover,
 * which subclasses read through getHover and getMouseNow. Moves and presses are ignored while the
 * renderer is inactive or zoomed out beyond maxUpp.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.model.GeoObjectBucketsChangeListener;
import de.alrevio.util.geo.model.GeoObjectBucketsChangedEvent;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.MouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;

public abstract class AbstractBucketNavigatorMouseManipulatorRenderer<S extends ValueChangeObservable, T extends ImmutableGeoObject, U extends GeomExtractor<S, T>>
        extends AbstractGeometryNavigatorStaticRenderer<S, T, U> implements GeoObjectBucketsChangeListener, MouseManipulator {

    /**
     * Source of geometries for both drawing and hover lookup; the constructors register this
     * object as its change listener.
     */
    private GeoObjectBucketsModel<S, T> bucketsModel;
    /**
     * Objects under the cursor that have a geometry, or null when nothing is hovered; mouseMoved
     * never stores an empty collection here.
     */
    private Collection<S> hover;
    /**
     * Last press recorded by mousePressed; a later move while this is set is passed to
     * mouseReleased first.
     */
    private MouseEvent pressedMouseEvent;
    private NavigatorPanel navigatorPanel;
    /**
     * Model coordinate of the latest accepted mouse move; null until the first one.
     */
    private Coordinate mouseNow;

    public AbstractBucketNavigatorMouseManipulatorRenderer(String name, GeoObjectBucketsModel<S, T> bucketsModel,
            AreaRenderer<?, S> areaRenderer, LineRenderer<?, S> lineRenderer, PointRenderer<?, S> pointRenderer,
            U geomExtractor, NavigatorPanel navigatorPanel) {
        super(name, areaRenderer, lineRenderer, pointRenderer, geomExtractor);
        this.navigatorPanel = navigatorPanel;
        this.bucketsModel = bucketsModel;
        // Registering here means any model change leads to callRepaint through geoBucketsChanged.
        this.bucketsModel.addGeoObjectBucketsChangeListener(this);
    }

    public AbstractBucketNavigatorMouseManipulatorRenderer(String name, GeoObjectBucketsModel<S, T> bucketsModel, double minUpp,
            double maxUpp, AreaRenderer<?, S> areaRenderer, LineRenderer<?, S> lineRenderer, PointRenderer<?, S> pointRenderer,
            U geomExtractor, NavigatorPanel navigatorPanel) {
        super(name, minUpp, maxUpp, areaRenderer, lineRenderer, pointRenderer, geomExtractor);
        this.navigatorPanel = navigatorPanel;
        this.bucketsModel = bucketsModel;
        this.bucketsModel.addGeoObjectBucketsChangeListener(this);
    }

    public GeoObjectBucketsModel<S, T> getBucketsModel() {
        return bucketsModel;
    }

    /**
     * Only swaps the field; unlike the constructors, it does not register this object as a
     * listener of the new model.
     */
    public void setBucketsModel(GeoObjectBucketsModel<S, T> bucketsModel) {
        this.bucketsModel = bucketsModel;
    }

    @Override
    protected Geometries<S> getGeometries(Coordinate bottomLeft, Coordinate topRight, double upp) {
        // Passes isIgnoreBackground so subclasses can drop background geometries from drawing.
        return bucketsModel.findObjects(bottomLeft, topRight, isIgnoreBackground());
    }

    /**
     * override => true, when background geometries should be ignored
     */
    protected boolean isIgnoreBackground() {
        return false;
    }

    @Override
    public void geoBucketsChanged(GeoObjectBucketsChangedEvent e) {
        callRepaint();
    }

    @Override
    public void close() {
        // The parent is closed first, then the model is cleared, so the model's objects are
        // discarded together with the renderer.
        super.close();
        // closes all geometries
        bucketsModel.clear();
    }

    @Override
    public void mouseDragged(MouseEvent e) {}

    @Override
    public void mouseMoved(MouseEvent e) {
        // Skips hover tracking when the check fails; hover then keeps its previous value.
        if (!checkUpp()) {
            return;
        }

        // dragging
        if (pressedMouseEvent != null) {
            // dragging
            mouseReleased(e);
        }

        // geo
        mouseNow = createCoordinateForPixel(e.getX(), e.getY());

        // find under mouse
        Geometries<S> underMouseGeometries = bucketsModel.findObjects(mouseNow, getMindistForHover(e.getX(), e.getY()), false, false);

        Collection<S> underMouse = underMouseGeometries.getGeometries();
        {
            // Only objects that have a geometry
            Collection<S> filtered = underMouse.stream().filter(s -> {
                return !underMouseGeometries.getWithoutGeom().contains(s);
            }).collect(Collectors.toList());
            // From here hover is replaced only when the filtered hits differ from it, otherwise
            // the old collection stays; a non-empty result always repaints, and an empty one
            // repaints only when it clears a previous hover.
            underMouse = filtered;
        }

        // not empty
        if (!underMouse.isEmpty()) {
            // not equal
            if (!CollectionUtil.isEqualsCollection(hover, underMouse)) {
                // new
                hover = underMouse;
            }
            // repaint
            navigatorPanel.repaint(10);
        } else {
            // empty
            if (hover != null) {
                // remove
                hover = null;
                // repaint
                navigatorPanel.repaint(10);

            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // do nothing
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Presses are recorded only when the upp check passes.
        if (!checkUpp()) {
            return;
        }

        // pressed
        pressedMouseEvent = e;
    }

    @Override
    public void mouseReleased(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {
        // do nothing
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Clears hover when the cursor leaves, without the upp check, and repaints only if
        // something was hovered.
        if (hover != null) {
            // remove
            hover = null;
            // repaint
            navigatorPanel.repaint(10);
        }
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {}

    /**
     * The search radius is five times the panel's upp, whatever the pixel position: at upp 2.0 the
     * radius is 10 model units.
     */
    private double getMindistForHover(int x, int y) {

        // depends on upp
        return 5 * navigatorPanel.getUpp();
    }

    private boolean checkUpp() {
        // Example: with maxUpp 50, a scaled upp of 60 turns mouse handling off, while 50 keeps it
        // on.
        return super.isActive() && super.getMaxUpp() >= navigatorPanel.getScaledUpp();
    }

    /**
     * converts a position on a canvas to coordinate of model
     */
    protected Coordinate createCoordinateForPixel(int x, int y) {

        // getReal maps the pixel into the panel's real-world plane before the coordinate factory
        // wraps it.
        Point2D.Double point = navigatorPanel.getReal(new Point2D.Double(x, y));

        return navigatorPanel.getCoordinateFactory().createCoordinate(point.x, point.y);
    }

    /**
     * Returns the stored hover collection itself, or null.
     */
    protected Collection<S> getHover() {
        return hover;
    }

    protected Coordinate getMouseNow() {
        return mouseNow;
    }

    protected NavigatorPanel getNavigatorPanel() {
        return navigatorPanel;
    }

}
