/*
 * Checks that a subscription in an area named by an enabled area filter still fails the special
 * check when the filter also asks for the DIGITAL delivery type. Every model is a stub built by a
 * helper from another test, and the provider is stubbed to return the filtered area for any
 * subscription. That way the area criterion holds and only the delivery type can decide the
 * result.
 */
package de.alrevio.peppergis.client.util.filter.subscription;

import static de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtilTest.model;
import static org.junit.Assert.assertFalse;

import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterAreaRelationModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class SubscriptionFilterCheckerTest {

	@Test
	public void aSubscriptionInTheFilteredAreaMustAlsoMeetTheDeliveryType() {
		AreaObjectModel area = model(AreaObjectModel.class);
		// The relation points at the same area the provider returns, so the area part of the
		// filter is met.
		SubscriptionFilterAreaRelationModel relation = model(SubscriptionFilterAreaRelationModel.class, "getAreaObject", area);
		SubscriptionFilterModel subscriptionFilter = model(SubscriptionFilterModel.class, "getSubscriptionFilterAreaEnabled", true,
				"iterableSubscriptionFilterAreaRelation", Collections.singletonList(relation), "getDeliveryType", SubscriptionDeliveryType.DIGITAL);
		@SuppressWarnings("unchecked")
		ObjectFilter<SubscriptionFilterModel, AttributeValueFilterModel> filter = model(ObjectFilter.class,
				"getAttachedObject", subscriptionFilter);
		// The provider returns the filtered area and the current date.
		SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider provider = model(
				SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider.class,
				"getAreasForSubscription", area, "getDate", new Date());
		// Without time data the subscription has no delivery type, so the DIGITAL filter refuses it.
		SubscriptionModel subscription = model(SubscriptionModel.class, "iterableSubscriptionTimeData", Collections.emptyList());

		// The last two constructor arguments are null, and the same filter is passed both to the
		// constructor and to satisfiesSpecial.
		assertFalse(new SubscriptionFilterChecker(filter, provider, null, null).satisfiesSpecial(subscription, filter));
	}
}
