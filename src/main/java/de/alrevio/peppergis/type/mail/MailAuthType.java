/*
 * Two plain constants with no fields or behaviour attached to them.
 */
package de.alrevio.peppergis.type.mail;

public enum MailAuthType {
	DEFAULT, MICROSOFT
}
