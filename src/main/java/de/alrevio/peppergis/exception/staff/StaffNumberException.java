/*
 * Checked exception that carries a message key and serializable arguments rather than message
 * text; both are stored as given and returned unchanged.
 */
package de.alrevio.peppergis.exception.staff;

import java.io.Serializable;

public class StaffNumberException extends Exception
{
	private static final long serialVersionUID = 4007178563454283676L;
	private String messageKey;
	private Serializable[] args;

	public StaffNumberException(String messageKey, Serializable... args)
	{
		// With no message passed to super, getMessage returns null.
		super();
		this.messageKey = messageKey;
		this.args = args;
	}

	public String getMessageKey()
	{
		return messageKey;
	}

	public Serializable[] getArgs()
	{
		return args;
	}
}
