/*
 * Hosts the letter manager GUI in an internal frame and decides whether that frame may close. The
 * constructor creates a ModelEnviroment bound to LETTER_MANAGER and hands it, with the root pane,
 * to LetterManagerGui. close() runs closeInternal(). That method checks the GUI's close
 * conditions, asks about saving pending undoable changes, then tidies the GUI and closes the
 * environment. afterClosing() runs only when this yields CLOSE. Application messages reach the
 * superclass first and then the GUI.
 */
package de.alrevio.peppergis.client.swing.lettermanager;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.lettermanager.gui.LetterManagerGui;
import de.alrevio.peppergis.type.user.PeppergisModule;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public class LetterManagerInternalFrame extends AbstractPepperGisInternalFrame {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Owned by this frame: it is created in the constructor and closed in closeInternal once
	 * closing is accepted.
	 */
	private ModelEnviroment modelEnvironment;

	private LetterManagerGui gui;

	public LetterManagerInternalFrame(
			DesktopClientApplication<AbstractPepperGisInternalFrame> application)
	{
		super(application, ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.letterManager"), true, true, true);
		this.modelEnvironment = new ModelEnviroment(application,PeppergisModule.LETTER_MANAGER);
		JRootPane rootPane = getRootPane();
		// gui is assigned inline here, so it is set before close() or consumeApplicationMessage
		// can use it.
		add(gui = new LetterManagerGui(modelEnvironment,rootPane));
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
    	// actionBeforeClose runs before the close conditions are checked, whatever their result
    	// turns out to be.
    	gui.actionBeforeClose();
        if (gui.checkCloseConditions(null))
        {
            // The save question is considered only when there is something to undo and the GUI is
            // not aborted; otherwise the frame closes without saving.
            if (modelEnvironment.getUndoManager().canUndo() && !gui.isAborted()){
            	// Speichern wurde nicht durch validations verhindert
            	int d = gui.isSaveDateNewlyChosen()?
            			JOptionPane.YES_OPTION // vom Benutzer bei der Datumswahl bereits bestätigt 
            			:JOptionPane.showConfirmDialog(
		                this, ModelEnviroment.getMessageResolver()
		                        .resolveMessage("messages.confirm.save"),
		                ModelEnviroment.getMessageResolver().resolveMessage(
		                "messages.confirm.save.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                // YES saves and then closes, and NO closes without saving; CANCEL or a dismissed
                // dialog (CLOSED_OPTION) falls to default and keeps the frame open.
                switch (d)
                {
                    case JOptionPane.YES_OPTION:
                        gui.save();
                        break;
                    case JOptionPane.NO_OPTION:
                        break;
                    default:
                        return InternalFrame.CloseType.REJECT_CLOSING;
                }
            }
            // tidyUp runs before the environment is closed, on both the save path and the no-save
            // path.
            gui.tidyUp();
            modelEnvironment.close();
            return InternalFrame.CloseType.CLOSE;
        }
        else
        {
            return InternalFrame.CloseType.REJECT_CLOSING;
        }
    }

    @Override
    public boolean consumeApplicationMessage(ApplicationMessage<?> message)
    {
        super.consumeApplicationMessage(message);
        gui.consumeApplicationMessage(message);
        // The message is always reported as consumed, whatever the GUI did with it.
        return true;
    }
}
