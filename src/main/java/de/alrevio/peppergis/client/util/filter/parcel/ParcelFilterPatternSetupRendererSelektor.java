/*
 * Binds the generic filter pattern setup renderer selector to parcels. The constructor wraps the
 * raw parcel setup model for the superclass. createFilterChecker builds a new ParcelFilterChecker
 * for each object filter it is given, passing it the map returned by the inherited
 * getSpecialValueMap(). getSpecialValues answers every preparation request with an empty map, so
 * no parcel special values are computed in this class.
 */
package de.alrevio.peppergis.client.util.filter.parcel;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.filter.AbstractFilterChecker;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.wrapper.parcel.filter.ParcelFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Fixes the base selector's nine type parameters to the parcel model, attribute and filter pattern
 * types.
 */
public class ParcelFilterPatternSetupRendererSelektor extends AbstractFilterPatternSetupRendererSelektor<ParcelFilterModel, ParcelModel, ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterPatternSetupModel, ParcelFilterPatternRelationAreaLayerRelationModel> {

	/**
	 * Callers pass the unwrapped setup model; it is wrapped in
	 * ParcelFilterPatternSetupModelWrapper before the superclass sees it.
	 */
	public ParcelFilterPatternSetupRendererSelektor(ParcelFilterPatternSetupModel parcelFilterPatternSetupModel, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		super(new ParcelFilterPatternSetupModelWrapper(parcelFilterPatternSetupModel), modelEnviroment, dateProvider);
	}

	/**
	 * Each call returns a new checker for the given filter and date provider, together with the
	 * special value map held by the superclass.
	 */
	@Override
	protected AbstractFilterChecker<ParcelFilterModel, ParcelModel, ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel> createFilterChecker(ObjectFilter<ParcelFilterModel, AttributeValueFilterModel> objectFilter, DateProvider dateProvider) {
		return new ParcelFilterChecker(objectFilter, dateProvider, getSpecialValueMap());
	}
	
	@Override
	protected Map<SpecialAttributeValueKey, Map<ParcelModel, ? extends Object>> getSpecialValues(Map<SpecialAttributeValueKey, Collection<ParcelModel>> toPrepare) {
		return Collections.emptyMap();
	}

}
