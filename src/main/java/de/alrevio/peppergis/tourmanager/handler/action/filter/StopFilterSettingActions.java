/*
 * Backs the buttons of the stop filter settings dialog with three Swing actions: apply, save and
 * delete. Save first checks the filter and asks for confirmation when it is empty. It then adds
 * the filter to the calendar GUI's filter list unless one with the same key is already there,
 * disposes the dialog and reloads the filter submenu. Apply runs save first and, on success,
 * switches to the map tab and applies the filter there. Delete removes a filter found by key and
 * refreshes the menu the same way.
 */
package de.alrevio.peppergis.tourmanager.handler.action.filter;

import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.tourmanager.gui.filter.StopFilterSettingDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class StopFilterSettingActions {

    private StopFilterSettingDialog filterSettingDialog;

    private Action applyFilterActions;
    private Action storeFilterAction;
    private Action deleteFilterAction;

    private StopFilterEntity stopFilterEntity;

    public StopFilterSettingActions(final StopFilterSettingDialog filterSettingDialog, StopFilterEntity filterEntity) {
        this.filterSettingDialog = filterSettingDialog;

        this.stopFilterEntity = filterEntity;

        initialized();
    }

    /**
     * Builds the three actions once, from the constructor; their labels come from the message
     * resolver and each one only calls the matching public method.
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
        // The map switch happens after save, so the dialog is already disposed by the time the map
        // shows the filter.
        if (result) {
            filterSettingDialog.getTourManagerCalendarGui().getTabbedPane().setSelectedComponent(filterSettingDialog.getTourManagerCalendarGui().getTourMapGui());
            filterSettingDialog.getTourManagerCalendarGui().getTourMapGui().applyStopFilterOnMap(stopFilterEntity);
        }

    }

    public boolean storeFilter() {
        if (qualifyFilter()) {
            // When the key is already present nothing is added, yet the method still returns true
            // and closes the dialog.
            if (!isFilterExists()) {
                filterSettingDialog.getTourManagerCalendarGui().getFilters().add(stopFilterEntity);
            }

            updateFilterMenu();

            return true;
        } else {

            return false;
        }
    }

    private boolean qualifyFilter() {
        if (stopFilterEntity.isNull()) {
            // Only an explicit Cancel stops the save; OK, or closing the confirm window
            // (CLOSED_OPTION), lets the empty filter be stored.
            int option = JOptionPane.showConfirmDialog(filterSettingDialog, ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.applianceConfirm"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.confirm"), JOptionPane.OK_CANCEL_OPTION);
            if (option == JOptionPane.CANCEL_OPTION) {
                return false;
            }
        }

        // When any POI is selected, the time range, deliverers and services are cleared, so the
        // POIs alone drive the filter.
        if (stopFilterEntity.getPois().size() > 0) {
            stopFilterEntity.setStartTime(null);
            stopFilterEntity.setEndTime(null);
            stopFilterEntity.setDeliverers(null);
            stopFilterEntity.setServices(null);
        }

        return true;
    }

    public void deleteFilter() {
        if (isFilterExists()) {
            filterSettingDialog.getTourManagerCalendarGui().getFilters().remove(stopFilterEntity);
        }

        updateFilterMenu();
    }

    private boolean isFilterExists() {
        boolean isExists = false;
        // Matches on key only, and the loop visits every entry instead of stopping at the first
        // match.
        for (FilterEntity filter : filterSettingDialog.getTourManagerCalendarGui().getFilters()) {
            if (filter.getKey().equals(stopFilterEntity.getKey())) {
                isExists = true;
            }
        }
        return isExists;
    }

    private void updateFilterMenu() {
        // The dialog is disposed before the submenu is reloaded, so each successful save and each
        // delete closes it.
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
