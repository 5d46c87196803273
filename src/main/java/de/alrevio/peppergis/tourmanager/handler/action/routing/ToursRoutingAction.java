/*
 * Abstract action that routes a set of tours supplied by a subclass through a ToursRoutingDialog
 * and wraps the run in undo transactions. Subclasses provide getTours and repaintGui, and the
 * anonymous dialog delegates to both. The call order in actionPerformed is join, start, show
 * dialog, finish with a message carrying the tour count, store, then start a fresh transaction.
 */
package de.alrevio.peppergis.tourmanager.handler.action.routing;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.ToursRoutingDialog;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Action for Routing of all existing Tours
 */
public abstract class ToursRoutingAction extends AbstractAction{
    private static final long serialVersionUID = 8555022333906678452L;
    private TourManagerCalendarGui tourManagerCalendarGui;
    private Component parent;
    private BusyHandler busyHandler;
    public ToursRoutingAction(TourManagerCalendarGui tourManagerCalendarGui, Component parent,BusyHandler busyHandler) {
        // Label resolved from the message resolver.
        super(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.update.allRoute"));
        this.tourManagerCalendarGui = tourManagerCalendarGui;  
        this.parent = parent;
        this.busyHandler=busyHandler;
    }
    protected abstract Collection<TourModel> getTours();
    protected abstract void repaintGui();
    public void actionPerformed(ActionEvent e) {
        // Read here to decide whether to proceed; the dialog calls getTours again through its own
        // override.
        Collection<TourModel> tours = getTours();
        // A null or empty set returns before the undo manager is touched, so no transaction is
        // opened.
        if(tours == null || tours.isEmpty())
            return;
        
        UndoManager undoManager = tourManagerCalendarGui.getActions().getUndoManager();
        // Both calls happen before the dialog is shown, so tour changes made while routing fall
        // into this transaction.
        undoManager.joinTransaction();
        undoManager.startTransaction();


        ToursRoutingDialog dialog = new ToursRoutingDialog(tourManagerCalendarGui.getModelEnviroment(), tourManagerCalendarGui,"gui.route.question.allTour") {
            private static final long serialVersionUID = -8540948701733519774L;

            @Override
            protected void repaintGui(Tupel<Boolean, Collection<TourModel>> context) {
                // A false first element means the routing produced nothing to show, so no tours
                // are added and nothing is repainted.
                if (!context.getElement1())
                    return;

                for (TourModel tour : context.getElement2()) {
                    tourManagerCalendarGui.getTourListGui().addNewTour(tour);
                }
                tourManagerCalendarGui.getActions().repaint();
                // The calendar repaint comes first, then the subclass's own repaint.
                ToursRoutingAction.this.repaintGui();
            }

            @Override
            protected Collection<TourModel> getTours() {
                return ToursRoutingAction.this.getTours();
            }
        };
        dialog.setVisible(true);

        // The message gets the count from the first getTours call; for example, three tours give a
        // count of 3.
        undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.message.afterRouting",tours.size()));
        try {
            undoManager.storeTransactions();
        } catch (ValidateException e1) {
            // A ValidateException while storing is rethrown unchecked, and then no new transaction
            // is started.
            throw new RuntimeException(e1);
        }
        // Leaves a transaction open for edits made after this action.
        undoManager.startTransaction();
    }

}
