/*
 * Checked exception for session failures; its message prefixes the given text with a fixed phrase.
 */
package org.ralsarix.util.session;

public class SessionNotValidException extends Exception {

    private static final long serialVersionUID = -1732559212787770998L;

    public SessionNotValidException(final String string)
    {
        super("Cannot access session: " + string);
    }

}
