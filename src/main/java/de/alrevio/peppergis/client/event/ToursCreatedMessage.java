/*
 * Publishes a collection of id and planned-start-time pairs under the TOURS_CREATED tag.
 */
package de.alrevio.peppergis.client.event;

import java.util.Collection;

public class ToursCreatedMessage extends ApplicationMessage<Collection<TourMessageObject>> {

	public ToursCreatedMessage(Collection<TourMessageObject> payload) {
		super(Message.TOURS_CREATED, payload);
	}

}
