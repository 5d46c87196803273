/*
 * Tags a collection of stop ids with STOPS_TO_CART and sends them as the payload.
 */
package de.alrevio.peppergis.client.event;

import java.util.Collection;

public class StopsToCartMessage extends ApplicationMessage<Collection<Long>> {

	public StopsToCartMessage(Collection<Long> stopIds) {
		super(Message.STOPS_TO_CART, stopIds);
	}

}
