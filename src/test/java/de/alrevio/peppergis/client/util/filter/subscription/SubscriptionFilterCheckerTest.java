package de.alrevio.peppergis.client.util.filter.subscription;

import static org.junit.Assert.assertFalse;

import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterAreaRelationModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

public class SubscriptionFilterCheckerTest {

	private static <T> T proxy(Class<T> type, Map<String, Object> results) {
		return type.cast(Proxy.newProxyInstance(SubscriptionFilterCheckerTest.class.getClassLoader(), new Class<?>[] { type },
				(p, m, args) -> m.getName().equals("equals") ? p == args[0] : results.get(m.getName())));
	}

	@Test
	public void aSubscriptionInTheFilteredAreaMustAlsoMeetTheDeliveryType() {
		AreaObjectModel area = proxy(AreaObjectModel.class, Collections.emptyMap());
		SubscriptionFilterAreaRelationModel relation = proxy(SubscriptionFilterAreaRelationModel.class, Map.of("getAreaObject", area));
		SubscriptionFilterModel subscriptionFilter = proxy(SubscriptionFilterModel.class, Map.of("getSubscriptionFilterAreaEnabled", true,
				"iterableSubscriptionFilterAreaRelation", Collections.singletonList(relation), "getDeliveryType", SubscriptionDeliveryType.DIGITAL));
		@SuppressWarnings("unchecked")
		ObjectFilter<SubscriptionFilterModel, AttributeValueFilterModel> filter = proxy(ObjectFilter.class,
				Map.of("getAttachedObject", subscriptionFilter));
		SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider provider = proxy(
				SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider.class,
				Map.of("getAreasForSubscription", area, "getDate", new Date()));
		// Without time data the subscription has no delivery type, so the DIGITAL filter refuses it.
		SubscriptionModel subscription = proxy(SubscriptionModel.class, Map.of("iterableSubscriptionTimeData", Collections.emptyList()));

		assertFalse(new SubscriptionFilterChecker(filter, provider, null, null).satisfiesSpecial(subscription, filter));
	}
}
