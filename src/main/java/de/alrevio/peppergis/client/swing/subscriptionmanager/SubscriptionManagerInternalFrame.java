/*
 * Internal frame that shows the subscription manager GUI over its own SUBSCRIPTION_MANAGER
 * environment and controls how the window closes. close calls closeInternal, which lets the GUI
 * prepare and then checks the GUI's close conditions. If there are undoable changes and the GUI
 * was not aborted, it saves them or asks the user. Only when the close is accepted is the
 * environment closed and afterClosing run on the GUI. Application messages go to the base class
 * first and then to the GUI.
 */
package de.alrevio.peppergis.client.swing.subscriptionmanager;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.subscriptionmanager.gui.SubscriptionManagerGui;
import de.alrevio.peppergis.type.user.PeppergisModule;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public class SubscriptionManagerInternalFrame extends AbstractPepperGisInternalFrame {

    private static final long serialVersionUID = -2025047858421853043L;

    private ModelEnviroment modelEnvironment;

    private SubscriptionManagerGui gui;

    public SubscriptionManagerInternalFrame(final DesktopClientApplication<AbstractPepperGisInternalFrame> application) {
        super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.subscriptionManager"), true,
            true, true);
        modelEnvironment = new ModelEnviroment(application, PeppergisModule.SUBSCRIPTION_MANAGER);
        // The GUI receives the frame's root pane together with the environment.
        final JRootPane rootPane = this.getRootPane();
        add(gui = new SubscriptionManagerGui(modelEnvironment, rootPane));
        setJMenuBar(getJMenuBar());
        pack();
    }

    @Override
    public InternalFrame.CloseType close() {
        final InternalFrame.CloseType closeType = closeInternal();
        switch (closeType) {
        case CLOSE:
            // afterClosing runs only on an accepted close, after closeInternal has already closed
            // the environment.
            gui.afterClosing();
            break;
        default:
            break;
        }
        return closeType;
    }

    private InternalFrame.CloseType closeInternal() {
        // The GUI gets to prepare before the close conditions are checked, even if the close is
        // then rejected.
        gui.actionBeforeClose();
        if (gui.checkCloseConditions(null)) {
            // With no undoable changes, or when the GUI reports it was aborted, the window closes
            // without saving or asking.
            if (modelEnvironment.getUndoManager().canUndo() && !gui.isAborted()) {
                // A newly chosen save date skips the dialog and counts as Yes. Otherwise the user
                // picks Yes, No or Cancel. Dismissing the dialog returns CLOSED_OPTION, which
                // falls to the default branch.
                final int choice =
                        gui.isSaveDateNewlyChosen() ? JOptionPane.YES_OPTION : JOptionPane.showConfirmDialog(this,
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save"), ModelEnviroment
                                    .getMessageResolver().resolveMessage("messages.confirm.save.title"),
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                switch (choice) {
                case JOptionPane.YES_OPTION:
                    gui.save();
                    break;
                case JOptionPane.NO_OPTION:
                    break;
                case JOptionPane.CANCEL_OPTION:
                default:
                    // Cancel or a dismissed dialog keeps the frame and its environment open.
                    return InternalFrame.CloseType.REJECT_CLOSING;
                }
            }
            // This point is reached after a save, after No, or when there was nothing to save.
            modelEnvironment.close();
            return InternalFrame.CloseType.CLOSE;
        }
        return InternalFrame.CloseType.REJECT_CLOSING;
    }

    @Override
    public boolean consumeApplicationMessage(final ApplicationMessage<?> message) {
        super.consumeApplicationMessage(message);
        gui.consumeApplicationMessage(message);
        // The message is always reported as consumed, whatever the GUI did with it.
        return true;
    }
}
