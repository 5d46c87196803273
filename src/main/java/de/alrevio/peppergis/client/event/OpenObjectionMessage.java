/*
 * Carries objection ids tagged OPEN_OBJECTIONS, paired in the payload with an optional Runnable.
 */
package de.alrevio.peppergis.client.event;

import java.util.Collection;

public class OpenObjectionMessage extends ApplicationMessage<OpenObjectionMessage.OpenObjectionMessagePayload> {

	public OpenObjectionMessage(Collection<Long> objectionIds) {
		// Delegates with a null updater, so getUpdater returns null for messages built by this
		// constructor.
		this(objectionIds, null);
	}

	public OpenObjectionMessage(Collection<Long> objectionIds, Runnable updater) {
		super(Message.OPEN_OBJECTIONS, new OpenObjectionMessagePayload(objectionIds, updater));
	}

	/**
	 * Plain holder whose two references are kept as given.
	 */
	public static class OpenObjectionMessagePayload {

		private Collection<Long> objectionIds;
		private Runnable updater;

		public OpenObjectionMessagePayload(Collection<Long> objectionIds, Runnable updater) {
			this.objectionIds = objectionIds;
			this.updater = updater;
		}

		public Collection<Long> getObjectionIds() {
			return objectionIds;
		}

		public Runnable getUpdater() {
			return updater;
		}
	}

}
