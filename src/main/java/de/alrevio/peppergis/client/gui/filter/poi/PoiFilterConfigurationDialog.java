/*
 * Configures the generic filter configuration dialog for POI filters. It supplies a localized
 * title, a POI filter pane as editor, a factory for new unsaved filters and the list of existing
 * POI filters fetched through the base caller. Every filter passes through the dialog wrapped in a
 * PoiFilterModelWrapper, so the generic base code handles POI filters without knowing their type.
 */
package de.alrevio.peppergis.client.gui.filter.poi;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterConfigurationDialog;
import de.alrevio.peppergis.client.gui.filter.AbstractFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModelImpl;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.client.util.wrapper.poi.filter.PoiFilterModelWrapper;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PoiFilterConfigurationDialog extends
		AbstractFilterConfigurationDialog<PoiFilterModel, PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> {
	private static final long serialVersionUID = 5731032032260608483L;

	public PoiFilterConfigurationDialog(Window parent) {
		// The title is looked up from a message key once, when the dialog is built.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.poi.filterConfigurationTitle"));
	}

	@Override
	protected AbstractFilterPane<PoiFilterModel, PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> createFilterPane() {
		// Hands the pane both the parent window and the model environment of the dialog, so the
		// pane can open child windows and reach the base caller.
		return new PoiFilterPane(getParentWindow(), getModelEnviroment());
	}

	@Override
	protected ModelObjectFilter<PoiFilterModel> createNewFilter() {
		// The new filter is only created in memory and gets a fixed, unresolved default name, with
		// no other fields set.
		PoiFilterModelImpl poiFilterModel = new PoiFilterModelImpl();
		poiFilterModel.setName("Neuer Filter");
		return new PoiFilterModelWrapper(poiFilterModel);
	}

	@Override
	protected Collection<ModelObjectFilter<PoiFilterModel>> fetchFilters() {
		// Fetches all POI filters each call and wraps them one by one, and an empty result gives
		// an empty list.
		Collection<PoiFilterModel> filters = getModelEnviroment().getAllCaller().getBaseCaller().fetchAllPoiFilters();
		List<ModelObjectFilter<PoiFilterModel>> list = new ArrayList<ModelObjectFilter<PoiFilterModel>>(filters.size());
		for (PoiFilterModel poiFilterModel : filters) {
			list.add(new PoiFilterModelWrapper(poiFilterModel));
		}
		return list;
	}

}
