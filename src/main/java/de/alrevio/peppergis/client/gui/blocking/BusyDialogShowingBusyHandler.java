/*
 * A busy handler whose start launches a BusyDialogShowingThread, which shows a busy dialog over
 * the parent's window after a delay (2000 ms by default). stop terminates that thread and drops
 * the reference, so a later start creates a fresh one. setMessage reaches the dialog only while a
 * thread exists.
 */
package de.alrevio.peppergis.client.gui.blocking;

import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Window;

/**
 * Settings via properties flag: blockingDialog.enabled=true/false
 */

public class BusyDialogShowingBusyHandler extends AbstractBusyHandler {
    private String message;
    private Component parent;
    private long millis;
    private BusyDialogShowingThread busyDialogShowingThread;

    public BusyDialogShowingBusyHandler(Component parent, String message) {
        this(parent, 2000L, message);
    }

    public BusyDialogShowingBusyHandler(Component parent, long millis, String message) {
        super();
        this.message = message;
        this.parent = parent;
        this.millis = millis;
    }

    @Override
    public void startInternal() {
        // Further start calls while a thread is running do nothing.
        if (busyDialogShowingThread == null) {
            Window windowParent = SwingUtils.findWindowParent(this.parent);
            // If the parent has no enclosing window, no thread is created and nothing is shown.
            if (windowParent != null) {
                busyDialogShowingThread = new BusyDialogShowingThread(windowParent, millis, message);
                busyDialogShowingThread.start();
            }
        }
    }

    @Override
    public void stop() {
        if (busyDialogShowingThread != null) {
            busyDialogShowingThread.terminate();
        }
        // Clearing the reference lets the next start build a new thread with a new delay.
        busyDialogShowingThread = null;
        setMessage("");
    }

    @Override
    public void setMessage(String message) {
        if (busyDialogShowingThread != null) {
            busyDialogShowingThread.setMessage(message);
        }
    }

    public Component getParent() {
        return parent;
    }

}
