/*
 * Combo box of area filters: fetchFilters loads every area filter through the model environment's
 * area caller and wraps each one in an AreaFilterModelWrapper, keeping the fetched order, for the
 * filter combo box base class to display.
 */
package de.alrevio.peppergis.simplebasearea.gui.attribute;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.util.wrapper.area.filter.AreaFilterModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AreaFilterComboBox extends AbstractFilterComboBox<AreaFilterModel> {
	private static final long serialVersionUID = 6386702126636549397L;

	public AreaFilterComboBox(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	@Override
	protected Collection<ModelObjectFilter<AreaFilterModel>> fetchFilters() {
		Collection<AreaFilterModel> areaFilterModels = getModelEnviroment().getAllCaller().getAreaCaller().fetchAllAreaFilters();
		// The result list is presized to the fetched count and receives one wrapper per filter.
		List<ModelObjectFilter<AreaFilterModel>> list = new ArrayList<>(areaFilterModels.size());
		for (AreaFilterModel areaFilterModel : areaFilterModels) {
			list.add(new AreaFilterModelWrapper(areaFilterModel));
		}
		return list;
	}

}
