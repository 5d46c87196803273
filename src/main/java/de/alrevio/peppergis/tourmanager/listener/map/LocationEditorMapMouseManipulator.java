/*
 * Lets the user reposition one coordinate on the location editor map with the mouse. A press that
 * hits the current coordinate, as reported by the layer renderer, arms dragging and shows a move
 * cursor. Drags then move the coordinate to the pointer, and a left double-click places it
 * directly. Every release clears the drag flag and cursor. A right-button release or a wheel zoom
 * refreshes parcel and subscription data.
 */
package de.alrevio.peppergis.tourmanager.listener.map;

import de.alrevio.peppergis.tourmanager.gui.map.LocationEditorMapPanel;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.MouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanningAction;

public class LocationEditorMapMouseManipulator implements MouseManipulator {

  private LocationEditorMapPanel locationMapPanel;

  /**
   * Set by mousePressed only on a hit and cleared on every release; while false, mouseDragged
   * ignores the event.
   */
  private boolean dragged;

  public LocationEditorMapMouseManipulator(LocationEditorMapPanel locationMapPanel) {
    this.locationMapPanel = locationMapPanel;
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (!dragged) {
      return;
    }
    setNewCoordinate(e);
  }

  private void setNewCoordinate(MouseEvent e) {
    // Turns the pixel position into map units via the navigator, then builds the coordinate with
    // the navigator's own factory.
    Point2D.Double real = locationMapPanel.getNavigatorPanel().getReal(e.getX(), e.getY());
    CoordinateFactory coordinateFactory = locationMapPanel.getNavigatorPanel()
        .getCoordinateFactory();
    locationMapPanel.setCoordinate(coordinateFactory.createCoordinate(real.x, real.y));
    locationMapPanel.repaintGui(false);
  }

  @Override
  public void mouseMoved(MouseEvent e) {

  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
      setNewCoordinate(e);
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {

    Point2D.Double real = locationMapPanel.getNavigatorPanel().getReal(e.getX(), e.getY());
    Coordinate coordinate = locationMapPanel.getCoordinateEditorLayerRenderer()
        .getSelectedCoordinate(real);
    // start dragging only when a coordinate was hit
    if (coordinate != null) {
      locationMapPanel.getNavigatorPanel().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
      dragged = true;
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    // Resetting before the button check ends a drag whichever button is released.
    locationMapPanel.getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
    dragged = false;
    // MousebuttonButton3
    if (e.getButton() == MouseEvent.BUTTON3) {

      locationMapPanel.updateParcelAndSubscription();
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

    if (NavigatorPanningAction.performWheelZoom(e, locationMapPanel.getNavigatorPanel())) {
      // The transform is recalculated first so the refresh works on the new zoom level.
      locationMapPanel.getNavigatorPanel().forceCalcTransform();
      locationMapPanel.updateParcelAndSubscription();
    }

  }

}
