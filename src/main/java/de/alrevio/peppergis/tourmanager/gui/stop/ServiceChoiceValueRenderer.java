/*
 * Shows a list cell as the name of a StaticChoiceValueModel, giving an empty string when the cell
 * value or its name is null.
 */
package de.alrevio.peppergis.tourmanager.gui.stop;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;

import java.util.Date;

public class ServiceChoiceValueRenderer extends AbstractListCellRenderer {

    private static final long serialVersionUID = 6522017513490429101L;

    @Override
    public String getStringFromValue(Object object, Date date) {
        if (object == null) {
            return "";
        }
        // Any non-null value must be a StaticChoiceValueModel, or the cast throws
        // ClassCastException.
        StaticChoiceValueModel staticChoiceValue = (StaticChoiceValueModel) object;
        staticChoiceValue.getValue();
        String name = staticChoiceValue.getName();
        if (name == null) {
            name = "";
        }
        return name;
    }

}
