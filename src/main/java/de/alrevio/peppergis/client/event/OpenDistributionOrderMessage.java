/*
 * Wraps a collection of order ids in a message tagged OPEN_IN_DISTRIBUTION_ORDER.
 */
package de.alrevio.peppergis.client.event;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class OpenDistributionOrderMessage extends ApplicationMessage<Map<String, Object>> {

	public OpenDistributionOrderMessage(Collection<Long> payload) {
		super(Message.OPEN_IN_DISTRIBUTION_ORDER, createMap(payload));

	}

	/**
	 * The ids are stored under the single key "orderIds" in an immutable singleton map, so
	 * receivers cannot add entries.
	 */
	private static Map<String, Object> createMap(Collection<Long> payload) {
		return Collections.singletonMap("orderIds", payload);
	}

}
