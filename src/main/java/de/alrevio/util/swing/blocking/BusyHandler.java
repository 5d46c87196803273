/*
 * Callbacks for the start and end of a busy phase, plus a status message.
 */
package de.alrevio.util.swing.blocking;

public interface BusyHandler {

    public void start();

    public void stop();

    public void setMessage(String message);
}
