/*
 * Turns an exception into an error message under a fixed key, with the exception's message as its
 * only argument.
 */
package de.alrevio.util.message.error;

import java.io.Serializable;

public class ExceptionErrorMessage extends ErrorMessage {
	private static final long serialVersionUID = -8621823650290559816L;
	private static final String EXCEPTION_ERROR_MESSAGE_KEY = "message.error.exception";

	private Exception exception;

	public ExceptionErrorMessage(Exception ex) {
		// A null ex throws NullPointerException here.
		super(EXCEPTION_ERROR_MESSAGE_KEY, new Serializable[] { ex.getMessage() });
		this.exception = ex;
	}

	public Exception getException() {
		return exception;
	}
}
