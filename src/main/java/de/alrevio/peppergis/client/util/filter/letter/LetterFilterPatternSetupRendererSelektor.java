/*
 * Sets up filter-pattern rendering for letters by binding the generic setup-based selector to the
 * letter model types. The constructor wraps the letter setup model for the base class. The factory
 * method builds a letter filter checker for a given object filter, and the special-values hook
 * supplies no values.
 */
package de.alrevio.peppergis.client.util.filter.letter;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.filter.AbstractFilterChecker;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.wrapper.letter.filter.LetterFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * The type arguments bind letters as the checked objects, along with their attribute, descriptor
 * and filter-pattern setup types.
 */
public class LetterFilterPatternSetupRendererSelektor
		extends
		AbstractFilterPatternSetupRendererSelektor<LetterFilterModel, LetterModel, LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterPatternSetupModel, LetterFilterPatternRelationAreaLayerRelationModel>

{

	public LetterFilterPatternSetupRendererSelektor(
			LetterFilterPatternSetupModel letterFilterPatternSetupModel,
			ModelEnviroment modelEnviroment, DateProvider dateProvider)
	{
		// The base constructor gets the wrapper around the setup model, together with the model
		// environment and date provider.
		super(new LetterFilterPatternSetupModelWrapper(
				letterFilterPatternSetupModel), modelEnviroment, dateProvider);
	}

	/**
	 * Each checker receives the given object filter and date provider, plus the selector's special
	 * value map from getSpecialValueMap().
	 */
	@Override
	protected AbstractFilterChecker<LetterFilterModel, LetterModel, LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel> createFilterChecker(
			ObjectFilter<LetterFilterModel, AttributeValueFilterModel> objectFilter,
			DateProvider dateProvider)
	{
		return new LetterFilterChecker(objectFilter, dateProvider,
				getSpecialValueMap());
	}

	/**
	 * Ignores toPrepare and returns an immutable empty map, so no special attribute value is
	 * computed for any letter.
	 */
	@Override
	protected Map<SpecialAttributeValueKey, Map<LetterModel, ? extends Object>> getSpecialValues(
			Map<SpecialAttributeValueKey, Collection<LetterModel>> toPrepare)
	{
		return Collections.emptyMap();
	}
}
