/*
 * Links the unsorted-stop table to the tour stop table. A drag starts from the unsorted table with
 * a StopTransferable, and when it ends over the stop table the stop is inserted at the drop point.
 * The change is then stored as an undo transaction and the stop removed from the unsorted list.
 * The drop-target callbacks do nothing, so all the drop work happens on the drag-source side in
 * dragDropEnd. Clicks on the unsorted table open an edit dialog on double click and a stop context
 * menu on right click.
 */
package de.alrevio.peppergis.tourmanager.listener.stop;

import de.alrevio.peppergis.client.action.tour.CommonStopPopupMenu;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;
import de.alrevio.peppergis.tourmanager.gui.stop.StopTablePanel;
import de.alrevio.peppergis.tourmanager.gui.stop.TourManagerUnsortedStopPane;
import de.alrevio.peppergis.tourmanager.handler.action.stop.StopTransferable;
import de.alrevio.peppergis.type.PoiType;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class UnsortedStopListener extends MouseAdapter implements DragGestureListener, DragSourceListener, DropTargetListener {


  private TourManagerUnsortedStopPane unsortedStopPanel;
  private StopTablePanel stopTablePanel;
  /**
   * Supplies the undo manager used to record each stop moved into the tour.
   */
  private ModelEnviroment modelEnviroment;

  public UnsortedStopListener(TourManagerUnsortedStopPane stopListPanel, StopTablePanel stopTablePanel, ModelEnviroment modelEnviroment) {
    this.unsortedStopPanel = stopListPanel;
    this.stopTablePanel = stopTablePanel;
    this.modelEnviroment = modelEnviroment;
  }



  @Override
  public void dragEnter(DropTargetDragEvent dtde) {

  }

  @Override
  public void dragOver(DropTargetDragEvent dtde) {}

  @Override
  public void dropActionChanged(DropTargetDragEvent dtde) {}

  @Override
  public void dragExit(DropTargetEvent dte) {}

  @Override
  public void drop(DropTargetDropEvent dtde) {}

  @Override
  public void dragEnter(DragSourceDragEvent dsde) {}

  @Override
  public void dragOver(DragSourceDragEvent dsde) {}

  @Override
  public void dropActionChanged(DragSourceDragEvent dsde) {}

  @Override
  public void dragExit(DragSourceEvent dse) {}

  @Override
  public void dragDropEnd(DragSourceDropEvent dsde) {
    StopModel selStop = this.unsortedStopPanel.getSelectedStop();
    // Inserts only when a stop is selected and the drag ended over the stop table, at the location
    // the drag-source event reports.
    if (selStop != null && this.stopTablePanel.isInTable(dsde.getLocation())) {
      this.stopTablePanel.addStopRowInTable(selStop, dsde.getLocation());
      // Closes the current transaction with an empty name and stores it, rethrowing a
      // ValidateException unchecked, then starts a fresh transaction for later edits.
      this.modelEnviroment.getUndoManager().finishTransaction("");
      try {
        this.modelEnviroment.getUndoManager().storeTransactions();
      } catch (ValidateException e) {
        throw new RuntimeException(e);
      }
      this.modelEnviroment.getUndoManager().startTransaction();

      this.stopTablePanel.updateStopTable();
      // The stop leaves the unsorted pane only after it has been added to the tour table.
      this.unsortedStopPanel.removeStop();
    }
    // Both selections are cleared at the end of every drag, whether it inserted a stop or not.
    this.stopTablePanel.getStopTable().clearSelection();
    this.unsortedStopPanel.getStopTable().clearSelection();
  }



  @Override
  public void dragGestureRecognized(DragGestureEvent dge) {
    StopModel selStop = this.unsortedStopPanel.getSelectedStop();

    if (selStop != null && (selStop.getPoi() == null || selStop.getPoi() != null && selStop.getPoi().getPoiType() != PoiType.DELIVERER_LOCATION)) {
      // Uses the same drag rule as the tour table, excluding deliverer locations, and registers
      // this object as the drag-source listener so dragDropEnd runs when the drag finishes.
      dge.startDrag(DragSource.DefaultMoveDrop, new StopTransferable(selStop), this);
    }
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // Already consumed events are ignored, and handled ones are consumed here.
    if (!e.isConsumed()) {
      int button = e.getButton();
      switch (button) {
        case MouseEvent.BUTTON1:
          if (e.getClickCount() == 2) {
            StopModel selStop = this.unsortedStopPanel.getSelectedStop();
            if (selStop != null) {
              e.consume();
              AddAndUpdateStopDialog addAndUpdateStopDialog = new AddAndUpdateStopDialog(this.modelEnviroment, true, null, true);
              addAndUpdateStopDialog.showDialog(selStop, true, this.unsortedStopPanel);
            }
          }
          break;
        case MouseEvent.BUTTON3:
          e.consume();
          int row = this.unsortedStopPanel.getStopTable().rowAtPoint(e.getPoint());
          // Selects the row under the pointer first so the menu acts on the stop that was
          // right-clicked.
          this.unsortedStopPanel.getStopTable().getSelectionModel().setSelectionInterval(row, row);
          List<StopModel> stops = this.unsortedStopPanel.getSelectedStops();
          JPopupMenu popup = new CommonStopPopupMenu(this.unsortedStopPanel, modelEnviroment, stops);
          JTable stopTable = this.stopTablePanel.getStopTable();
          Point locationOnScreen = stopTable.getLocationOnScreen();
          // The menu is anchored to the tour stop table, so screen coordinates are converted into
          // that table's space. Example: a click at screen x 500 with the table at screen x 200
          // shows the menu at x 300.
          popup.show(stopTable, e.getXOnScreen() - locationOnScreen.x, e.getYOnScreen() - locationOnScreen.y);


          break;
        default:
          break;
      }
    }
  }
}
