/*
 * Handles the area manager's filter dialog actions against the calendar GUI's filter list. Storing
 * needs at least one selected area, takes the key from the dialog's name field and adds the entity
 * unless a filter with that key exists. Deleting removes it. Both then close the dialog and reload
 * the filter submenu; applying stores and then switches to the map tab.
 */
package de.alrevio.peppergis.areamanager.action;

import de.alrevio.peppergis.areamanager.gui.AreaManagerCalendarGui;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.manager.filter.AbstractObjectFilterSettingActions;
import de.alrevio.peppergis.client.util.FilterEntity;

import java.util.HashSet;
import java.util.Set;

@Deprecated
public class ObjectFilterSettingActions extends AbstractObjectFilterSettingActions {

    private AreaManagerCalendarGui areaManager;

    public ObjectFilterSettingActions(AreaManagerCalendarGui tourManager) {
        areaManager = tourManager;
    }

    @Override
    protected void applyFilter() {
        // The tab switches even when storing fails and the error dialog is shown.
        storeFilter();
        areaManager.getTabbedPane().setSelectedComponent(areaManager.getAreaManagerMapGui());
    }

    @Override
    protected boolean storeFilter() {
        // With no selected areas the dialog stays open and nothing is stored.
        if (getFilterEntity().getSelectedAreaObjects().isEmpty()) {
            ErrorMessagesDialog.createAndShow("Gebiet ist unerkannt.", getObjectFilterSettingDialog());
            return false;
        }
        // The key must be set before isFilterExists, which compares keys.
        getFilterEntity().setKey(getObjectFilterSettingDialog().getNameField().getText());

        // Add filter
        if (!isFilterExists()) {
            // When a filter with this key already exists, the list is left as it is.
            areaManager.getFilters().add(getFilterEntity());
        }

        // Update filter menu
        updateFilterMenu();

        return true;
    }

    @Override
    protected void deleteFilter() {
        // Remove filter
        if (isFilterExists()) {
            areaManager.getFilters().remove(getFilterEntity());
        }

        updateFilterMenu();
    }

    @Override
    protected FilterEntity getFilterEntity() {
        return super.getObjectFilterSettingDialog().getObjectFilterEntity();
    }

    /**
     * Returns true when any listed filter has the same key as the dialog's entity.
     */
    private boolean isFilterExists() {
        Set<FilterEntity> removedEntitys = new HashSet<>();
        boolean isExists = false;
        for (FilterEntity filter : areaManager.getFilters()) {
            if (filter.getKey().equals(getFilterEntity().getKey())) { // Update filter
                isExists = true;
            } else if (filter.getKey().equals(getFilterEntity().getKey())) {
                removedEntitys.add(filter);
            }
        }
        areaManager.getFilters().removeAll(removedEntitys);
        return isExists;
    }

    private void updateFilterMenu() {
        // Closes the dialog before the submenu is rebuilt from the filter list.
        getObjectFilterSettingDialog().dispose();
        areaManager.getControlGui().loadFilterSubMenu();
    }

}
