/*
 * Checked marker exception with no message or state, recognised only by its type.
 */
package de.alrevio.peppergis.exception;

public class UserAlreadyLogedInException extends Exception {

    private static final long serialVersionUID = 951478621038285223L;

}
