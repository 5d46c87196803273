/*
 * Configuration dialog for letter filters. It gives the generic dialog a LetterFilterPane as its
 * editor, a new unsaved filter named "Neuer Filter", and the list of all stored letter filters.
 * That list is loaded through the letter caller and wrapped in LetterFilterModelWrapper the same
 * way as in LetterFilterComboBox.
 */
package de.alrevio.peppergis.client.gui.filter.letter;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterConfigurationDialog;
import de.alrevio.peppergis.client.gui.filter.AbstractFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModelImpl;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.client.util.wrapper.letter.filter.LetterFilterModelWrapper;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LetterFilterConfigurationDialog
	extends
		AbstractFilterConfigurationDialog<LetterFilterModel, LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>
{
	private static final long serialVersionUID = 5731032032260608483L;

	public LetterFilterConfigurationDialog(Window parent) {
		super	(
					parent,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.letter.filterConfigurationTitle")
				);
	}

	@Override
	protected AbstractFilterPane<LetterFilterModel, LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> createFilterPane() {
		// The pane is built from the parent window and the model environment that the base dialog
		// holds.
		return new LetterFilterPane(getParentWindow(), getModelEnviroment());
	}

	@Override
	protected ModelObjectFilter<LetterFilterModel> createNewFilter() {
		// Uses the concrete Impl so the default name can be set before wrapping. Nothing here
		// stores the filter.
		LetterFilterModelImpl letterFilterModel = new LetterFilterModelImpl();
		letterFilterModel.setName("Neuer Filter");
		return new LetterFilterModelWrapper(letterFilterModel);
	}

	@Override
	protected Collection<ModelObjectFilter<LetterFilterModel>> fetchFilters() {
		Collection<LetterFilterModel> filters = getModelEnviroment().getAllCaller().getLetterCaller().fetchAllLetterFilters();
		// One wrapper per fetched filter, in fetch order. No filters gives an empty list.
		List<ModelObjectFilter<LetterFilterModel>> list = new ArrayList<ModelObjectFilter<LetterFilterModel>>(filters.size());
		for(LetterFilterModel letterFilterModel:filters) {
			list.add(new LetterFilterModelWrapper(letterFilterModel));
		}
		return list;
	}
	
}
