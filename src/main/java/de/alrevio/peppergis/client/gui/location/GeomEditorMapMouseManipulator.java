/*
 * Lets the user drag the edited coordinate of an AbstractGeomEditorMapPane across the map, and
 * zooms on the mouse wheel. A press arms dragging only when the pane's coordinate editor renderer
 * is active and reports a coordinate at the pressed point. Each drag event then moves that
 * coordinate to the pointer and clears the route segments, and release disarms dragging.
 * setEnabled(false) turns off the press, drag and release handling, but wheel zoom keeps working.
 */
package de.alrevio.peppergis.client.gui.location;

import de.alrevio.peppergis.client.gui.renderer.CoordinateEditorLayerRenderer;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.MouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;

/**
 * Mouse handling for {@link AbstractGeomEditorMapPane}.
 *
 */
public class GeomEditorMapMouseManipulator implements MouseManipulator {

    private AbstractGeomEditorMapPane coordinateMapPanel;

    /**
     * Set by mousePressed when a coordinate is hit and cleared on release; drag events are ignored
     * while it is false.
     */
    private boolean dragged;

    private boolean enabled = true;

    public GeomEditorMapMouseManipulator(AbstractGeomEditorMapPane coordinateMapPanel) {
        this.coordinateMapPanel = coordinateMapPanel;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (enabled) {

            if (!dragged) {
                return;
            }

            NavigatorPanel navigatorPanel = coordinateMapPanel.getNavigatorPanel();
            // Pixel positions are converted to map coordinates with the navigator's current
            // transform and coordinate factory, so the new point is in the projection of the
            // displayed map.
            Point2D.Double real = navigatorPanel.getReal(e.getX(), e.getY());
            CoordinateFactory coordinateFactory = navigatorPanel.getCoordinateFactory();
            coordinateMapPanel.setCoordinate(coordinateFactory.createCoordinate(real.x, real.y),
                    false);

            // the route has to be deleted because the coordinate has been changed
            coordinateMapPanel.setSegments(null, null, null, false);
            // repaint(10) asks Swing to repaint within 10 milliseconds.
            coordinateMapPanel.getNavigatorPanel().repaint(10);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (enabled) {
            CoordinateEditorLayerRenderer renderer = coordinateMapPanel.getCoordinateEditorLayerRenderer();

            Point2D.Double real = coordinateMapPanel.getNavigatorPanel().getReal(e.getX(), e.getY());

            // A null result means the press hit no coordinate, so dragging stays off.
            Coordinate selectedCoordinate = renderer.getSelectedCoordinate(real);

            if (renderer.isActive() && selectedCoordinate != null) {
                coordinateMapPanel.getNavigatorPanel().setCursor(
                        Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                dragged = true;
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (enabled) {
            // Always restores the default cursor, even when no drag was in progress.
            coordinateMapPanel.getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
            dragged = false;
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {

        // The transform is recalculated only when a zoom actually happened.
        if (NavigatorPanningAction.performWheelZoom(e, coordinateMapPanel.getNavigatorPanel())) {
            coordinateMapPanel.getNavigatorPanel().forceCalcTransform();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
