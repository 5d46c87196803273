/*
 * Handles mouse, drag-and-drop and window events for the stop table of a tour pane. A drag on a
 * selected stop hands off to the table's TransferHandler, and a drop either reorders rows in the
 * table model or, when an unsorted-stop pane is given, moves the stop out to that pane. Each drop
 * is wrapped in an undo transaction that is stored and then reopened. Left clicks toggle Ctrl
 * selection or open a stop dialog while the given Pausable objects are paused, and right clicks
 * build a context menu that can offer a tour split. Opening and closing a window this listener
 * watches disables and re-enables the tour pane's component.
 */
package de.alrevio.peppergis.tourmanager.listener.stop;

import de.alrevio.peppergis.client.action.tour.CommonStopPopupMenu;
import de.alrevio.peppergis.client.action.tour.StopAction;
import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopDialog;
import de.alrevio.peppergis.client.gui.tour.AddTourPane;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.stop.StopTableModel;
import de.alrevio.peppergis.tourmanager.gui.stop.StopTablePanel;
import de.alrevio.peppergis.tourmanager.gui.stop.TourManagerUnsortedStopPane;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSplitDialog;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.TransferHandler;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class StopTableListener extends MouseAdapter implements MouseMotionListener, DropTargetListener, WindowListener {

  private AddTourPane addTourPane;
  private StopTablePanel stopTablePanel;
  /**
   * When null, drops reorder rows inside the tour table and Ctrl-click selection is active; when
   * set, drops move the stop into this pane instead.
   */
  private TourManagerUnsortedStopPane unsortedStopPanel;
  /**
   * Paused before the stop dialog opens and resumed in reverse natural order afterwards, so the
   * elements must be mutually Comparable or the sort throws ClassCastException.
   */
  private Collection<Pausable> pausables;

  public StopTableListener(AddTourPane addTourPane, StopTablePanel stopTablePanel, TourManagerUnsortedStopPane unsortedStopPanel, Collection<Pausable> pausables) {
    this.addTourPane = addTourPane;
    this.stopTablePanel = stopTablePanel;
    this.unsortedStopPanel = unsortedStopPanel;
    this.pausables = pausables;
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    e.consume();
    StopModel selStop = stopTablePanel.getSelStopModel();
    // A stop can be dragged if it has no POI or its POI is not a deliverer location, so deliverer
    // locations stay where they are.
    if (selStop != null && (selStop.getPoi() == null || selStop.getPoi().getPoiType() != PoiType.DELIVERER_LOCATION)) {
      // Transferhandler starten
      JComponent c = (JComponent) e.getSource();
      TransferHandler handler = c.getTransferHandler();
      // Requires a TransferHandler on the source component; a null handler here throws
      // NullPointerException.
      handler.exportAsDrag(c, e, TransferHandler.MOVE);
      return;
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    // Resets the cursor on every plain mouse move, undoing any drag cursor left on the table.
    stopTablePanel.getStopTable().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  @Override
  public void dragEnter(DropTargetDragEvent dtde) {}

  @Override
  public void dragOver(DropTargetDragEvent dtde) {}

  @Override
  public void dropActionChanged(DropTargetDragEvent dtde) {}

  @Override
  public void dragExit(DropTargetEvent dte) {}

  @Override
  public void drop(DropTargetDropEvent dtde) {
    int selRow = stopTablePanel.getSelectedRow();
    StopModel selStop = stopTablePanel.getSelStopModel();
    JTable st = stopTablePanel.getStopTable();

    // Only stops without a POI are moved on drop; for any other stop the drop is not accepted and
    // only the selections below are cleared.
    if (selStop != null && selStop.getPoi() == null) {
      dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
      UndoManager undoManager = addTourPane.getModelEnviroment().getUndoManager();
      // Joins a transaction that is already open rather than starting a second one.
      if (!undoManager.isTransactionOpen()) {
        undoManager.startTransaction();
      }
      if (unsortedStopPanel == null) {
        StopTableModel stm = (StopTableModel) st.getModel();
        // rowAtPoint yields -1 when the drop point lies below the last row, and that value is
        // passed to reorder unchanged.
        stm.reorder(selRow, st.rowAtPoint(dtde.getLocation()));
      } else {
        stopTablePanel.removeStopInTable(selRow);
        unsortedStopPanel.addStop(selStop);

        unsortedStopPanel.refreshUnsortedStops();
      }
      // After the move the transaction is closed with an empty name and stored; a
      // ValidateException is rethrown unchecked, so a failed store leaves no new transaction open.
      dtde.dropComplete(true);
      undoManager.finishTransaction("");
      try {
        undoManager.storeTransactions();
      } catch (ValidateException e) {
        throw new RuntimeException(e);
      }
      // Danach wieder neu zum einfügen starten
      undoManager.startTransaction();
    }
    // Selections in both tables are cleared on every drop, whether or not a stop moved.
    if (unsortedStopPanel != null) {
      unsortedStopPanel.getStopTable().clearSelection();
    }
    st.clearSelection();
  }

  @Override
  public void windowOpened(WindowEvent e) {
    // Disables the tour pane for as long as the watched window is open.
    addTourPane.getPane().setEnabled(false);

  }

  @Override
  public void windowClosing(WindowEvent e) {
    // Re-enabled on windowClosing only; windowClosed does nothing, so the pane stays disabled if
    // the window goes away without a closing event.
    addTourPane.getPane().setEnabled(true);

  }

  @Override
  public void windowClosed(WindowEvent e) {}

  @Override
  public void windowIconified(WindowEvent e) {}

  @Override
  public void windowDeiconified(WindowEvent e) {}

  @Override
  public void windowActivated(WindowEvent e) {}

  @Override
  public void windowDeactivated(WindowEvent e) {}

  @Override
  public void mouseEntered(MouseEvent e) {}

  @Override
  public void mouseClicked(MouseEvent e) {
    if (e.getButton() == MouseEvent.BUTTON1) {
      // Ctrl plus a single left click edits the selection, and only in the tour table itself (no
      // unsorted pane).
      if (this.unsortedStopPanel == null && e.getClickCount() == 1 && (e.getModifiers() & MouseEvent.CTRL_MASK) > 0) {
        int rowAtPoint = stopTablePanel.getStopTable().rowAtPoint(e.getPoint());
        StopModel selStop = stopTablePanel.getStopModelInTableAt(rowAtPoint);
        List<StopModel> selectedStops = stopTablePanel.getSelectedStops();
        // If the clicked stop was already selected, removing it toggles it off and nothing is
        // added.
        boolean b = selectedStops.remove(selStop);
        // Otherwise the list returned by getSelectedStops is rebuilt in place in table row order.
        // Example: with rows 4 and 1 selected, a Ctrl-click on row 2 gives rows 1, 2, 4. Stops
        // with a POI or clicks below the last row add nothing.
        if (!b && rowAtPoint >= 0 && selStop != null && selStop.getPoi() == null) {
          Set<StopModel> set = new HashSet<>(selectedStops);
          selectedStops.clear();

          for (int i = 0; i < stopTablePanel.getStopCount(); i++) {
            StopModel stop = stopTablePanel.getStopModelInTableAt(i);
            if (new EqualsBuilder().append(stop, selStop).isEquals() || set.contains(stop)) {
              selectedStops.add(stop);
            }
          }
        }
        // Asks for a repaint within 10 milliseconds so the changed selection becomes visible.
        stopTablePanel.getStopTable().repaint(10);
      }
      // Doppelklick
      else if (e.getClickCount() == 2) {
        StopModel selStop = stopTablePanel.getSelStopModel();

        if (selStop != null) {
          PausableInternalFrame pif = addTourPane.getPausable();
          // Every Pausable is paused before the dialog is created and resumed when it closes or is
          // disposed.
          pausables.forEach(o -> o.pause());
          // The dialog's parent is the parent of the pane's internal frame, or null when the pane
          // has none.
          StopDialog dialog = new StopDialog(pif == null ? null : pif.getParent(), CollectionUtil.buildArrayList(selStop), addTourPane.getModelEnviroment(), pif) {
            private static final long serialVersionUID = 6510895459083387319L;

            @Override
            protected void doOk() {
              // After OK, the pending undo transactions are stored, with a ValidateException
              // rethrown unchecked, and the table is refreshed.
              super.doOk();
              try {
                addTourPane.getModelEnviroment().getUndoManager().storeTransactions();
              } catch (ValidateException e) {
                throw new RuntimeException(e);
              }
              stopTablePanel.updateStopTable();
            };

            @Override
            protected void processWindowEvent(WindowEvent e) {
              super.processWindowEvent(e);
              if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                pausables.stream().sorted(Collections.reverseOrder()).forEach(o -> o.resume());
              }
            }

            @Override
            public void dispose() {
              super.dispose();
              pausables.stream().sorted(Collections.reverseOrder()).forEach(o -> o.resume());
            }


          };
          dialog.setVisible(true);

        }

      }
    } else if (e.getButton() == MouseEvent.BUTTON3) {
      createPopupMenu(e);

    }
  }

  private void createPopupMenu(MouseEvent e) {

    // With nothing selected, the stop under the pointer is used; column 0 holds a Tupel whose
    // second element is the StopModel.
    List<StopModel> selectedStops = stopTablePanel.getSelectedStops();
    JTable t = stopTablePanel.getStopTable();
    if (selectedStops.isEmpty()) {
      int row = t.rowAtPoint(e.getPoint());
      // Click below the last row hits no cell
      Object o = row >= 0 ? t.getModel().getValueAt(row, 0) : null;
      if (o != null && o instanceof Tupel) {
        if (((Tupel) o).getElement2() != null && (((Tupel) o).getElement2() instanceof StopModel)) {
          selectedStops.add((StopModel) ((Tupel) o).getElement2());
        }
      }
    }



    if (selectedStops.isEmpty()) {
      return;
    }
    // The callback disposes the JDialog found around the stop table, and after a successful action
    // the table is refreshed.
    CommonStopPopupMenu popupMenu = new CommonStopPopupMenu(t, addTourPane.getModelEnviroment(), selectedStops, StopAction.StopCheckType.NONE, Collections.EMPTY_SET, new Function<ActionEvent, Void>() {

      @Override
      public Void apply(ActionEvent t) {
        JDialog d = SwingUtils.findParentWithClass(stopTablePanel.getStopTable(), JDialog.class);
        d.dispose();
        return null;
      }
    }, new CommonStopPopupMenu.AfterSuccessHandler() {

      @Override
      public void afterSuccess(Collection<StopModel> stops, Class<?> source) {
        stopTablePanel.updateStopTable();

      }
    });

    // Splitting is offered only when more than one stop is selected.
    if (selectedStops.size() > 1) {
      popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.split")) {
        private static final long serialVersionUID = -4341621273838641899L;

        @Override
        public void actionPerformed(ActionEvent e) {
          splitTour();

        }
      });
    }
    popupMenu.setLocation(e.getLocationOnScreen());
    popupMenu.show(t, e.getX(), e.getY());

  }

  private void splitTour() {
    TourModel tour = stopTablePanel.getTour();
    List<StopModel> selectedStops = stopTablePanel.getSelectedStops();
    // Splits using the current tour and selection; the table is refreshed once setVisible returns.
    TourSplitDialog dialog = new TourSplitDialog(tour, selectedStops, addTourPane);

    dialog.setVisible(true);
    stopTablePanel.updateStopTable();

  }

}
