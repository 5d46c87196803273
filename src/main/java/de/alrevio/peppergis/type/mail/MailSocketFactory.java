package de.alrevio.peppergis.type.mail;

/**
 * The socket factory the server's SMTP connection is opened with; none (null) means a plain
 * socket, upgraded with STARTTLS where that is set.
 */
public enum MailSocketFactory {
	SSL
}
