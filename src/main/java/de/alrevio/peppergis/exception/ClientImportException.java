/*
 * Checked base exception for client imports that carries an ErrorMessages collection alongside the
 * usual message or cause.
 */
package de.alrevio.peppergis.exception;

import de.alrevio.util.message.error.ErrorMessages;

public class ClientImportException extends Exception {

    private static final long serialVersionUID = 2974996162350603211L;

    /**
     * Created up front so the message and exception constructors leave a non-null object; the
     * other two constructors replace it with whatever is passed, null included.
     */
    private ErrorMessages errorMessages = new ErrorMessages();

    public ClientImportException(String message) {
        super(message);
    }

    public ClientImportException(Exception e) {
        super(e);
    }

    public ClientImportException(ErrorMessages errorMessages) {
        this.errorMessages = errorMessages;
    }

    public ClientImportException(String message, ErrorMessages errorMessages) {
        // Delegating first runs the field initializer, and only then are the passed messages
        // assigned over the default.
        this(message);
        this.errorMessages = errorMessages;
    }

    public ErrorMessages getErrorMessages() {
        return errorMessages;
    }

}
