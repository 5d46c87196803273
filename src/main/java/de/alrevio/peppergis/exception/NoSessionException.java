/*
 * Checked marker exception with no message or fields, recognised only by its type.
 */
package de.alrevio.peppergis.exception;

public class NoSessionException extends Exception {

    private static final long serialVersionUID = 1307846552806604611L;

}
