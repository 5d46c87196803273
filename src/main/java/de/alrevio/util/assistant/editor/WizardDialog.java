/*
 * Runs a modal, tabbed wizard with one tab per page, a final result tab, and buttons to move
 * between pages, cancel and finish. show builds the dialog, blocks until it closes and returns
 * userOption, which starts as CANCEL. Moving forward or finishing first runs the current page's
 * leave actions. Finishing then either runs the worker on a separate thread, shows its result and
 * offers to save any result data, or, with no worker, reports success directly. Only the current
 * tab is enabled, so pages are reached only through the buttons.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.editor.Worker.State;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.assistant.model.Wizard;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.io.FileUtils;
import org.ralsarix.swing.ButtonBox;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Wizard dialog for guiding a user through a series of pages.
 *
 */
public class WizardDialog {

	private final static Logger LOGGER = LoggerFactory.getLogger(WizardDialog.class);

	private Window parent;
	private Wizard wizard;
	private Action forward;
	private Action backward;
	private Action finish;
	private Action cancel;
	private State userOption;
	private JDialog dialog;
	private Worker worker;
	private JTabbedPane tabbedPane;
	/**
	 * Index of the selected tab; it equals countPages only while the result tab is shown.
	 */
	private int currentIndex;
	private JButton finishButton;
	
	private WizardResultPanel resultPage;
	private Image iconImage;

	private MessageResolver messageResolver;

	public WizardDialog(Window parent, Wizard wizard, Worker worker, Image iconImage, MessageResolver messageResolver) {
		this.parent = parent;
		this.wizard = wizard;
		this.worker = worker;
		this.iconImage = iconImage;
		this.messageResolver = messageResolver;
	}

	public State show() {
		// APPLICATION_MODAL makes setVisible below block until the dialog is hidden or disposed,
		// so show returns only after that.
		dialog = new JDialog(parent, wizard.getTitle(), Dialog.ModalityType.APPLICATION_MODAL);
		if (iconImage != null) {
			dialog.setIconImage(iconImage);
		}

		tabbedPane = new JTabbedPane();
		for (Page page : wizard.getPages()) {
			tabbedPane.addTab(page.getTitle(), new PagePanel(page));
		}
		dialog.getContentPane().add(tabbedPane, BorderLayout.CENTER);
		{
			JPanel buttonBoxPanel = new JPanel(new BorderLayout());
			buttonBoxPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			ButtonBox box = new ButtonBox();
			{
				cancel = new AbstractAction("Abbrechen") {

					private static final long serialVersionUID = -5291442116703849506L;

					@Override
					public void actionPerformed(ActionEvent e) {
						cancel();
					}
				};
				forward = new AbstractAction("Weiter") {

					private static final long serialVersionUID = -6301546415241970476L;

					@Override
					public void actionPerformed(ActionEvent e) {
						forward();
					}
				};
				backward = new AbstractAction("Zurück") {

					private static final long serialVersionUID = -4616661746601780519L;

					@Override
					public void actionPerformed(ActionEvent e) {
						backward();
					}
				};
				finish = new AbstractAction("Fertigstellen") {

					private static final long serialVersionUID = 961846718151757751L;

					@Override
					public void actionPerformed(ActionEvent e) {
						finish();
					}
				};
				box.add(new JButton(cancel));
			}
			int countPages = wizard.countPages();
			// A single-page wizard gets no back and forward buttons, and finish is enabled at
			// once; with more pages, finish waits for the last page.
			if (countPages > 1) {
				ButtonBox multiPage = new ButtonBox();
				multiPage.add(new JButton(backward));
				multiPage.add(new JButton(forward));
				finish.setEnabled(false);
				buttonBoxPanel.add(multiPage, BorderLayout.WEST);
			} else {
				forward.setEnabled(false);
				finish.setEnabled(true);
			}
			backward.setEnabled(false);
			{
				finishButton = new JButton(finish);
				box.add(finishButton);
			}
			buttonBoxPanel.add(box, BorderLayout.EAST);
			dialog.add(buttonBoxPanel, BorderLayout.SOUTH);
		}
		
		currentIndex = 0;

		{
			// The result tab is added after all pages, so its index equals countPages.
			resultPage = new WizardResultPanel();
			tabbedPane.addTab("Ergebnis", resultPage);
		}
		
		// Only the first tab starts enabled; showTab enables the target tab and disables the one
		// being left.
		for(int i = 1; i < tabbedPane.getTabCount(); i++) {
			tabbedPane.setEnabledAt(i, false);
		}

		userOption = State.CANCEL;
		dialog.pack();

		modifySize(dialog);

		SwingUtils.centerDialog(dialog, parent);

		dialog.setVisible(true);
		return userOption;
	}

	protected void modifySize(JDialog dialog) {

	}

	private void forward() {
		// Leave actions must pass before moving on, and the page's forward step may skip pages: a
		// step of 2 from tab 0 lands on tab 2.
		if (processLeaveActions()) {
			showTab(currentIndex + getForwardInc());
		}
	}

	private int getForwardInc() {
		return wizard.getPageAt(currentIndex).getForwardInc();
	}

	protected boolean processLeaveActions() {
		boolean wasError = false;
		// Actions run in order and receive the window that holds the tabs. The first false result
		// or RuntimeException stops the remaining actions and blocks leaving the page; an empty
		// list always allows it.
		List<CallBack<Boolean, Window>> leaveActions = wizard.getPageAt(currentIndex).getLeaveActions();
		for (CallBack<Boolean, Window> action : leaveActions) {
			try {
				
				wasError = ! action.execute(SwingUtils.findWindowParent(tabbedPane));
				if (wasError) {
					break;
				}
			} catch (RuntimeException re) {
				re.printStackTrace();
				JOptionPane.showMessageDialog(dialog, re.getMessage(), "Fehler bei Eingabe", JOptionPane.ERROR_MESSAGE);
				wasError = true;
				break;
			}
		}
		return !wasError;
	}

	/**
	 * Hook for subclasses; returning false stops finish after the leave actions have passed.
	 */
	protected boolean processFinishActions() {
		return true;
	}

	private void backward() {
		// Going back runs no leave actions, and the current page decides how many tabs to step
		// back.
		showTab(currentIndex - getBackwardInc());
	}

	private int getBackwardInc() {
		return wizard.getPageAt(currentIndex).getBackwardInc();
	}

	private void showTab(int index) {
		int countPages = wizard.countPages();
		// Requests for the current tab, or for an index outside 0 to countPages, are ignored. With
		// three pages, moving to tab 2 enables back and finish and disables forward.
		if (index != currentIndex && index >= 0 && index <= countPages) {
			tabbedPane.setEnabledAt(index, true);
			tabbedPane.setSelectedIndex(index);
			tabbedPane.setEnabledAt(currentIndex, false);
			currentIndex = index;
			forward.setEnabled(index < countPages - 1);
			backward.setEnabled(index > 0);
			finish.setEnabled(index == countPages - 1);
		}
	}

	private void cancel() {
		dialog.dispose();
	}

	private void finish() {
		if (processLeaveActions() && processFinishActions()) {
			if (worker != null) {
				// From the last page, currentIndex + 1 is the result tab; the navigation and
				// cancel actions are then disabled before the worker starts.
				showTab(currentIndex + 1);
				finish.setEnabled(false);
				forward.setEnabled(false);
				backward.setEnabled(false);
				cancel.setEnabled(false);

				finishInternal();
			} else {
				// With no worker the outcome is OK at once and the result text is set, though the
				// selected tab does not change.
				resultPage.showResult("erfolgreich");
				userOption = State.OK;
			}
			// After a successful finish, the finish button is rebound to an action that only
			// closes the dialog.
			finishButton.setAction(new AbstractAction("Beenden") {
				
				private static final long serialVersionUID = 6107277749636126853L;

				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.dispose();
				}
			});
			
		}
	}

	protected void finishInternal() {
		Thread t = new Thread() {
			@Override
			public void run() {
				// Waits half a second before hiding the dialog and running the worker.
				try {Thread.sleep(500);} catch (InterruptedException e) { }
				byte resultData[] = null;
				try {
					
					dialog.setVisible(false);
					worker.process();
    				String resultString = worker.getResultString();
    				resultData = worker.getResultData();
					resultPage.showResult(resultString);
    				// The worker's own state becomes the outcome, so it can be WARNING or ERROR
    				// without any exception.
    				userOption = worker.getResultState();				
				} catch (RuntimeException runtimeException) {
					try {
						LOGGER.error(runtimeException.getMessage(), runtimeException);
					} catch (Exception ex) {
						System.err.println("Exception!");
					}
					// If process throws, the error is logged, passed to handleException and turns
					// the outcome into ERROR; resultData stays null, so nothing is offered for
					// saving.
					handleException(runtimeException);
					userOption = Worker.State.ERROR;
				} finally {
					// The dialog is shown again whether or not the worker failed, and saving
					// follows.
					dialog.setVisible(true);
					saveData(resultData);
				}
			}
		};
		t.start();
	}

	protected void saveData(byte[] fileContent) {
		if (fileContent != null && fileContent.length > 0) {
			JFileChooser fileChooser = new JFileChooser(System.getProperty("user.home"));
			
			int d;
			// Loops until the chooser is cancelled or a write succeeds; a failed write shows the
			// error and reopens the chooser.
			while(true) {
				d = fileChooser.showSaveDialog(dialog);
				if (d != JFileChooser.APPROVE_OPTION) {
					return;
				}
				File file = fileChooser.getSelectedFile();
				// A new file is written without asking.
				d = JOptionPane.OK_OPTION;
				if (file.exists()) {
					d = JOptionPane.showConfirmDialog(dialog, 
							messageResolver.resolveMessage("messages.default.question.overwriteFile", 
									file.getAbsolutePath()), 
							messageResolver.resolveMessage("messages.default.question"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				} 
				// YES_OPTION and OK_OPTION share the value 0, so answering yes to the overwrite
				// question writes the file, while no reopens the chooser.
				if (d == JOptionPane.OK_OPTION) {
					try {
						FileUtils.writeByteArrayToFile(fileChooser.getSelectedFile(), fileContent);
						break;
					} catch (IOException e) {
						JOptionPane.showMessageDialog(dialog, e.getMessage());
					}
				}
			}
		}
	}

	protected Worker getWorker() {
		return worker;
	}

	protected WizardResultPanel getResultPage() {
		return resultPage;
	}

	protected void setUserOption(State userOption) {
		this.userOption = userOption;
	}
	
	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * Behandelt Abnormes Ereignisse. Diese Methode wird damit innerhalb der
	 * Wizard-Schleife aufgerufen, wenn eine Exception geworfen wird.
	 */
	protected void handleException(RuntimeException runtimeException) {
		// By default the exception message takes the place of a result in the result tab.
		resultPage.showResult(runtimeException.getMessage());
	}
}
