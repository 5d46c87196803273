/*
 * Decides whether an area object passes a filter. The shared filtering logic lives in the base
 * checker, and this subclass gives it two area-specific pieces. The first is the attribute values
 * valid at a given date, each wrapped in the common attribute-value type. The second is a shortcut
 * test applied on top of the attribute filters. The special maps passed in hold precomputed values
 * per special key and area.
 */
package de.alrevio.peppergis.client.gui.filter.area;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterChecker;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class AreaFilterChecker extends AbstractFilterChecker<AreaFilterModel, AreaObjectModel, AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel> {

	/**
	 * The special maps are keyed first by special attribute key, then by area, and are handed
	 * unchanged to the base checker.
	 */
	public AreaFilterChecker(ObjectFilter<AreaFilterModel, AttributeValueFilterModel> filter, DateProvider dateProvider, Map<SpecialAttributeValueKey, Map<AreaObjectModel, Holder<Object>>> specialMaps) {
		super(filter, dateProvider, specialMaps);
	}

	/**
	 * Reads only the attributes that AttributeUtil reports as current at the given date, so older
	 * values of the same attribute are not seen by the filter. The list's initial capacity is the
	 * area's total value count, which is only a sizing hint. Each value is wrapped so the base
	 * checker can treat area values like any other attribute value.
	 */
	@Override
	protected Collection<AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>> getAttributeValueModels(AreaObjectModel model, Date date) {
		Collection<AreaAttributeValueModel> values = AttributeUtil.getCurrentAttributes(model, date).values();
		List<AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>> list = new ArrayList<AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>>(model.countAreaAttributeValues());
		for (AreaAttributeValueModel areaAttributeValueModel : values) {
			list.add(new AreaAttributeValueModelAttributeWrapper(areaAttributeValueModel));
		}
		return list;
	}

	/**
	 * A filter whose shortcut is null or blank puts no shortcut restriction on the area.
	 */
	@Override
	protected boolean satisfiesSpecial(AreaObjectModel object, ObjectFilter<AreaFilterModel, AttributeValueFilterModel> filter) {
		String shortCut = filter.getAttachedObject().getShortCut();
		if (!StringUtil.isBlank(shortCut)) {
			// "*" becomes the regex ".*", and the whole shortcut must match: "AB*"
			// accepts "AB12" but not "XAB1".
			return StringUtil.createWildcardPattern(shortCut, false, false, false).matcher(object.getShortcut()).matches();
		}
		return true;
	}

}
