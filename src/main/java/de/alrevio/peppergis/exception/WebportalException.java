/*
 * Checked exception for web portal failures, offering the four standard Exception constructors:
 * none, message, cause, and message with cause.
 */
package de.alrevio.peppergis.exception;

public class WebportalException extends Exception {

    private static final long serialVersionUID = 2792937450466670349L;

    public WebportalException() {}

    public WebportalException(String message, Throwable cause) {
        super(message, cause);
    }

    public WebportalException(String message) {
        super(message);
    }

    public WebportalException(Throwable cause) {
        super(cause);
    }

}
