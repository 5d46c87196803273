/*
 * Supplies the parcel-specific parts of a filter check to the inherited AbstractFilterChecker.
 * getAttributeValueModels gives the attribute values a parcel holds at a given date, each wrapped
 * in the generic attribute value interface. satisfiesSpecial applies no parcel-only criterion. The
 * filter, date provider and special value map pass unchanged to the superclass constructor.
 */
package de.alrevio.peppergis.client.util.filter.parcel;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterChecker;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelAttributeValueModelAttributeWrapper;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Holder;

/**
 * Parcel binding of the generic checker, with the parcel model, attribute value, static choice and
 * descriptor types as its type arguments.
 */
public class ParcelFilterChecker extends
		AbstractFilterChecker<ParcelFilterModel, ParcelModel, ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel> {

	/**
	 * specialValueMap is keyed first by special value key and then by parcel, with each value held
	 * in a Holder.
	 */
	public ParcelFilterChecker(ObjectFilter<ParcelFilterModel, AttributeValueFilterModel> modelObjectFilter, DateProvider dateProvider, Map<SpecialAttributeValueKey, Map<ParcelModel, Holder<Object>>> specialValueMap) {
		super(modelObjectFilter, dateProvider, specialValueMap);
	}

	@Override
	protected Collection<AttributeValueModel<ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel>> getAttributeValueModels(ParcelModel model, Date date) {
		// The map is keyed by descriptor, so it holds at most one current value per descriptor.
		Map<ParcelAttributeValueDescriptorModel, ParcelAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(model, date);
		// Sized to the map up front; the loop adds exactly one wrapper per map value.
		List<AttributeValueModel<ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel>> list = new ArrayList<>(attributeMap.size());
		for (ParcelAttributeValueModel parcelAttributeValueModel : attributeMap.values()) {
			list.add(new ParcelAttributeValueModelAttributeWrapper(parcelAttributeValueModel));
		}
		// An empty attribute map yields an empty list, and the order follows the map's value
		// iteration.
		return list;
	}

	@Override
	protected boolean satisfiesSpecial(ParcelModel model, ObjectFilter<ParcelFilterModel, AttributeValueFilterModel> modelObjectFilter) {
		// Parcels have no filter criteria outside attributes, so this test accepts every parcel
		// and leaves the outcome to the inherited checks.
		return true;
	}
}
