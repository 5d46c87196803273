/*
 * Checks that a stop which has both a subscription and a parcel reports the subscription point
 * type. The stop and its parts are stubs built by a helper from another test class.
 */
package de.alrevio.peppergis.client.util;

import static de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtilTest.model;
import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.helper.PointEntityId;

import org.junit.Test;

public class AreaStopModelUtilTest {

	@Test
	public void aStopWithSubscriptionAndParcelIsTypedLikeTheSubscriptionItsPointTakes() {
		// Both getters return a value, so the expected SUBSCRIPTION result shows that the
		// subscription is chosen over the parcel.
		AreaStopModel stop = model(AreaStopModel.class, "getSubscription", model(SubscriptionModel.class),
				"getParcel", model(ParcelModel.class));

		assertEquals(PointEntityId.PointEnityType.SUBSCRIPTION, AreaStopModelUtil.getPointEntityType(stop));
	}
}
