/*
 * Runs doBackground in a SwingWorker while a modal BusyDialog blocks input; the dialog always has
 * a progress bar and no owner window. Once the worker is DONE, the dialog is disposed and doAfter
 * gets the result. Every failure, from loading the icon to the background work itself, is rethrown
 * as a RuntimeException.
 */
package de.alrevio.util.swing.blocking;

import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingWorker;

public abstract class AbstractSwingWorker<T> {

    private BusyDialog busyDialog;

    private Component parent;

    public AbstractSwingWorker(final Component parent) {
        this("", parent);
    }

    /**
     * The icon is read again for each instance, and a missing or unreadable image makes
     * construction throw.
     */
    public AbstractSwingWorker(final String text, final Component parent) {
        this.parent = parent;
        try {
            final Image image = ImageIO.read(AbstractSwingWorker.class.getResourceAsStream("/images/pepper.png"));
            busyDialog = new BusyDialog(null, text, image);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    protected abstract T doBackground();
    protected abstract void doAfter(T t);

    public void execute() {
        final SwingWorker<T, Void> worker = new SwingWorker<T, Void>() {

            @Override
            protected T doInBackground() throws Exception {
                return doBackground();
            }
        };

        worker.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                // Runs on the event dispatch thread after the worker finishes. An exception from
                // doBackground arrives here through get and is rethrown wrapped.
                if (evt.getPropertyName().equals("state") && evt.getNewValue() == SwingWorker.StateValue.DONE) {
                    busyDialog.dispose();
                    try {
                        doAfter(worker.get());
                    } catch (final Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });

        try {
            worker.execute();
            // The worker is started before the modal show, so setVisible blocks until the listener
            // disposes the dialog.
            SwingUtils.centerDialog(busyDialog, parent);
            busyDialog.setVisible(true);
        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setMessage(final String message, final Integer progress) {
            busyDialog.setMessage(message,progress);
    }
}
