/*
 * A non-editable value pane built from a set of descriptors. It hands the area pane editable
 * false, and its aggregate and special flags are computed from the layer model. Both helpers
 * ignore that model and return false, so the pane behaves like a plain read-only
 * AreaAttributeValuePane.
 */
package de.alrevio.peppergis.client.gui.attribute.area;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;

import java.util.Collection;

public class AreaAttributeAggregateValuePane extends AreaAttributeValuePane {
    private static final long serialVersionUID = -9067268430364627625L;

    public AreaAttributeAggregateValuePane(
            Collection<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> descriptors,
            ModelEnviroment modelEnviroment, AreaLayerModel areaLayerModel, DateProvider dateProvider) {
        // isAggregate and isSpecial are static because they run before the super constructor call
        // completes.
        super(descriptors, modelEnviroment, false, isAggregate(areaLayerModel), isSpecial(areaLayerModel), dateProvider);
    }

    private static boolean isAggregate(AreaLayerModel areaLayerModel) {
        return false;
    }

    private static boolean isSpecial(AreaLayerModel areaLayerModel) {
        return false;
    }
}
