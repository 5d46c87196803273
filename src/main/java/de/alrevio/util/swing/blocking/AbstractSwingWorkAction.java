/*
 * Runs a Swing action either in a SwingWorker while a modal BusyDialog blocks the application, or
 * synchronously when there is no dialog. actionPerformed first calls prepare on the calling
 * thread. It then passes prepare's result, the event and the dialog to actionPerformedInternal,
 * and afterwards hands the work's result to doAfter. With a dialog, the dialog is disposed when
 * the worker is DONE and before doAfter runs. Subclasses report status through setMessage and can
 * supply a cancel button through getCancelButton.
 */
package de.alrevio.util.swing.blocking;

import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Führt eine aktion im Hintergrund aus. <br>
 * Hierbei wird dieses als {@link Thread} im Hintergrund laufen lassen
 * und ein {@link BusyDialog} zeigen, solange der Hintergurndprozess aktiv ist.
 */
public abstract class AbstractSwingWorkAction<T,V> extends AbstractAction {

    private static final long serialVersionUID = -1478107008670455116L;

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSwingWorkAction.class);

    protected Component parent;

    protected BusyDialog busyDialog;

    /**
     * Loaded once when the class initializes; a read failure is rethrown as a RuntimeException, so
     * the class fails to initialize.
     */
    private static Image IMAGE;

    static {
        try {
            IMAGE = ImageIO.read(AbstractSwingWorkAction.class.getResourceAsStream("/images/pepper.png"));
        } catch (final IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public AbstractSwingWorkAction(String name, Component parent) {
        this(name, parent, false);
    }

    /**
     * lock drives both flags: true gives a dialog with a progress bar, and false gives no dialog
     * and synchronous execution.
     */
    public AbstractSwingWorkAction(String name, Component parent, boolean lock) {
        this(name, parent, lock, lock);
    }

    public AbstractSwingWorkAction(String name, Component parent, boolean lock, boolean withProgress) {
        super(name);
        this.parent = parent;
        // The anonymous subclass forwards getCancelButton to this action. BusyDialog asks for the
        // button while it is being built, which is still inside this constructor, so an override
        // runs before this action's subclass fields are set.
        if (lock) {
            busyDialog = new BusyDialog(SwingUtils.findWindowParent(parent), "", IMAGE, withProgress) {

                private static final long serialVersionUID = 6867914041912944070L;

                @Override
                public JButton getCancelButton() {
                    return AbstractSwingWorkAction.this.getCancelButton();
                }
            };
        }
    }

    /**
     * Builds a dialog with a progress bar and no cancel button that is not tied to any action
     * instance.
     */
    public static BusyDialog createBusyDialog(final Component parent) {
        return new BusyDialog(SwingUtils.findWindowParent(parent), "", IMAGE, true);
    }

    protected abstract V actionPerformedInternal(ActionEvent e, T t, BusyDialog busyDialog);

    protected JButton getCancelButton() {
        return null;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final T t = prepare();

        if (busyDialog != null) {
            final SwingWorker<V, Void> worker = new SwingWorker<V, Void>() {

                @Override
                protected V doInBackground() throws Exception {
                    return actionPerformedInternal(e, t, busyDialog);
                }
            };

            // SwingWorker delivers state changes on the event dispatch thread, so dispose and
            // doAfter run there. An exception from the background work comes back from get as an
            // ExecutionException; it is only logged, and doAfter is not called.
            worker.addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(final PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals("state") && evt.getNewValue() == SwingWorker.StateValue.DONE) {
                        busyDialog.dispose();
                        try {
                            doAfter(e, worker.get());
                        } catch (InterruptedException | ExecutionException e) {
                            LOGGER.error("", e);
                        }
                    }
                }
            });
            worker.execute();
            try {
                SwingUtils.centerDialog(busyDialog, SwingUtils.findInternalFrameParent(parent));
                // The dialog is application-modal, so this call blocks until the listener disposes
                // it once the worker is DONE.
                busyDialog.setVisible(true);
            } catch (final Exception ex) {

            }
        } else {
            // With no dialog, the work runs directly on the current thread and gets null as its
            // dialog argument, so implementations must handle a null dialog.
            V v = actionPerformedInternal(e, t, null);
            doAfter(e, v);
        }
    }

    /**
     * Returns the dialog while one exists, so messages can be parented to the visible dialog
     * instead of to the original parent.
     */
    protected Component getComponentForMessage() {
        return busyDialog == null ? parent : busyDialog;
    }

    protected T prepare() {
        return null;
    }

    protected void doAfter(final ActionEvent e, final V v) {
    }

    /**
     * Ignored when the action was built without a dialog; a null message or null progress leaves
     * that part unchanged.
     */
    public void setMessage(final String message, final Integer progress) {
        if (busyDialog != null) {
            busyDialog.setMessage(message, progress);
        }
    }
}
