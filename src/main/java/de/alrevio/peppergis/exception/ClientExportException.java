/*
 * Checked exception for failures during a client export, built from either a message text or an
 * underlying cause.
 */
package de.alrevio.peppergis.exception;

public class ClientExportException extends Exception {

    private static final long serialVersionUID = 66922995039437128L;

    public ClientExportException(String message) {
        super(message);
    }

    public ClientExportException(Throwable cause) {
        super(cause);
    }
}
