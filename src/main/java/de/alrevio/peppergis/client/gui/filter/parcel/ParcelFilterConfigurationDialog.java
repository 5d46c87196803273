/*
 * Specializes the filter configuration dialog for parcel filters. The title comes from a message
 * key through the static message resolver, and the editing area is a ParcelFilterPane. New filters
 * start as fresh parcel filter models, and the existing filters are fetched from the street net
 * caller and wrapped. The base class decides when these hooks run.
 */
package de.alrevio.peppergis.client.gui.filter.parcel;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterConfigurationDialog;
import de.alrevio.peppergis.client.gui.filter.AbstractFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.client.util.wrapper.parcel.filter.ParcelFilterModelWrapper;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ParcelFilterConfigurationDialog
        extends
        AbstractFilterConfigurationDialog<ParcelFilterModel, ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> {

    private static final long serialVersionUID = 5731032032260608483L;

    public ParcelFilterConfigurationDialog(Window parent) {
        super(
                parent,
                ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.filter.parcel.filterConfigurationTitle"));
    }

    @Override
    protected AbstractFilterPane<ParcelFilterModel, ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> createFilterPane() {
        // Passes the dialog's parent window and model environment on, so the pane fetches its data
        // through the same callers as the dialog.
        return new ParcelFilterPane(getParentWindow(), getModelEnviroment());
    }

    @Override
    protected ModelObjectFilter<ParcelFilterModel> createNewFilter() {
        ParcelFilterModelImpl parcelFilterModel = new ParcelFilterModelImpl();
        // A new filter gets a fixed default name; nothing here stores the model with a caller, it
        // is only created and wrapped.
        parcelFilterModel.setName("Neuer Filter");

        return new ParcelFilterModelWrapper(parcelFilterModel);
    }

    @Override
    protected Collection<ModelObjectFilter<ParcelFilterModel>> fetchFilters() {
        Collection<ParcelFilterModel> filters = getModelEnviroment()
                .getAllCaller().getStreetNetCaller().fetchAllParcelFilters();

        // Same conversion as in the parcel combo box: a presized list with one wrapper per fetched
        // model, and an empty list for empty input.
        List<ModelObjectFilter<ParcelFilterModel>> list = new ArrayList<ModelObjectFilter<ParcelFilterModel>>(
                filters.size());

        for (ParcelFilterModel parcelFilterModel : filters) {
            list.add(new ParcelFilterModelWrapper(parcelFilterModel));
        }
        return list;
    }

}
