/*
 * Combo box over deliverer models that passes the models and the empty-item flag on to its base
 * class, and labels each entry with the deliverer's number and name.
 */
package de.alrevio.peppergis.client.gui.tour;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;

import java.util.Collection;

public class DelivererComboBox extends AbstractModelComboBox<DelivererModel>
{
    private static final long serialVersionUID = -7134778073094069683L;

    public DelivererComboBox(Collection<DelivererModel> models, boolean emptyItem)
    {
        super(models, emptyItem);
    }

    @Override
    protected String getStringRepresentation(DelivererModel t)
    {
        // For example, a deliverer numbered 12 whose name resolves to X is shown as "12 - X".
        return t.getDelivererNumber() + " - " + DelivererModelUtil.getName(t);
    }
}
