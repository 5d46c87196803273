package de.alrevio.peppergis.client.util;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.helper.PointEntityId;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.Test;

public class AreaStopModelUtilTest {

	private static <T> T proxy(Class<T> type, Map<String, Object> results) {
		return type.cast(Proxy.newProxyInstance(AreaStopModelUtilTest.class.getClassLoader(), new Class<?>[] { type },
				(p, m, args) -> results.get(m.getName())));
	}

	@Test
	public void aStopWithSubscriptionAndParcelIsTypedLikeTheSubscriptionItsPointTakes() {
		AreaStopModel stop = proxy(AreaStopModel.class, Map.of("getSubscription", proxy(SubscriptionModel.class, Map.of()),
				"getParcel", proxy(ParcelModel.class, Map.of())));

		assertEquals(PointEntityId.PointEnityType.SUBSCRIPTION, AreaStopModelUtil.getPointEntityType(stop));
	}
}
