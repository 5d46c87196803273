/*
 * Binds the generic filter pattern setup renderer selector to POIs. The constructor wraps the raw
 * POI setup model for the superclass. createFilterChecker builds a new PoiFilterChecker for each
 * object filter, passing it the map from the inherited getSpecialValueMap(). getSpecialValues
 * answers every preparation request with an empty map, so no POI special values are computed here.
 */
package de.alrevio.peppergis.client.util.filter.poi;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.util.filter.AbstractFilterChecker;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.wrapper.poi.filter.PoiFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Fixes the base selector's nine type parameters to the POI model, attribute and filter pattern
 * types.
 */
public class PoiFilterPatternSetupRendererSelektor extends AbstractFilterPatternSetupRendererSelektor<PoiFilterModel, PoiModel, PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterPatternSetupModel, PoiFilterPatternRelationAreaLayerRelationModel> {

	/**
	 * Callers pass the unwrapped setup model; PoiFilterPatternSetupModelWrapper adapts it before
	 * it reaches the superclass.
	 */
	public PoiFilterPatternSetupRendererSelektor(PoiFilterPatternSetupModel poiFilterPatternSetupModel, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		super(new PoiFilterPatternSetupModelWrapper(poiFilterPatternSetupModel), modelEnviroment, dateProvider);
	}

	/**
	 * A new checker per call, so POI number and type criteria come from whichever filter is passed
	 * in.
	 */
	@Override
	protected AbstractFilterChecker<PoiFilterModel, PoiModel, PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel> createFilterChecker(ObjectFilter<PoiFilterModel, AttributeValueFilterModel> objectFilter, DateProvider dateProvider) {
		return new PoiFilterChecker(objectFilter, dateProvider, getSpecialValueMap());
	}

	@Override
	protected Map<SpecialAttributeValueKey, Map<PoiModel, ? extends Object>> getSpecialValues(Map<SpecialAttributeValueKey, Collection<PoiModel>> toPrepare) {
		return Collections.emptyMap();
	}
}
