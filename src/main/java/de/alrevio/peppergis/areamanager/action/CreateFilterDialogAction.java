/*
 * Opens the object filter settings dialog for a given filter, or for a new one when none is given.
 * On each invocation it fetches all parcel attribute value descriptors through the street-net
 * caller and keeps only the boolean-typed ones. It passes these to the dialog together with fresh
 * filter-setting actions, the model environment and the window's current layer.
 */
package de.alrevio.peppergis.areamanager.action;

import de.alrevio.peppergis.areamanager.gui.AreaManagerCalendarGui;
import de.alrevio.peppergis.client.manager.filter.ObjectFilterEntity;
import de.alrevio.peppergis.client.manager.filter.ObjectFilterSettingDialog;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.type.AttributeValueType;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class CreateFilterDialogAction extends AbstractAction {

    private static final long serialVersionUID = 7804085871774735907L;
    private FilterEntity filterEntity;
    private AreaManagerCalendarGui areaManager;

    public CreateFilterDialogAction(FilterEntity filterEntity, String key, AreaManagerCalendarGui tourManager) {
        super(key);
        this.filterEntity = filterEntity;
        this.areaManager = tourManager;

        // Only the new-filter action gets the Alt Gr plus F shortcut; actions for existing filters
        // have no accelerator.
        if (this.filterEntity == null) {
            this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.ALT_GRAPH_DOWN_MASK));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ObjectFilterSettingActions parcelActions = new ObjectFilterSettingActions(this.areaManager);
        // A hash set, so a descriptor that appears twice in the fetched collection, by its
        // equality, is kept once.
        Collection<ParcelAttributeValueDescriptorModel> blockDescriptors = new HashSet<ParcelAttributeValueDescriptorModel>();
        final Collection<ParcelAttributeValueDescriptorModel> descriptors = this.areaManager.getModelEnviroment()
                .getAllCaller().getStreetNetCaller().fetchAllParcelAttributeValueDescriptors();
        for (ParcelAttributeValueDescriptorModel descriptor : descriptors) {
            if (descriptor.getAttributeValueType() == AttributeValueType.BOOLEAN) {
                blockDescriptors.add(descriptor);
            }
        }
        // The entity is cast to ObjectFilterEntity; a null entity passes the cast and reaches the
        // dialog as null.
        ObjectFilterSettingDialog.createAndShowDialog((ObjectFilterEntity) filterEntity, parcelActions,
                this.areaManager.getModelEnviroment(), blockDescriptors, this.areaManager,
                this.areaManager.getCurrentLayer());
    }

}
