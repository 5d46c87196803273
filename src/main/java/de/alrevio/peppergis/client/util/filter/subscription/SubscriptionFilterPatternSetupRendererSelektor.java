/*
 * Builds SubscriptionFilterChecker instances for the generic pattern-setup selector, which handles
 * the setup model, the environment and checker creation. The setup model is wrapped in
 * SubscriptionFilterPatternSetupModelWrapper before it reaches the superclass. The area provider
 * goes both to the superclass and to a field here, so that each checker created gets the same
 * provider. This selector reports no special values of its own.
 */
package de.alrevio.peppergis.client.util.filter.subscription;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.filter.AbstractFilterChecker;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.wrapper.subscription.filter.SubscriptionFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class SubscriptionFilterPatternSetupRendererSelektor
		extends
		AbstractFilterPatternSetupRendererSelektor<SubscriptionFilterModel, SubscriptionModel, SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> {

	/**
	 * Kept so createFilterChecker can hand the provider to each checker it builds. The same
	 * instance is also passed to the superclass.
	 */
	private SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider subscriptionAreaObjectProvider;

	public SubscriptionFilterPatternSetupRendererSelektor(
			SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetupModel,
			ModelEnviroment modelEnviroment,
			SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider subscriptionAreaObjectProvider) {
		super(new SubscriptionFilterPatternSetupModelWrapper(
				subscriptionFilterPatternSetupModel), modelEnviroment,
				subscriptionAreaObjectProvider);
		this.subscriptionAreaObjectProvider = subscriptionAreaObjectProvider;
	}

	/**
	 * Called with a filter and a date provider. It adds the stored area provider and the map from
	 * getSpecialValueMap, so each checker sees whatever special values the base class holds in
	 * that map.
	 */
	@Override
	protected AbstractFilterChecker<SubscriptionFilterModel, SubscriptionModel, SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel> createFilterChecker(
			ObjectFilter<SubscriptionFilterModel, AttributeValueFilterModel> objectFilter,
			DateProvider dateProvider) {
		return new SubscriptionFilterChecker(objectFilter,
				subscriptionAreaObjectProvider, dateProvider,
				getSpecialValueMap());
	}

	/**
	 * Ignores the keys and subscriptions it is asked to prepare and always answers with
	 * Collections.emptyMap. That map is immutable, so callers get no special values for
	 * subscriptions and cannot add to the result.
	 */
	@Override
    protected Map<SpecialAttributeValueKey, Map<SubscriptionModel, ? extends Object>> getSpecialValues(
			Map<SpecialAttributeValueKey, Collection<SubscriptionModel>> toPrepare) {
		return Collections.emptyMap();
	}
}
