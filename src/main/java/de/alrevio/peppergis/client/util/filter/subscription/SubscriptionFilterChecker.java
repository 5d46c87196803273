/*
 * Decides whether one subscription passes a subscription filter by filling in the
 * subscription-specific parts of AbstractFilterChecker. getAttributeValueModels hands the generic
 * checker the subscription's attribute values for a date, and satisfiesSpecial runs the checks
 * that are not attribute based. Those checks run in a fixed order: number pattern, areas,
 * weekdays, delivery type and period, and the method returns false at the first one that fails.
 * The area provider given to the constructor is shared by two of these checks, because it supplies
 * both the subscription's area and the date used to pick the subscription's time data.
 */
package de.alrevio.peppergis.client.util.filter.subscription;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterAreaRelationModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterChecker;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.subscription.attribute.SubscriptionAttributeValueModelAttributeWrapper;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class SubscriptionFilterChecker
		extends
		AbstractFilterChecker<SubscriptionFilterModel, SubscriptionModel, SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel> {

	/**
	 * Used only by satisfiesSpecial, both for the area comparison and for the date of the time
	 * data; the other constructor arguments go to the superclass.
	 */
	private SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider subscriptionAreaObjectProvider;

	public SubscriptionFilterChecker(
			ObjectFilter<SubscriptionFilterModel, AttributeValueFilterModel> modelObjectFilter,
			SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider subscriptionAreaObjectProvider,
			DateProvider dateProvider,
			Map<SpecialAttributeValueKey, Map<SubscriptionModel, Holder<Object>>> specialValueMap) {
		super(modelObjectFilter, dateProvider, specialValueMap);
		this.subscriptionAreaObjectProvider = subscriptionAreaObjectProvider;

	}

	/**
	 * Wraps each attribute value in force at the given date so the generic checker can read it
	 * through the common AttributeValueModel type. The list is sized to the map and follows the
	 * map's value order, so an empty map gives an empty list.
	 */
	@Override
	protected Collection<AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>> getAttributeValueModels(
			SubscriptionModel model, Date date) {
		Map<SubscriptionAttributeValueDescriptorModel, SubscriptionAttributeValueModel> attributeMap = AttributeUtil
				.getCurrentAttributes(model, date);
		List<AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>> list = new ArrayList<AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>>(
				attributeMap.size());
		for (SubscriptionAttributeValueModel subscriptionAttributeValueModel : attributeMap
				.values()) {
			list.add(new SubscriptionAttributeValueModelAttributeWrapper(
					subscriptionAttributeValueModel));
		}
		return list;
	}

	@Override
	protected boolean satisfiesSpecial(
			SubscriptionModel model,
			ObjectFilter<SubscriptionFilterModel, AttributeValueFilterModel> modelObjectFilter2) {
		SubscriptionFilterModel subscriptionFilterModel = modelObjectFilter2
				.getAttachedObject();
		String subscriptionNumberPattern = subscriptionFilterModel
				.getSubscriptionNumber();
		// The pattern must match the whole number, because matches() is anchored. Example:
		// "12*" becomes "12.*", which matches "12345" but not "012". A missing number is matched
		// as "".
		if (!StringUtil.isBlank(subscriptionNumberPattern)) {
			String subscriptionNumber = StringUtil.nullToEmpty(model
					.getSubscriptionNumber());
			// '*' in the filter acts as a wildcard
			if (!StringUtil.createWildcardPattern(subscriptionNumberPattern, false, false, false).matcher(subscriptionNumber).matches()) {
				return false;
			}
		}

		// Stays true when the area filter is off or unset. Null and FALSE both count as off, so
		// only an explicit TRUE enables the loop below.
		boolean found = true;
		Boolean subscriptionFilterAreaEnabled = subscriptionFilterModel
				.getSubscriptionFilterAreaEnabled();
		// When the area filter is on, a subscription outside its areas fails; one inside goes on
		// to the day, delivery type and period checks.
		if (subscriptionFilterAreaEnabled != null && subscriptionFilterAreaEnabled) {
			// With the area filter on but no area relations, nothing can set this back to true, so
			// every subscription fails.
			found = false;
			for (SubscriptionFilterAreaRelationModel subscriptionFilterAreaRelationModel : subscriptionFilterModel
					.iterableSubscriptionFilterAreaRelation()) {
				// The area is looked up again on each pass of the loop and compared with equals. A
				// null area from the provider never matches a relation's area.
				AreaObjectModel area = subscriptionAreaObjectProvider
						.getAreasForSubscription(model);
				if (subscriptionFilterAreaRelationModel.getAreaObject().equals(
						area)) {
					found = true;
					break;
				}
			}
		}

		if (!found) {
			return false;
		}

		// The time data is taken for the provider's date, not for the date given to
		// getAttributeValueModels. It may be null, and each later check treats null time data as
		// having no days and no delivery type.
		SubscriptionTimeDataModel timeData = SubscriptionModelUtil
				.getSubscriptionTimeDataForDate(model,
						subscriptionAreaObjectProvider.getDate(), false, false);

		Boolean monday = subscriptionFilterModel.getMonday();
		Boolean tuesday = subscriptionFilterModel.getTuesday();
		Boolean wednesday = subscriptionFilterModel.getWednesday();
		Boolean thursday = subscriptionFilterModel.getThursday();
		Boolean friday = subscriptionFilterModel.getFriday();
		Boolean saturday = subscriptionFilterModel.getSaturday();
		Boolean sunday = subscriptionFilterModel.getSunday();
		// The weekday check runs only if the filter sets at least one day. It then needs one day
		// that is TRUE in both the filter and the time data. Example: filter monday=TRUE with the
		// other days null, and time data monday=TRUE, passes. If the filter's set days are all
		// FALSE, or the time data is null, no pair can hit and the subscription fails.
		if (monday != null || tuesday != null || wednesday != null
				|| thursday != null || friday != null || saturday != null
				|| sunday != null) {
			Boolean sMonday = timeData == null ? null : timeData.getMonday(), sTuesday = timeData == null ? null
					: timeData.getTuesday(), sWednesday = timeData == null ? null
					: timeData.getWednesday(), sThursday = timeData == null ? null
					: timeData.getThursday();
			Boolean sFriday = timeData == null ? null : timeData.getFriday(), sSaturday = timeData == null ? null
					: timeData.getSaturday(), sSunday = timeData == null ? null
					: timeData.getSunday();
			boolean oneHit = false;
			oneHit |= Boolean.TRUE.equals(sMonday) && Boolean.TRUE.equals(monday);
			oneHit |= Boolean.TRUE.equals(sTuesday) && Boolean.TRUE.equals(tuesday);
			oneHit |= Boolean.TRUE.equals(sWednesday) && Boolean.TRUE.equals(wednesday);
			oneHit |= Boolean.TRUE.equals(sThursday) && Boolean.TRUE.equals(thursday);
			oneHit |= Boolean.TRUE.equals(sFriday) && Boolean.TRUE.equals(friday);
			oneHit |= Boolean.TRUE.equals(sSaturday) && Boolean.TRUE.equals(saturday);
			oneHit |= Boolean.TRUE.equals(sSunday) && Boolean.TRUE.equals(sunday);
			if (!oneHit) {
				return false;
			}
		}
		SubscriptionDeliveryType deliveryType = subscriptionFilterModel
				.getDeliveryType();
		SubscriptionDeliveryType modelDeliveryType = timeData == null ? null
				: timeData.getDeliveryType();
		// Enum identity comparison. A filter with a delivery type rejects a subscription whose
		// time data is null, because its type is then taken as null.
		if (deliveryType != null && deliveryType != modelDeliveryType) {
			return false;
		}

		Date startDate = subscriptionFilterModel.getStartDate();
		Date endDate = subscriptionFilterModel.getEndDate();

		// The period check runs only when both filter dates are set; one date alone is ignored.
		if (startDate != null && endDate != null) {
			Date sStartDate = model.getStartDate(), sEndDate = model
					.getEndDate();
			// Passes if either end of the subscription is open (null) or lies strictly inside the
			// window. after and before are strict, so a date equal to a bound does not count.
			// Example: window 1st to 31st, start on the 10th, end on the 40th day: passes through
			// the start. A subscription that starts before the 1st and ends after the 31st fails.
			boolean inPeriod = sStartDate == null
					|| sStartDate.after(startDate) && sStartDate.before(endDate);
			inPeriod |= sEndDate == null || sEndDate.after(startDate)
					&& sEndDate.before(endDate);
			if (!inPeriod) {
				return false;
			}
		}

		return true;
	}

}
