/*
 * Wraps an ErrorMessages collection in a checked exception whose detail text lists the
 * collection's messages.
 */
package de.alrevio.util.message.error;

public class ErrorMessageException extends Exception {
	private static final long serialVersionUID = 8386230554857305228L;
	private ErrorMessages errorMessages;

	public ErrorMessageException(ErrorMessages errorMessages) {
		// A null collection throws NullPointerException here.
		super("ErrorMessages:\n" + errorMessages.toString());
		this.errorMessages = errorMessages;
	}

	public ErrorMessages getErrorMessages() {
		return errorMessages;
	}
}
