/*
 * Hosts the stop GUI in an internal frame that reports STOP as its module type. The constructor
 * builds a ModelEnviroment from getModuleType() and gives the GUI DATE_MANAGER as its module
 * argument. It adds a menu bar only when the user has the TOUR_MANAGER module; that menu has one
 * entry, which opens the recurring-stop list dialog. Closing asks about saving undoable changes
 * and keeps the frame open on cancel or on a failed validation. afterClosing() follows only a real
 * close, and application messages the GUI accepts raise the frame.
 */
package de.alrevio.peppergis.client.swing.market2;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.recurring.RecurringStopListDialog;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.market2.gui.Market2StopGui;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public class Market2StopInternalFrame extends AbstractPepperGisInternalFrame
{
	private static final long serialVersionUID = 2827670151867117392L;

	private ModelEnviroment modelEnvironment;

	private Market2StopGui gui;

	public Market2StopInternalFrame(DesktopClientApplication<AbstractPepperGisInternalFrame> application)
	{
		super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.stops"), true, true, true);
		// getModuleType() returns STOP, so the environment is bound to that module.
		modelEnvironment = new ModelEnviroment(application, getModuleType());
		add(gui = new Market2StopGui(modelEnvironment, getRootPane().getLayeredPane(), PeppergisModule.DATE_MANAGER));
		// The menu bar is set before pack(), so the packed size includes it.
		createMenuBar();
		pack();
	}

	private void createMenuBar()
	{
		JMenuBar menuBar = new JMenuBar();
		boolean added = false; // nur wenn es tatsächlich ein Menu-Element gibt,
								// soll das Menu gezeigt werden
		JMenu menu = createRecurringStopMenu();
		if (menu != null)
		{
			menuBar.add(menu);
			added = true;
		}
		if (added)
		{
			setJMenuBar(menuBar);
		}
	}

	private JMenu createRecurringStopMenu()
	{
		JMenu menu = null;
		// Without TOUR_MANAGER (checked with true as the second argument) this returns null, and
		// createMenuBar then sets no menu bar.
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true))
		{
			String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.recurringStops");
			menu = new JMenu(message);
			menu.add(new AbstractAction(message) {
				private static final long serialVersionUID = -5842586494712461132L;

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Each click creates a new dialog, parented to the frame's enclosing window or
					// internal frame and sharing this frame's environment.
					RecurringStopListDialog recurringStopListDialog = new RecurringStopListDialog(modelEnvironment, SwingUtils.findWindowOrInternalFrameParent(Market2StopInternalFrame.this));
					recurringStopListDialog.setVisible(true);
				}
			});
		}
		return menu;
	}

	@Override
	public InternalFrame.CloseType close()
	{
		InternalFrame.CloseType closeType = closeInternal();
		switch (closeType)
		{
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
		// The question is asked only when the undo manager has changes; with none, the frame
		// closes directly.
		if (modelEnvironment.getUndoManager().canUndo())
		{
			int d = JOptionPane.showConfirmDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save.title"), JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			switch (d)
			{
			case JOptionPane.YES_OPTION:
			{
				try
				{
					// A ValidateException is passed to the undo manager and the frame stays
					// open.
					modelEnvironment.getUndoManager().storeTransactions();
				}
				catch (ValidateException e)
				{
					modelEnvironment.getUndoManager().handleValidateException(e);
					return InternalFrame.CloseType.REJECT_CLOSING;
				}

			}
				break;
			case JOptionPane.NO_OPTION:
				break;
			// CANCEL or a dismissed dialog keeps the frame open, while NO closes without storing.
			default:
				return InternalFrame.CloseType.REJECT_CLOSING;
			}

		}
		modelEnvironment.close();
		return InternalFrame.CloseType.CLOSE;
	}

	@Override
	public PeppergisModule getModuleType()
	{
		return PeppergisModule.STOP;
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
}
