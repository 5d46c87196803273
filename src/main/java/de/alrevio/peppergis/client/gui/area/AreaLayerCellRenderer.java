/*
 * Turns area layer list entries into text. A null entry shows the message resolved for
 * messages.default.noA, a String is shown unchanged, and any other value is cast to AreaLayerModel
 * and shows its display name.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

import java.util.Date;

public class AreaLayerCellRenderer extends AbstractListCellRenderer {

  private static final long serialVersionUID = -8218342142466068339L;

  @Override
  public String getStringFromValue(Object object, Date date) {
    return object == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noA")
        : (object instanceof String ? String.valueOf(object)
            : ((AreaLayerModel) object).getDisplayname());
  }

}
