/*
 * Decides whether a letter passes a letter filter by supplying the letter-specific parts of the
 * generic checker. The attribute values current at a date are read from the letter itself and
 * wrapped. The special check then tests the letter number pattern, the area restriction, the
 * delivery type and the date period in that order, and rejects the letter at the first failure.
 */
package de.alrevio.peppergis.client.util.filter.letter;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterAreaRelationModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterChecker;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.letter.attribute.LetterAttributeValueModelAttributeWrapper;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class LetterFilterChecker
		extends
		AbstractFilterChecker<LetterFilterModel, LetterModel, LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>

{

	public LetterFilterChecker(
			ObjectFilter<LetterFilterModel, AttributeValueFilterModel> modelObjectFilter,
			DateProvider dateProvider,
			Map<SpecialAttributeValueKey, Map<LetterModel, Holder<Object>>> specialValueMap)
	{
		super(modelObjectFilter, dateProvider, specialValueMap);
	}

	@Override
	protected Collection<AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>> getAttributeValueModels(
			LetterModel model, Date date)
	{
		// Unlike the customer variant, the attributes come straight from the letter, because the
		// letter is itself the object being checked.
		Map<LetterAttributeValueDescriptorModel, LetterAttributeValueModel> attributes = AttributeUtil
				.getCurrentAttributes(model, date);
		// The total attribute value count only sets the initial capacity. One wrapper is added for
		// each current value.
		List<AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>> list = new ArrayList<AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>>(
				model.countLetterAttributeValues());
		for (LetterAttributeValueModel letterAttributeValueModel : attributes.values())
		{
			list.add(new LetterAttributeValueModelAttributeWrapper(letterAttributeValueModel));
		}
		return list;
	}

	@Override
	protected boolean satisfiesSpecial(
			LetterModel model,
			ObjectFilter<LetterFilterModel, AttributeValueFilterModel> modelObjectFilter)
	{
		LetterFilterModel letterFilterModel = modelObjectFilter
				.getAttachedObject();
		String letterNumberPattern = letterFilterModel.getLetterNumber();
		if (!StringUtil.isBlank(letterNumberPattern))
		{
			String letterNumber = StringUtil
					.nullToEmpty(model.getLetterNumber());
			// matches() requires the whole letter number to fit the wildcard pattern, and a
			// missing number is compared as an empty string.
			if (!StringUtil.createWildcardPattern(letterNumberPattern, false, false, false).matcher(letterNumber).matches())
			{
				return false;
			}
		}
		// Starts as true so that a disabled or unset area restriction passes. A null flag counts
		// as disabled.
		boolean found = true;
		Boolean letterFilterAreaEnabled = letterFilterModel.getLetterFilterAreaEnabled();
		if(letterFilterAreaEnabled != null && letterFilterAreaEnabled)
		{
			found = false;
			// When the restriction is on, the letter's area object must equal the area of one of
			// the filter's relations. An empty relation list leaves found false, which rejects
			// every letter.
			for (LetterFilterAreaRelationModel letterFilterAreaRelationModel : letterFilterModel.iterableLetterFilterAreaRelation())
			{
				if(letterFilterAreaRelationModel.getAreaObject().equals(model.getAreaObject()))
				{
					found = true;
					break;
				}
			}
		}
		if (!found)
		{
			return false;
		}
		LetterDeliveryType deliveryType = letterFilterModel.getDeliveryType();
		// A null delivery type in the filter accepts letters of any delivery type.
		if (deliveryType != null && deliveryType != model.getDeliveryType())
		{
			return false;
		}
		Date startDate = letterFilterModel.getStartDate();
		Date endDate = letterFilterModel.getEndDate();

		// The period applies only when both bounds are set. A filter with just a start date or
		// just an end date does not restrict by date at all.
		if (startDate != null && endDate != null)
		{
			Date date = model.getDate();
			// Both comparisons are strict, so a letter dated exactly at the start date or exactly
			// at the end date falls outside the period and is rejected.
			boolean inPeriod = date.after(startDate) && date.before(endDate);
			if (!inPeriod)
			{
				return false;
			}
		}
		return true;
	}
}
