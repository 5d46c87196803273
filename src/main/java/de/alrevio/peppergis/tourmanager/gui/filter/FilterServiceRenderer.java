/*
 * Renders services by their service number and shows a localized placeholder for null, the empty
 * entry that StopFilterSettingDialog puts first in its service combo box.
 */
package de.alrevio.peppergis.tourmanager.gui.filter;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;

import java.util.Date;

public class FilterServiceRenderer extends AbstractListCellRenderer<ServiceModel> {
    @Override
    public String getStringFromValue(ServiceModel object, Date date) {
        if (object == null)
            return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noA");

        return object.getServiceNumber();
    }

}
