/*
 * Opens the filter settings dialog that matches a legend type, as a Swing action with a label and
 * an AltGr keyboard shortcut. The constructor stores the filter, model environment and calendar
 * GUI, and picks the shortcut from the type. actionPerformed later switches on the same type to
 * open the stop or unsorted-stop dialog, passing the filter cast to StopFilterEntity.
 */
package de.alrevio.peppergis.tourmanager.handler.action.filter;

import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.tourmanager.gui.filter.StopFilterSettingDialog;
import de.alrevio.peppergis.tourmanager.gui.filter.UnsortedStopFilterSettingDialog;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class CreateFilterDialogAction extends AbstractAction {

    private static final long serialVersionUID = 7804085871774735907L;

    /**
     * Fields are set once in the constructor and read by actionPerformed each time the action
     * fires.
     */
    private FilterEntity filterEntity;
    private ModelEnviroment modelEnviroment;
    private LegendType type;
    private TourManagerCalendarGui tourManager;

    public CreateFilterDialogAction(FilterEntity filterEntity, String label, LegendType type, final ModelEnviroment modelEnviroment, TourManagerCalendarGui tourManager) {
        super(label);

        this.filterEntity = filterEntity;
        this.modelEnviroment = modelEnviroment;
        this.tourManager = tourManager;
        this.type = type;

        // STOP and UNSORTEDSTOP share AltGr+S; a type not listed here gets no accelerator.
        switch (this.type) {
        case STOP:
        case UNSORTEDSTOP:
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_GRAPH_DOWN_MASK));
            break;
        case PARCEL:
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.ALT_GRAPH_DOWN_MASK));
            break;
        case SUBSCRIPTION:
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_GRAPH_DOWN_MASK));
            break;
        }
    }

    public void actionPerformed(ActionEvent e) {

        modelEnviroment.getAllCaller().getAreaCaller();

        // Only STOP and UNSORTEDSTOP open a dialog, while PARCEL and SUBSCRIPTION throw a
        // RuntimeException. The cast expects the filter given for those two types to be a
        // StopFilterEntity; any other class fails with a ClassCastException.
        switch (this.type) {
        case STOP:
            StopFilterSettingDialog.createAndShowDialog(tourManager, (StopFilterEntity) filterEntity);
            break;
        case UNSORTEDSTOP:
            UnsortedStopFilterSettingDialog.createAndShowDialog(tourManager, (StopFilterEntity) filterEntity);
            break;
        case PARCEL:
            throw new RuntimeException("should not be called");
        case SUBSCRIPTION:
            throw new RuntimeException("should not be called");
        }
    }

}
