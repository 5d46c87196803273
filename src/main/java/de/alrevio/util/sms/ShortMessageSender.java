/*
 * Sends a message to a target from a sender, returning a string.
 */
package de.alrevio.util.sms;

public interface ShortMessageSender {
    String send(String target, String message, String from);
}
