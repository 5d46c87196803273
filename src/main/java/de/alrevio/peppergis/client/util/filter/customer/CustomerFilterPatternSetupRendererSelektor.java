/*
 * Sets up filter-pattern rendering for customer location relations by binding the generic
 * setup-based selector to the customer model types. The constructor wraps the customer setup model
 * before the base class sees it. The factory method builds a customer filter checker for a given
 * object filter, and the special-values hook contributes nothing.
 */
package de.alrevio.peppergis.client.util.filter.customer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.filter.AbstractFilterChecker;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.wrapper.customer.filter.CustomerFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * The nine type arguments tie the filter, checked object, attribute value, static choice,
 * descriptor and filter-pattern setup types together as customer types.
 */
public class CustomerFilterPatternSetupRendererSelektor
		extends
		AbstractFilterPatternSetupRendererSelektor<CustomerFilterModel, CustomerLocationRelationModel, CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterPatternSetupModel, CustomerFilterPatternRelationAreaLayerRelationModel>

{

	public CustomerFilterPatternSetupRendererSelektor(
			CustomerFilterPatternSetupModel customerFilterPatternSetupModel,
			ModelEnviroment modelEnviroment, DateProvider dateProvider)
	{
		// The base constructor receives the wrapper, not the raw setup model, so the base class
		// reaches the setup only through the wrapper.
		super(new CustomerFilterPatternSetupModelWrapper(
				customerFilterPatternSetupModel), modelEnviroment, dateProvider);
	}

	/**
	 * Each checker receives the object filter and date provider it is given, plus the selector's
	 * special value map from getSpecialValueMap().
	 */
	@Override
	protected AbstractFilterChecker<CustomerFilterModel, CustomerLocationRelationModel, CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel> createFilterChecker(
			ObjectFilter<CustomerFilterModel, AttributeValueFilterModel> objectFilter,
			DateProvider dateProvider)
	{
		return new CustomerFilterChecker(objectFilter, dateProvider,
				getSpecialValueMap());
	}

	/**
	 * Returns an immutable empty map whatever keys and relations toPrepare asks for, so this
	 * selector supplies no special attribute value for any customer location relation.
	 */
	@Override
	protected Map<SpecialAttributeValueKey, Map<CustomerLocationRelationModel, ? extends Object>> getSpecialValues(
			Map<SpecialAttributeValueKey, Collection<CustomerLocationRelationModel>> toPrepare)
	{
		return Collections.emptyMap();
	}
}
