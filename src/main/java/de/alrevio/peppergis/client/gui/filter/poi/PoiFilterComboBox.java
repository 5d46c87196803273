/*
 * Fills a filter combo box with every POI filter the base caller returns, each wrapped as a model
 * object filter for the generic base combo box.
 */
package de.alrevio.peppergis.client.gui.filter.poi;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.client.util.wrapper.poi.filter.PoiFilterModelWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PoiFilterComboBox extends AbstractFilterComboBox<PoiFilterModel> {

	private static final long serialVersionUID = -985250738135632706L;

	public PoiFilterComboBox(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	@Override
	protected Collection<ModelObjectFilter<PoiFilterModel>> fetchFilters() {
		// Fetches from the remote caller each time the base class asks, so the list reflects the
		// current stored filters.
		Collection<PoiFilterModel> poiFilterModels = getModelEnviroment().getAllCaller().getBaseCaller()
				.fetchAllPoiFilters();
		// Sized to the fetched count, and an empty result gives an empty list.
		List<ModelObjectFilter<PoiFilterModel>> list = new ArrayList<ModelObjectFilter<PoiFilterModel>>(
				poiFilterModels.size());
		for (PoiFilterModel poiFilterModel : poiFilterModels) {
			list.add(new PoiFilterModelWrapper(poiFilterModel));
		}
		return list;
	}

}
