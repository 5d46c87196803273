/*
 * Backs the buttons of the unsorted-stop filter dialog with apply, save and delete actions. Save
 * never asks the user anything and always reports success. When no listed filter shares the
 * entity's current key, it takes the key from the dialog's name field, moves the end time to the
 * last second of its day and adds the entity. In every case the dialog is then disposed and the
 * filter submenu reloaded. Apply saves and then shows the filter on the map tab, and delete
 * removes a filter found by key.
 */
package de.alrevio.peppergis.tourmanager.handler.action.filter;

import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.tourmanager.gui.filter.UnsortedStopFilterSettingDialog;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.util.time.TimeUtil;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class UnsortedStopFilterSettingActions {

    private UnsortedStopFilterSettingDialog filterSettingDialog;

    private Action applyFilterActions;
    private Action storeFilterAction;
    private Action deleteFilterAction;

    private StopFilterEntity stopFilterEntity;

    public UnsortedStopFilterSettingActions(final UnsortedStopFilterSettingDialog filterSettingDialog,
            StopFilterEntity filterEntity) {
        this.filterSettingDialog = filterSettingDialog;

        this.stopFilterEntity = filterEntity;

        initialized();
    }

    /**
     * Creates the three actions once, labelled through the message resolver; each one forwards to
     * the matching public method.
     */
    private void initialized() {

        applyFilterActions = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.apply")) {

            private static final long serialVersionUID = 713388733378610012L;

            public void actionPerformed(ActionEvent e) {
                applyFilter();
            }
        };

        storeFilterAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save")) {

            private static final long serialVersionUID = 3815933491692414618L;

            public void actionPerformed(ActionEvent e) {
                storeFilter();
            }
        };

        deleteFilterAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete")) {

            private static final long serialVersionUID = -1424261999874349580L;

            public void actionPerformed(ActionEvent e) {
                deleteFilter();
            }
        };

    }

    public void applyFilter() {
        boolean result = storeFilter();
        // Always true here, since storeFilter has no failing path, so apply always switches to the
        // map and applies the filter.
        if (result) {
            TourManagerCalendarGui tourManagerCalendarGui = filterSettingDialog.getTourManagerCalendarGui();
            TourMapGui tourMapGui = tourManagerCalendarGui.getTourMapGui();

            tourManagerCalendarGui.getTabbedPane().setSelectedComponent(tourMapGui);
            tourMapGui.applyStopFilterOnMap(stopFilterEntity);
        }

    }

    public boolean storeFilter() {

        // The existence check uses the key the entity holds before the name field is read, so a
        // new name typed for a filter that is already listed is not applied.
        if (!isFilterExists()) {
            stopFilterEntity.setKey(filterSettingDialog.getNameField().getText());

            //set endTime to 23h59min59s
            Date endTime = stopFilterEntity.getEndTime();
            // Keeps the whole last day inside the range: an end time of 00:00 on a given day now
            // reaches the end of that same day. A null end time stays null.
            stopFilterEntity.setEndTime((endTime == null ) ? null : TimeUtil.setTime(endTime, 23, 59, 59));
            filterSettingDialog.getTourManagerCalendarGui().getFilters().add(stopFilterEntity);
        }

        updateFilterMenu();

        return true;

    }

    public void deleteFilter() {
        // Removal only runs when a filter with the same key is listed; the dialog is still closed
        // and the menu reloaded when nothing was removed.
        if (isFilterExists()) {
            filterSettingDialog.getTourManagerCalendarGui().getFilters().remove(stopFilterEntity);
        }

        updateFilterMenu();
    }

    private boolean isFilterExists() {
        boolean isExists = false;
        for (FilterEntity filter : filterSettingDialog.getTourManagerCalendarGui().getFilters()) {
            if (filter.getKey().equals(stopFilterEntity.getKey())) {
                isExists = true;
            }
        }
        return isExists;
    }

    private void updateFilterMenu() {
        filterSettingDialog.dispose();
        filterSettingDialog.getTourManagerCalendarGui().getControlGui().loadFilterSubMenu();
    }

    public Action getApplyFilterActions() {
        return applyFilterActions;
    }

    public Action getStoreFilterAction() {
        return storeFilterAction;
    }

    public Action getDeleteFilterAction() {
        return deleteFilterAction;
    }
}
