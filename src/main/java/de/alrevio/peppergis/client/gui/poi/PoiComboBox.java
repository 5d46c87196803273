/*
 * Combo box over POI models that shows each item by the name PoiModelUtil gives for it; the model
 * collection and the empty-item flag pass straight to the generic model combo box.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.util.PoiModelUtil;

import java.util.Collection;

public class PoiComboBox extends AbstractModelComboBox<PoiModel>
{
    private static final long serialVersionUID = 1918246471414833036L;

    public PoiComboBox(Collection<PoiModel> models, boolean emptyItem)
    {
        super(models, emptyItem);
    }

    @Override
    protected String getStringRepresentation(PoiModel t)
    {
        return PoiModelUtil.getName(t);
    }

}
