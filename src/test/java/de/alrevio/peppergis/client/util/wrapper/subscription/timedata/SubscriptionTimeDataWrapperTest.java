/*
 * Feeds two proxy time data records, one for Monday and one for Friday, to a subscription time
 * data wrapper. It then checks that the week map holds exactly those two weekdays and that each
 * weekday getter returns its own record. The proxies answer only equals, hashCode, getValidFrom
 * and one weekday getter.
 */
package de.alrevio.peppergis.client.util.wrapper.subscription.timedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.type.WeekDay;

import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.EnumSet;

import org.junit.Test;

/**
 * The subscription course groups the time data of one day by weekday.
 */
public class SubscriptionTimeDataWrapperTest {

	/**
	 * Every proxy shares the valid from date 0, the named weekday getter returns TRUE, and all
	 * other methods return null.
	 */
	private static SubscriptionTimeDataModel timeData(String weekdayGetter) {
		Date validFrom = new Date(0);
		return (SubscriptionTimeDataModel) Proxy.newProxyInstance(SubscriptionTimeDataModel.class.getClassLoader(),
				new Class<?>[] { SubscriptionTimeDataModel.class }, (proxy, method, args) -> {
					// Identity equality and identity hash keep the two proxies distinct, even
					// though their valid from dates are equal.
					if ("equals".equals(method.getName())) {
						return proxy == args[0];
					}
					if ("hashCode".equals(method.getName())) {
						return System.identityHashCode(proxy);
					}
					if ("getValidFrom".equals(method.getName())) {
						return validFrom;
					}
					return method.getName().equals(weekdayGetter) ? Boolean.TRUE : null;
				});
	}

	@Test
	public void eachTimeDataIsStoredOnlyForTheWeekdaysItNames() {
		SubscriptionTimeDataWrapper wrapper = new SubscriptionTimeDataWrapper();
		SubscriptionTimeDataModel monday = timeData("getMonday");
		SubscriptionTimeDataModel friday = timeData("getFriday");

		assertTrue(wrapper.addTimeData(monday));
		assertTrue(wrapper.addTimeData(friday));

		// The key set equals exactly {MONDAY, FRIDAY}, so each record is stored only under the
		// weekday it names.
		assertEquals(EnumSet.of(WeekDay.MONDAY, WeekDay.FRIDAY), wrapper.getWeekMap().keySet());
		assertEquals(monday, wrapper.getMonday());
		assertEquals(friday, wrapper.getFriday());
	}
}
