/*
 * Combo box of letter filters: fetchFilters loads every stored letter filter through the letter
 * caller of the environment held by the base class. It wraps each one in a
 * LetterFilterModelWrapper so the generic combo box can list it.
 */
package de.alrevio.peppergis.client.gui.filter.letter;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.client.util.wrapper.letter.filter.LetterFilterModelWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LetterFilterComboBox
	extends
		AbstractFilterComboBox<LetterFilterModel>
{
	private static final long serialVersionUID = -985250738135632706L;
	
	public LetterFilterComboBox(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	@Override
	protected Collection<ModelObjectFilter<LetterFilterModel>> fetchFilters() {
		Collection<LetterFilterModel> letterFilterModels = getModelEnviroment().getAllCaller().getLetterCaller().fetchAllLetterFilters();
		// Presized because exactly one wrapper is added per fetched filter. An empty fetch yields
		// an empty list, in fetch order.
		List<ModelObjectFilter<LetterFilterModel>> list = new ArrayList<ModelObjectFilter<LetterFilterModel>>(letterFilterModels.size());
		for(LetterFilterModel letterFilterModel:letterFilterModels) {
			list.add(new LetterFilterModelWrapper(letterFilterModel));
		}
		return list;
	}

}
