/*
 * Sends a collection of stop ids as the payload of a MARKET_2_LOAD_STOPS message.
 */
package de.alrevio.peppergis.client.event;

import java.util.Collection;

public class OpenStopMessage extends ApplicationMessage<Collection<Long>> {

	public OpenStopMessage(Collection<Long> payload) {
		super(Message.MARKET_2_LOAD_STOPS, payload);
	}
}
