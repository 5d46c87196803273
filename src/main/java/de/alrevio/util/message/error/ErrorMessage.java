package de.alrevio.util.message.error;

import de.alrevio.util.message.Message;

import java.io.Serializable;

/**
 * Message class for client information.
 * 
 */
public class ErrorMessage extends Message implements Serializable {
	private static final long serialVersionUID = 423427480268143241L;

	/**
	 * Instantiates a new message.
	 * 
	 * @param messageKey
	 *            the message key
	 * @param args
	 *            the args
	 */
	public ErrorMessage(String messageKey, Serializable[] args) {
		super(messageKey, args);
	}

	/**
	 * Instantiates a new error message.
	 * 
	 * @param messageKey
	 *            the message key
	 */
	public ErrorMessage(String messageKey) {
		super(messageKey);
	}
}
