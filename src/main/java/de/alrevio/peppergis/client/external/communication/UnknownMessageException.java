package de.alrevio.peppergis.client.external.communication;

/**
 * A client message handler does not know the message, or could not answer it; the next handler
 * is asked.
 */
public class UnknownMessageException extends Exception {

	private static final long serialVersionUID = -3907405136487291436L;

	public UnknownMessageException() {
	}

	public UnknownMessageException(Throwable cause) {
		super(cause);
	}
}
