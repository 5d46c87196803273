/*
 * Hosts the customer GUI in an internal frame and controls saving and closing. The constructor
 * binds a ModelEnviroment to CUSTOMER. It also registers a task that commits the GUI's pending
 * edits before each save of the undo manager, reporting a failed commit in a dialog. Closing
 * commits edits again, and if that fails or undoable changes exist, it asks whether to save.
 * afterClosing() runs only once the frame really closes. Application messages the GUI accepts
 * bring the frame out of its iconified state and to the front.
 */
package de.alrevio.peppergis.client.swing.market2;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.market2.gui.Market2CustomerGui;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.beans.PropertyVetoException;
import java.util.List;

import javax.swing.JOptionPane;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public class Market2CustomerInternalFrame extends AbstractPepperGisInternalFrame {
	private static final long serialVersionUID = 2827670151867117392L;
	
	private ModelEnviroment modelEnvironment;

	private Market2CustomerGui gui;

	public Market2CustomerInternalFrame(
			DesktopClientApplication<AbstractPepperGisInternalFrame> application)
	{
        super(application, ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.customer.customers"), true, true, true);
		this.modelEnvironment = new ModelEnviroment(application,
				true,
                true,
				PeppergisModule.CUSTOMER);
		add(gui = new Market2CustomerGui(modelEnvironment,
                getRootPane().getLayeredPane()));
		// Commits the GUI's edits into the model before the save action stores them; a commit
		// failure is caught here and shown, so nothing is rethrown to the save action.
		modelEnvironment.getUndoManager().getSaveAction().addAdditionalTaskBeforeSaving(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    gui.commitChanges();
                }
                catch (EditableSubComponent.UpdateFailedException ex)
                {
                    JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(Market2CustomerInternalFrame.this),
                            ex.getMessage(), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                            JOptionPane.PLAIN_MESSAGE);
                }
            }
        });
        pack();
	}

    @Override
    public InternalFrame.CloseType close()
    {
    	InternalFrame.CloseType closeType = closeInternal();
    	switch (closeType) {
		case CLOSE:
			gui.afterClosing();
			break;
		default:
			break;
		}
        return closeType;
    }

    private InternalFrame.CloseType closeInternal()
    {
        // A commit failure is held back rather than shown at once, so the user is first asked
        // whether to save.
        EditableSubComponent.UpdateFailedException updateFailedException = null;
        try
        {
            gui.commitChanges();
        }
        catch (EditableSubComponent.UpdateFailedException ex)
        {
            updateFailedException = ex;
        }

        // The save question appears if the commit failed or the undo manager has changes; with
        // neither, the frame closes at once.
        if (updateFailedException != null || modelEnvironment.getUndoManager().canUndo())
        {
            int d = JOptionPane.showConfirmDialog(
                    this, ModelEnviroment.getMessageResolver()
                            .resolveMessage("messages.confirm.save"),
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.confirm.save.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            // b stays true for NO, so choosing NO closes the frame without storing anything.
            boolean b = true;
            switch (d)
            {
                case JOptionPane.YES_OPTION:
                    // YES is refused when the commit failed (its message is shown) or when the GUI
                    // reports it cannot save; the frame then stays open.
                    if (updateFailedException != null)
                    {
                        JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), updateFailedException.getMessage(),
                                ModelEnviroment.getMessageResolver()
                                        .resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
                        return InternalFrame.CloseType.REJECT_CLOSING;
                    }
                    else {
                        if(!gui.canSave()) {
                        	return InternalFrame.CloseType.REJECT_CLOSING;
                        }
                    }
                    // Whether the frame closes after YES depends on this result: false keeps it
                    // open.
                    b = modelEnvironment.getUndoManager().storeTransactionsAndDispatchApplicationMessage();
                    break;
                case JOptionPane.NO_OPTION:
                    break;
                default:
                    // CANCEL and a dismissed dialog keep the frame open.
                    return InternalFrame.CloseType.REJECT_CLOSING;
            }
            if (!b)
            {
                return InternalFrame.CloseType.REJECT_CLOSING;
            }
        }
        modelEnvironment.close();
        return InternalFrame.CloseType.CLOSE;
    }

    @Override
    public boolean consumeApplicationMessage(ApplicationMessage<?> message)
    {
        super.consumeApplicationMessage(message);
        boolean toFront = gui.consumeApplicationMessage(message);
        // When the GUI asks for attention, the frame is de-iconified and raised; a vetoed
        // de-iconify is ignored and the frame is still raised.
        if (toFront)
        {
            try
            {
                this.setIcon(false);
            }
            catch (PropertyVetoException ex)
            {
            }
            toFront();
        }
        return true;
    }

    /**
     * Passes the selection straight to the GUI; the GUI shows no title for it.
     */
    public void setCustomerSelection(List<Long> customerIds, Long customerId, String title)
    {
        gui.setCustomerSelection(customerIds, customerId);
    }
}
