/*
 * Supplies a filter combo box with the parcel filters: the base class gets the model environment,
 * and fetchFilters asks its street net caller for all parcel filters and wraps each one so the
 * combo box sees them as generic ModelObjectFilter entries.
 */
package de.alrevio.peppergis.client.gui.filter.parcel;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.client.util.wrapper.parcel.filter.ParcelFilterModelWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ParcelFilterComboBox extends
        AbstractFilterComboBox<ParcelFilterModel> {

    private static final long serialVersionUID = -985250738135632706L;

    public ParcelFilterComboBox(ModelEnviroment modelEnviroment) {
        super(modelEnviroment);
    }

    @Override
    protected Collection<ModelObjectFilter<ParcelFilterModel>> fetchFilters() {
        Collection<ParcelFilterModel> parcelFilterModels = getModelEnviroment()
                .getAllCaller().getStreetNetCaller().fetchAllParcelFilters();

        // The list is presized to the fetched count, and one wrapper is added per model in
        // iteration order, so an empty result gives an empty list.
        List<ModelObjectFilter<ParcelFilterModel>> list = new ArrayList<ModelObjectFilter<ParcelFilterModel>>(
                parcelFilterModels.size());

        for (ParcelFilterModel parcelFilterModel : parcelFilterModels) {
            list.add(new ParcelFilterModelWrapper(parcelFilterModel));
        }

        return list;
    }
}
