/*
 * Base class for map mouse tools that highlight the objects under the cursor and, when enabled,
 * let the user drag one object to a new position. mouseMoved looks up objects within a
 * subclass-defined distance and keeps the result in hover. Only when that set changes does it ask
 * the subclass to re-render the highlight and choose a cursor. A drag first selects an object and
 * opens an undo transaction, then moves the object at most once per interval while dragging
 * continues. mouseDragFinished places the object at the release point and closes the transaction.
 * mouseExited and turnedOff clear the hover state, and the wheel zooms the navigator panel.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.LocationObject;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.swing.GeoObjectBucketMouseManipulatorAction;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.Collection;

import javax.swing.Icon;

import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;

/**
 * Eine Klasse für MouseActions die es erlauben über Objekte zu 'hovern'. Optional können die Objekte auch verschoben werden
 *
 * @param <S> Typ der Objekte mit Position
 * @param <T> Typ der Geometrie
 * @param <U> Typ des Modells hinter den Objekten
 */
public abstract class HoverAndMoveableGeoObjectBucketMouseManipulatorAction<S extends LocationObject<U>, T extends ImmutableGeoObject, U extends Model> extends GeoObjectBucketMouseManipulatorAction<S, T> {

    private static final long serialVersionUID = -1832272979475470602L;
    /**
     * Minimum time in milliseconds between two position updates during a drag, compared against
     * System.currentTimeMillis().
     */
    private static final long DRAG_SETTING_INTERVAL = 100;

    /**
     * Objects currently highlighted; null means nothing is hovered, and every reset path sets it
     * back to null rather than to an empty collection.
     */
    private Collection<S> hover;
    /**
     * When false, mouseDragged never selects an object, so the tool only hovers.
     */
    private boolean moveable;
    /**
     * Non-null only between the first drag event that found an object and mouseDragFinished; an
     * undo transaction is open for exactly that span.
     */
    private S movingObject;
    private ImmutablePoint pointBeforeMove;
    private Cursor moveCursor;

    /**
     * Time of the last applied drag position; it is reset when a move starts, so the first update
     * waits a full interval.
     */
    private long lastDragSet = System.currentTimeMillis();
    /**
     * Supplies the undo manager that wraps each move in a single transaction.
     */
    private ModelEnviroment modelEnviroment;

    /**
     * Each constructor passes its display arguments (icons, names, activation flag, bucket model)
     * unchanged to the matching superclass constructor. Each one then stores moveable and
     * modelEnviroment, so both fields are set whichever variant is used.
     */
    public HoverAndMoveableGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel,
                                                                 Double maximumUpp,
                                                                 Icon icon,
                                                                 boolean actionActivatedInitially,
                                                                 GeoObjectBucketsModel<S, T> bucketsModel,
                                                                 ModelEnviroment modelEnviroment,
                                                                 boolean moveable) {
        super(navigatorPanel, maximumUpp, icon, actionActivatedInitially, bucketsModel);
        this.moveable = moveable;
        this.modelEnviroment = modelEnviroment;
    }

    /**
     * Variant without the initial activation flag; the superclass decides the starting state.
     */
    public HoverAndMoveableGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel,
                                                                 Double maximumUpp,
                                                                 Icon icon,
                                                                 GeoObjectBucketsModel<S, T> bucketsModel,
                                                                 ModelEnviroment modelEnviroment,
                                                                 boolean moveable) {
        super(navigatorPanel, maximumUpp, icon, bucketsModel);
        this.moveable = moveable;
        this.modelEnviroment = modelEnviroment;
    }

    /**
     * Variant with separate icons for the on and off states.
     */
    public HoverAndMoveableGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel,
                                                                 Double maximumUpp,
                                                                 Icon iconOn,
                                                                 Icon iconOff,
                                                                 boolean actionActivatedInitially,
                                                                 GeoObjectBucketsModel<S, T> bucketsModel,
                                                                 ModelEnviroment modelEnviroment,
                                                                 boolean moveable) {
        super(navigatorPanel, maximumUpp, iconOn, iconOff,
              actionActivatedInitially, bucketsModel);
        this.moveable = moveable;
        this.modelEnviroment = modelEnviroment;
    }

    public HoverAndMoveableGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel,
                                                                 Double maximumUpp,
                                                                 Icon iconOn,
                                                                 Icon iconOff,
                                                                 GeoObjectBucketsModel<S, T> bucketsModel,
                                                                 ModelEnviroment modelEnviroment,
                                                                 boolean moveable) {
        super(navigatorPanel, maximumUpp, iconOn, iconOff, bucketsModel);
        this.moveable = moveable;
        this.modelEnviroment = modelEnviroment;
    }

    /**
     * Variant with a text name instead of an icon.
     */
    public HoverAndMoveableGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel,
                                                                 Double maximumUpp,
                                                                 String name,
                                                                 boolean actionActivatedInitially,
                                                                 GeoObjectBucketsModel<S, T> bucketsModel,
                                                                 ModelEnviroment modelEnviroment,
                                                                 boolean moveable) {

        super(navigatorPanel, maximumUpp, name, actionActivatedInitially, bucketsModel);
        this.moveable = moveable;
        this.modelEnviroment = modelEnviroment;
    }

    public HoverAndMoveableGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel,
                                                                 Double maximumUpp,
                                                                 String name,
                                                                 GeoObjectBucketsModel<S, T> bucketsModel,
                                                                 ModelEnviroment modelEnviroment,
                                                                 boolean moveable) {

        super(navigatorPanel, maximumUpp, name, bucketsModel);
        this.moveable = moveable;
        this.modelEnviroment = modelEnviroment;
    }

    public HoverAndMoveableGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel,
                                                                 Double maximumUpp,
                                                                 String name,
                                                                 Icon icon,
                                                                 boolean actionActivatedInitially,
                                                                 GeoObjectBucketsModel<S, T> bucketsModel,
                                                                 ModelEnviroment modelEnviroment,
                                                                 boolean moveable) {
        super(navigatorPanel, maximumUpp, name, icon,
              actionActivatedInitially, bucketsModel);
        this.moveable = moveable;
        this.modelEnviroment = modelEnviroment;
    }

    public HoverAndMoveableGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel,
                                                                 Double maximumUpp,
                                                                 String name,
                                                                 Icon icon,
                                                                 GeoObjectBucketsModel<S, T> bucketsModel,
                                                                 ModelEnviroment modelEnviroment,
                                                                 boolean moveable) {

        super(navigatorPanel, maximumUpp, name, icon, bucketsModel);
        this.moveable = moveable;
        this.modelEnviroment = modelEnviroment;
    }

    /**
     * Variant with separate names for the on and off states.
     */
    public HoverAndMoveableGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel,
                                                                 Double maximumUpp,
                                                                 String nameOn,
                                                                 String nameOff,
                                                                 boolean actionActivatedInitially,
                                                                 GeoObjectBucketsModel<S, T> bucketsModel,
                                                                 ModelEnviroment modelEnviroment,
                                                                 boolean moveable) {
        super(navigatorPanel, maximumUpp, nameOn, nameOff,
              actionActivatedInitially, bucketsModel);
        this.moveable = moveable;
        this.modelEnviroment = modelEnviroment;
    }

    public HoverAndMoveableGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel,
                                                                 Double maximumUpp,
                                                                 String nameOn,
                                                                 String nameOff,
                                                                 GeoObjectBucketsModel<S, T> bucketsModel,
                                                                 ModelEnviroment modelEnviroment,
                                                                 boolean moveable) {
        super(navigatorPanel, maximumUpp, nameOn, nameOff, bucketsModel);
        this.moveable = moveable;
        this.modelEnviroment = modelEnviroment;
    }

    /**
     * Variant with both on/off names and on/off icons.
     */
    public HoverAndMoveableGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel,
                                                                 Double maximumUpp,
                                                                 String nameOn,
                                                                 String nameOff,
                                                                 Icon iconOn,
                                                                 Icon iconOff,
                                                                 boolean actionActivatedInitially,
                                                                 GeoObjectBucketsModel<S, T> bucketsModel,
                                                                 ModelEnviroment modelEnviroment,
                                                                 boolean moveable) {
        super(navigatorPanel, maximumUpp, nameOn, nameOff, iconOn, iconOff,
              actionActivatedInitially, bucketsModel);
        this.moveable = moveable;
        this.modelEnviroment = modelEnviroment;
    }

    public HoverAndMoveableGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel,
                                                                 Double maximumUpp,
                                                                 String nameOn,
                                                                 String nameOff,
                                                                 Icon iconOn,
                                                                 Icon iconOff,
                                                                 GeoObjectBucketsModel<S, T> bucketsModel,
                                                                 ModelEnviroment modelEnviroment,
                                                                 boolean moveable) {
        super(navigatorPanel, maximumUpp, nameOn, nameOff, iconOn, iconOff, bucketsModel);
        this.moveable = moveable;
        this.modelEnviroment = modelEnviroment;
    }

    @Override
    protected void mouseMoved(int screen_x, int screen_y) {
        final Collection<S> underMouse = findObjects(screen_x, screen_y, getMindistForHover(screen_x, screen_y));
        // A non-empty result replaces the hover only if it differs from the current one, so moving
        // within the same object does no re-rendering, cursor change or repaint.
        if (!underMouse.isEmpty()) {
            if (!CollectionUtil.isEqualsCollection(hover, underMouse)) {
                hover = underMouse;
                // The old highlight is cleared with renderHover(null) before the new set is
                // rendered, so subclasses never have to diff two sets.
                renderHover(null);
                renderHover(hover);
                getNavigatorPanel().setCursor(getHoverCursor(hover));
                getNavigatorPanel().repaint(10);
            }
        } else {
            // Leaving all objects triggers one reset; later moves over empty space do nothing
            // while hover stays null.
            if (hover != null) {
                hover = null;
                renderHover(null);
                getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
                getNavigatorPanel().repaint(10);
            }
        }
    }

    /**
     * Called with null to remove the highlight and with a non-empty collection to draw it.
     */
    protected abstract void renderHover(Collection<S> hover);

    /**
     * Distance used by findObjects both for hovering and for picking the object to drag.
     */
    protected abstract double getMindistForHover(int screen_x, int screen_y);

    /**
     * Cursor shown while the given non-empty set is hovered; the default cursor is restored on
     * every reset.
     */
    protected abstract Cursor getHoverCursor(Collection<S> hover);

    @Override
    public void mouseWheelMoved(MouseWheelEvent e_awt) {
        // Wheel events are handed to the panning action's zoom, so zooming keeps working while
        // this tool is active.
        NavigatorPanningAction.performWheelZoom(e_awt, getNavigatorPanel());
    }

    @Override
    protected void turnedOn() {

    }

    @Override
    protected void turnedOff() {
        if (hover != null) {
            hover = null;
            renderHover(null);
            getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
            getNavigatorPanel().repaint(10);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (hover != null) {
            hover = null;
            renderHover(null);
            getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
            getNavigatorPanel().repaint(10);
        }
    }

    @Override
    protected void mousePressed(int mx, int my, int mod, MouseButton mouseButton) {

    }

    @Override
    protected void mouseDragFinished(int x, int y, int modifiers) {
        if (movingObject != null) {
            // The final position comes from the release point and is set unthrottled, so the
            // object ends exactly where the mouse was released, even if the last drag update was
            // skipped.
            Point2D.Double real = getNavigatorPanel().getReal(x, y);
            ImmutablePoint newPoint = ImmutableGeoObjectFactory.createImmutablePoint(getNavigatorPanel().getCoordinateFactory()
                                                                                                        .createCoordinate(real.getX(),
                                                                                                                          real.getY()));
            movingObject.setRealImmutablePoint(newPoint);
            getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
            U model = movingObject.getModel();
            // Closes the transaction opened in mouseDragged; the subclass supplies the message
            // text for the moved model.
            modelEnviroment.getUndoManager().finishTransaction(getMoveTransactionFinishedMessage(model));
        }
        // Cleared even when no move was active, so the next drag always starts from a clean state.
        movingObject = null;
        pointBeforeMove = null;
    }

    /**
     * Text attached to the finished undo transaction for the moved object's model.
     */
    protected abstract String getMoveTransactionFinishedMessage(U model);

    @Override
    protected void mouseDragged(int x, int y) {
        // Only the first drag event of a gesture, and only in moveable mode, tries to pick an
        // object. If nothing lies within the hover distance, later drag events of the same gesture
        // try again.
        if (moveable && movingObject == null) {
            Collection<S> objects = findObjects(x, y, getMindistForHover(x, y));
            if (!objects.isEmpty()) {
                // With several objects in range, the first one from the collection's iterator is
                // moved.
                S object = objects.iterator().next();
                // The transaction is opened before the first position change, so every
                // intermediate setRealImmutablePoint and the final one fall inside one undoable
                // step.
                modelEnviroment.getUndoManager().startTransaction();
                movingObject = object;
                pointBeforeMove = movingObject.getImmutablePoint();
                getNavigatorPanel().setCursor(moveCursor);
                lastDragSet = System.currentTimeMillis();
            }
        }
        // Throttle: with a pick at t=1000 ms, drag events at 1050 and 1100 are skipped because the
        // comparison is strict, and the one at 1101 applies. Skipped positions are not queued.
        if (movingObject != null && (lastDragSet + DRAG_SETTING_INTERVAL < System.currentTimeMillis())) {
            // Screen pixels are converted to the panel's real coordinates and then to a point
            // through the panel's coordinate factory, the same conversion that mouseDragFinished
            // uses.
            Point2D.Double real = getNavigatorPanel().getReal(x, y);
            movingObject.setRealImmutablePoint(ImmutableGeoObjectFactory.createImmutablePoint(getNavigatorPanel().getCoordinateFactory()
                                                                                                                 .createCoordinate(real.getX(),
                                                                                                                                   real.getY())));
            // Restarts the interval after each applied update, so positions change at most once
            // per DRAG_SETTING_INTERVAL.
            lastDragSet = System.currentTimeMillis();
            getNavigatorPanel().repaint(1);
        }
    }
}
