/*
 * Internal frame for the calendar view of tour management, holding a TourManagerCalendarGui over
 * its own TOUR_MANAGER environment. On close it asks whether to store pending undoable
 * transactions, and it stays open on Cancel or on a validation failure. Otherwise the GUI is
 * prepared and then the environment is closed. Application messages refresh models, pass created
 * tours to the GUI, or load stops by id for corridor planning. The navigator panel is whichever
 * one the GUI currently reports.
 */
package de.alrevio.peppergis.client.swing.tourmanager;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.swing.JOptionPane;

import org.ralsarix.swing.InternalFrame;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class TourManagerInternalFrame extends AbstractPepperGisInternalFrame {

    private static final long serialVersionUID = -1951377310022805944L;

    private ModelEnviroment modelEnviroment;

    private TourManagerCalendarGui gui;

    public TourManagerInternalFrame(final PepperGisDesktopApplication application) throws IOException, PropertyVetoException {
        super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.tourPlanning"), true, true,
            true);
        modelEnviroment = new ModelEnviroment(application, false, PeppergisModule.TOUR_MANAGER);
        // Shared values are updated before the GUI is built on this environment.
        modelEnviroment.updateSharedValues();
        add(gui = new TourManagerCalendarGui(modelEnviroment));
        pack();
    }

    @Override
    public InternalFrame.CloseType close() {
        // The save question appears only when the undo manager holds something to undo.
        if (modelEnviroment.getUndoManager().canUndo()) {
            // Unlike the other frames, this prompt text is fixed in German and not resolved from
            // message keys. Dismissing the dialog returns CLOSED_OPTION and lands in the default
            // branch.
            final int choice = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this),
                "Wollen Sie die Änderungen speichern?", "Änderungen speichern", JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            switch (choice) {
            case JOptionPane.YES_OPTION:
                try {
                    modelEnviroment.getUndoManager().storeTransactions();
                } catch (final ValidateException e) {
                    modelEnviroment.getUndoManager().handleValidateException(e);
                    return InternalFrame.CloseType.REJECT_CLOSING;
                }
                break;
            case JOptionPane.NO_OPTION:
                break;
            case JOptionPane.CANCEL_OPTION:
            default:
                return InternalFrame.CloseType.REJECT_CLOSING;
            }
        }
        // This point is reached after a successful store, after No, or when there was nothing to
        // undo. The GUI is notified before the environment closes.
        gui.actionBeforeClose();
        modelEnviroment.close();
        return InternalFrame.CloseType.CLOSE;
    }

    @Override
    public NavigatorPanel getCurrentNavigatorPanel() {
        return gui.getCurrentNavigatorPanel();
    }

    @Override
    public boolean consumeApplicationMessage(final ApplicationMessage<?> message) {
        super.consumeApplicationMessage(message);
        switch (message.getMessage()) {
        case REFRESH_MODELS:
            // The payload is assumed to map each model class to the ids to refresh. A payload that
            // is not a Map fails with ClassCastException here.
            final Map<Class<? extends Model>, Collection<Long>> idMap =
                (Map<Class<? extends Model>, Collection<Long>>) message.getPayload();
            ModelUtil.refreshModelsRek(idMap, modelEnviroment, true);
            // repaint(1L) asks Swing to repaint within one millisecond, so the refreshed models
            // are shown.
            repaint(1L);
            break;
        case TOURS_CREATED:
            gui.consumeToursCreated((Collection) message.getPayload());
            break;
        case STOPS_TO_CORRIDOR_PLANNING:
            final Collection<Long> stopIds =(Collection<Long>)message.getPayload();
            // A null or empty id list is ignored, and if the fetch finds no stops, corridor
            // planning is not called.
            if (stopIds != null && !stopIds.isEmpty()) {
                final Collection<StopModel> stops =
                modelEnviroment.getAllCaller().getCommonCaller().fetchModelsById(StopModel.class, stopIds);
                if (!stops.isEmpty()) {
                    gui.callCorridorPlan(stops);
                }
            }
            break;
        default:
        }
        // Every message, including ones that no case handles, is reported as consumed.
        return true;
    }
}
