/*
 * Links a list of stops to the stop table through mouse clicks and drag and drop. A drag gesture
 * on the list starts a move drag that carries the selected stop, except when that stop's POI is a
 * deliverer location. The listener also receives the drag source events. When the drop ends over
 * the table, the stop is inserted at the drop point, the table is refreshed and the stop is
 * removed from the list. A double click on a selected entry opens the add/update dialog for that
 * stop. The drop target callbacks are empty.
 */
package de.alrevio.peppergis.tourmanager.listener.stop;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;
import de.alrevio.peppergis.tourmanager.gui.stop.StopListPanel;
import de.alrevio.peppergis.tourmanager.gui.stop.StopTablePanel;
import de.alrevio.peppergis.tourmanager.handler.action.stop.StopTransferable;
import de.alrevio.peppergis.type.PoiType;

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

public class StopListListener extends MouseAdapter implements DragGestureListener, DragSourceListener, DropTargetListener
{
    private StopListPanel stopListPanel;
    private StopTablePanel stopTablePanel;
    /**
     * Passed into each dialog that a double click opens.
     */
    private ModelEnviroment modelEnviroment;

    public StopListListener(StopListPanel stopListPanel, StopTablePanel stopTablePanel, ModelEnviroment modelEnviroment)
    {
        this.stopListPanel = stopListPanel;
        this.stopTablePanel = stopTablePanel;
        this.modelEnviroment = modelEnviroment;
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde)
    {

    }

    @Override
    public void dragOver(DropTargetDragEvent dtde)
    {

    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde)
    {

    }

    @Override
    public void dragExit(DropTargetEvent dte)
    {

    }

    @Override
    public void drop(DropTargetDropEvent dtde)
    {

    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde)
    {

    }

    @Override
    public void dragOver(DragSourceDragEvent dsde)
    {

    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde)
    {

    }

    @Override
    public void dragExit(DragSourceEvent dse)
    {

    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde)
    {
        // The drag source event reports a screen location; isInTable decides whether that point
        // lies over the table.
        if (stopTablePanel.isInTable(dsde.getLocation()))
        {
            // The stop is read again from the list selection, not from the transferable, so the
            // selection must not change during the drag.
            StopModel selStop = stopListPanel.getSelStopFromList();
            stopTablePanel.addStopRowInTable(selStop, dsde.getLocation());
            stopTablePanel.updateStopTable();
            // The stop leaves the list only after it has been placed in the table and the table
            // has been updated.
            stopListPanel.removeStopInList();
        }
        // Both selections are cleared whether or not the drop landed in the table.
        stopTablePanel.getStopTable().clearSelection();
        stopListPanel.getStopList().clearSelection();
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge)
    {

        StopModel selStop = stopListPanel.getSelStopFromList();
        
        // Stopps an Lieferantenstandorten dürfen nicht gezogen werden
        if (selStop != null &&
                (selStop.getPoi() == null || (selStop.getPoi() != null && selStop.getPoi().getPoiType() != PoiType.DELIVERER_LOCATION)))
        {
            // Passing this as the drag source listener routes dragDropEnd back to this class.
            dge.startDrag(DragSource.DefaultMoveDrop, new StopTransferable(selStop), this);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        StopModel selStop = stopListPanel.getSelStopFromList();
        // Consuming the event marks the double click as handled, so a second listener that checks
        // isConsumed will not open another dialog.
        if (selStop != null && e.getClickCount() == 2 && !e.isConsumed())
        {
            e.consume();

            // A new dialog is created for every double click and receives the stop and the list
            // panel.
            AddAndUpdateStopDialog addAndUpdateStopDialog = new AddAndUpdateStopDialog(modelEnviroment, true, null, true);
            addAndUpdateStopDialog.showDialog(selStop, true, stopListPanel);

        }
    }
}
