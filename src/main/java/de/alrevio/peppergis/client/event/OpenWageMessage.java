/*
 * Passes a collection of ids unchanged as an OPEN_IN_WAGE message payload.
 */
package de.alrevio.peppergis.client.event;

import java.util.Collection;

public class OpenWageMessage extends ApplicationMessage<Collection<Long>> {

	public OpenWageMessage(Collection<Long> payload) {
		super(Message.OPEN_IN_WAGE, payload);

	}

}
