/*
 * Checks points of interest against a filter by supplying the POI-specific parts to the inherited
 * AbstractFilterChecker. Attribute values current at a given date are wrapped in the generic
 * attribute value interface. satisfiesSpecial adds two criteria read from the filter's attached
 * PoiFilterModel: a POI number pattern in which "*" is a wildcard, and an exact POI type. A
 * criterion that is unset, such as a blank pattern or a null type, is skipped. A POI passes only
 * when it meets every criterion that is set.
 */
package de.alrevio.peppergis.client.util.filter.poi;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterChecker;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.poi.attribute.PoiAttributeValueModelAttributeWrapper;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

/**
 * POI binding of the generic checker, with the POI model, attribute value, static choice and
 * descriptor types as its type arguments.
 */
public class PoiFilterChecker extends AbstractFilterChecker<PoiFilterModel, PoiModel, PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel> {

	/**
	 * specialValueMap is keyed first by special value key and then by POI, with each value held in
	 * a Holder.
	 */
	public PoiFilterChecker(ObjectFilter<PoiFilterModel, AttributeValueFilterModel> modelObjectFilter, DateProvider dateProvider, Map<SpecialAttributeValueKey, Map<PoiModel, Holder<Object>>> specialValueMap) {
		super(modelObjectFilter, dateProvider, specialValueMap);
	}

	@Override
	protected Collection<AttributeValueModel<PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel>> getAttributeValueModels(PoiModel model, Date date) {
		// Keyed by descriptor, so at most one current value per descriptor; the list below gets
		// one wrapper per value.
		Map<PoiAttributeValueDescriptorModel, PoiAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(model, date);
		List<AttributeValueModel<PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel>> list = new ArrayList<>(attributeMap.size());
		for (PoiAttributeValueModel poiAttributeValueModel : attributeMap.values()) {
			list.add(new PoiAttributeValueModelAttributeWrapper(poiAttributeValueModel));
		}
		// An empty attribute map yields an empty list.
		return list;
	}

	@Override
	protected boolean satisfiesSpecial(PoiModel model, ObjectFilter<PoiFilterModel, AttributeValueFilterModel> modelObjectFilter) {
		// The attached model must be non-null, since its getters are called without a check.
		PoiFilterModel poiFilterModel = modelObjectFilter.getAttachedObject();

		String poiNumberPattern = poiFilterModel.getPoiNumber();
		// A blank pattern sets no number criterion.
		if (!StringUtil.isBlank(poiNumberPattern)) {
			// A null POI number is treated as "", so the pattern "*" accepts it while "12*"
			// rejects it.
			String poiNumber = StringUtil.nullToEmpty(model.getPoiNumber());
			// "*" acts as wildcard, everything else is matched literally
			String poiNumberRegex = Arrays.stream(poiNumberPattern.split("\\*", -1)).map(Pattern::quote)
					.collect(Collectors.joining(".*"));
			// For "12*", the split with limit -1 gives ["12", ""]. The trailing empty part is
			// kept, so the quoted parts join to \Q12\E.*\Q\E. matches() needs the whole string to
			// match, so "12" and "123" pass but "312" fails.
			if (!poiNumber.matches(poiNumberRegex)) {
				return false;
			}
		}

		PoiType poiType = poiFilterModel.getPoiType();
		// A null type allows every type; otherwise the POI's type must be the same instance.
		if (poiType != null && poiType != model.getPoiType()) {
			return false;
		}

		// Reached only when every criterion that is set has matched.
		return true;
	}
}
