/*
 * Fills in the parcel filter editing pane for the base filter pane. Parcel filters have no
 * parameters beyond their attribute filters. The hooks for special values, enabling and the
 * special parameter component therefore do nothing or return null. The only real work is building
 * the attribute filter pane.
 */
package de.alrevio.peppergis.client.gui.filter.parcel;

import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.gui.filter.AbstractFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;

import java.awt.Component;
import java.awt.Window;

public class ParcelFilterPane
        extends
        AbstractFilterPane<ParcelFilterModel, ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> {

    private static final long serialVersionUID = 7753054945437663853L;

    public ParcelFilterPane(Window parent, ModelEnviroment modelEnviroment) {
        super(parent, modelEnviroment);
    }

    @Override
    protected void adaptSpecialValuesToModel(
            ModelObjectFilter<ParcelFilterModel> modelObjectFilter) {
        // Currently nothing special
    }

    @Override
    protected AbstractAttributeFilterPane<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> createAttributeFilterPane() {
        // The descriptors are fetched from the street net caller each time this factory runs and
        // handed to a ParcelAttributeFilterPane under the same parent window.
        ParcelAttributeFilterPane parcelAttributeFilterPane = new ParcelAttributeFilterPane(
                getParentWindow(), getModelEnviroment().getAllCaller()
                        .getStreetNetCaller()
                        .fetchAllParcelAttributeValueDescriptors());

        return parcelAttributeFilterPane;
    }

    @Override
    protected Component getSpecialParameterComponent() {
        // Null means parcel filters have no special parameter component; the base class receives
        // it as is.
        return null;
    }

    @Override
    protected void setSpecialEnabled(boolean enabled) {
        // Currently nothing special
    }

    @Override
    protected void setSpecialFilterValues(
            ModelObjectFilter<ParcelFilterModel> modelObjectFilter) {
        // Currently nothing special
    }
}
