/*
 * Wraps a Swing action so that an optional BusyHandler brackets the work. actionPerformed calls
 * start, runs the subclass's actionPerformedInternal on the same thread, and then calls stop in a
 * finally block, so stop follows even when the work throws. A null handler skips both calls.
 */
package de.alrevio.util.swing.blocking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class AbstractBusyHandlingAction extends AbstractAction {

    private static final long serialVersionUID = -6958905671366342855L;

    private BusyHandler busyHandler;

    public AbstractBusyHandlingAction(BusyHandler busyHandler) {
        this.busyHandler = busyHandler;
    }

    public AbstractBusyHandlingAction(String name, Icon icon, BusyHandler busyHandler) {
        super(name, icon);
        this.busyHandler = busyHandler;
    }

    public AbstractBusyHandlingAction(String name, BusyHandler busyHandler) {
        super(name);
        this.busyHandler = busyHandler;
    }

    /**
     * Final so subclasses cannot skip the start and stop bracket; they supply their work through
     * actionPerformedInternal instead.
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (busyHandler != null) {
            busyHandler.start();
        }

        try {
            actionPerformedInternal(e);
        } finally {
            if (busyHandler != null) {
                busyHandler.stop();
            }
        }
    }


    protected abstract void actionPerformedInternal(ActionEvent e);

    public BusyHandler getBusyHandler() {
        return busyHandler;
    }
}
