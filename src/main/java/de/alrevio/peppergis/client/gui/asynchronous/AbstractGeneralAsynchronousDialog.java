/*
 * Shows a modal progress dialog while a job started through the asynchronous caller runs, polling
 * its state on a background thread until it ends. run() starts the job via startAsynchronous,
 * launches the polling thread, then shows the dialog; being application-modal, setVisible blocks
 * until that thread disposes it. Each poll fetches a DTO via getAsynchronousDto and copies its
 * main message, percentages and progress texts into the labels and bars made by buildLayout. The
 * token, canceled and finished fields are shared by the event thread, the polling thread and the
 * caller of run. Subclasses hook in through handleIntermediateResult, doSomeExtra,
 * getAncillaryParameters and the refresh interval.
 */
package de.alrevio.peppergis.client.gui.asynchronous;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto.Status;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractGeneralAsynchronousDialog<T, D extends AsynchronousDto<T>> extends JDialog {

	private static final long serialVersionUID = -6020417709315924366L;
	protected ModelEnviroment modelEnviroment;

	private Exception exception;

	private T result;

	private JLabel message;

	private JProgressBar[] progressBar;

	private JLabel[] progressMessage;

	/**
	 * Job handle returned by startAsynchronous; every poll, the cancel call and the final result
	 * removal use it.
	 */
	private String token;

	/**
	 * Written by the cancel action and by the polling thread, and read by the wait loop in run();
	 * reset to false at the start of each run.
	 */
	private Boolean canceled;

	private Action cancelAction;

	private boolean cancelable;

	/**
	 * Set by the polling thread once the outcome is stored; until then a window-closing event is
	 * turned into a cancel prompt instead of closing.
	 */
	private boolean finished = false;

	private boolean closeImmediatlyAfterCancel = false;

	/**
	 * Failed polls are tolerated until their summed refresh time exceeds this many seconds; any
	 * successful poll resets the count.
	 */
	private long noAnswerTimeoutInSeconds;

	public AbstractGeneralAsynchronousDialog(Window parent, String title, String initialMessage,
			int showProgressBarCount, boolean cancelable, ModelEnviroment modelEnviroment,
			boolean closeImmediatlyAfterCancel) {
		this(parent, title, initialMessage, showProgressBarCount, cancelable, modelEnviroment,
				closeImmediatlyAfterCancel, 300L);
	}

	public AbstractGeneralAsynchronousDialog(Window parent, String title, String initialMessage,
			int showProgressBarCount, boolean cancelable, ModelEnviroment modelEnviroment,
			boolean closeImmediatlyAfterCancel, long noAnswerTimeoutInSeconds) {
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;
		this.cancelable = cancelable;
		this.closeImmediatlyAfterCancel = closeImmediatlyAfterCancel;
		this.noAnswerTimeoutInSeconds = noAnswerTimeoutInSeconds;
		buildLayout(initialMessage, showProgressBarCount);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		// The packed size becomes the minimum and the width is doubled, e.g. a packed 200x120
		// dialog opens at 400x120 but cannot shrink below 200x120.
		Dimension dim = getSize();
		setMinimumSize(dim);
		dim = new Dimension(dim.width * 2, dim.height);
		setSize(dim);
		SwingUtils.centerDialog(this, parent);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			SwingUtils.resizeToMaxScreenAndFindParent(this);
		}
		super.setVisible(visible);
	}

	protected void buildLayout(String initialMessage, int showProgressBarCount) {
		try {
			// A read failure is rethrown unchecked, so construction fails rather than showing a
			// dialog without its icon.
			setIconImage(ImageIO.read(AbstractGeneralAsynchronousDialog.class
					.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBackground(Color.WHITE);
		JPanel top = new JPanel(new BorderLayout());
		top.setBackground(Color.WHITE);

		message = initialMessage == null ? new JLabel() : new JLabel(initialMessage);
		top.add(message, BorderLayout.WEST);
		centerPanel.add(top, BorderLayout.NORTH);

		JPanel southPanel = new JPanel(new BorderLayout());
		JPanel southCenterPanel = new JPanel(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);

		// Both arrays have one slot per bar; with a count of zero they are empty and the polling
		// loops update no bars or progress texts.
		progressBar = new JProgressBar[showProgressBarCount];
		progressMessage = new JLabel[showProgressBarCount];
		if (showProgressBarCount > 0) {
			JPanel progessPanel = new JPanel(new SpringLayout());
			progessPanel.setBackground(Color.WHITE);
			for (int i = 0; i < showProgressBarCount; i++) {
				progressMessage[i] = new JLabel(" ");
				progessPanel.add(progressMessage[i]);
				// The 0 to 100 range matches the clamping applied to polled percentages.
				progressBar[i] = new JProgressBar(0, 0, 100);
				progressBar[i].setStringPainted(true);
				progessPanel.add(progressBar[i]);
			}
			// Each bar adds two rows, its text label above the bar, hence twice the count of rows
			// in a single column.
			SpringUtilities.makeCompactGrid(progessPanel, showProgressBarCount * 2, 1, 5, 5, 5, 5);
			JPanel bProgressPanel = new JPanel(new BorderLayout());
			bProgressPanel.add(progessPanel, BorderLayout.SOUTH);
			bProgressPanel.add(panel, BorderLayout.CENTER);
			southCenterPanel.add(bProgressPanel, BorderLayout.CENTER);
		}
		if (showWaitingImage()) {
			JPanel imagePanel = new JPanel(new BorderLayout());
			imagePanel.add(
					new JLabel(new ImageIcon(AbstractAsynchronousDialog.class.getResource("/images/waiting.gif"))),
					BorderLayout.NORTH);
			southCenterPanel.add(imagePanel, BorderLayout.WEST);
		}

		southPanel.add(southCenterPanel, BorderLayout.CENTER);

		// Built regardless of the flag; only the visible button depends on cancelable.
		cancelAction = new CancelAction();
		if (cancelable) {
			JButton button = new JButton(cancelAction);
			JPanel bPanel = new JPanel(new BorderLayout());
			bPanel.add(button, BorderLayout.EAST);
			southPanel.add(bPanel, BorderLayout.SOUTH);
		}

		centerPanel.add(southPanel, BorderLayout.SOUTH);
		centerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		contentPane.add(centerPanel, BorderLayout.CENTER);

	}

	protected boolean showWaitingImage() {
		return true;
	}

	private class CancelAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public CancelAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("buttons.cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int choice = JOptionPane.showConfirmDialog(AbstractGeneralAsynchronousDialog.this, ModelEnviroment
					.getMessageResolver().resolveMessage("messages.default.confirmCancel"), ModelEnviroment
					.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// On confirmation the cancel request goes out with the current token and the action is
			// disabled, so the button cannot send it again.
			if (choice == JOptionPane.YES_OPTION) {
				cancel(token);
				setEnabled(false);
			}
		}

	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Before the job finishes, closing never disposes the dialog: it opens the confirm-cancel
		// prompt when cancelable and is otherwise ignored. Once finished, and for all other
		// events, default handling applies.
		if (!finished && e.getID() == WindowEvent.WINDOW_CLOSING) {
			if (cancelable) {
				cancelAction.actionPerformed(null);
			}
		} else {
			super.processWindowEvent(e);
		}
	}

	protected void cancel(String token) {
		ModelEnviroment enviroment = getModelEnviroment();
		enviroment.getAllCaller().getAsynchronousCaller().cancel(token);
		// Only records the request; the polling thread stops at once only when
		// closeImmediatlyAfterCancel is set, else it waits for the job to report an end state.
		canceled = true;
	}

	protected long getRefreshMilliSeconds() {
		return 1000L;
	}

	public Tupel<T, Boolean> run() throws Exception {
		return run(true);
	}

	public Tupel<T, Boolean> run(boolean wait) throws Exception {
		// The job is started before the polling thread exists, so the token is already set for the
		// first poll.
		token = startAsynchronous();
		canceled = false;
		finished = false;

		Thread pullingThread = new Thread(new Runnable() {
			@Override
			public void run() {

				long refreshMilliSeconds = getRefreshMilliSeconds();
				// Example with the defaults of 1000 ms refresh and 300 s timeout: 300 failed polls
				// in a row reach exactly 300000 ms, which is not greater than the limit; the 301st
				// makes it 301000 ms and the status becomes ERROR.
				long noAnswerMilliSeconds = 0L;
				Status status = Status.RUNNING;
				T result = null;
				Exception exception = null;
				canceled = false;
				boolean canceledAndClose = false;
				do {
					try {
						// The sleep precedes each poll, so the first update appears only after one
						// interval; an interrupt merely shortens the wait.
						Thread.sleep(refreshMilliSeconds);
					} catch (InterruptedException e) {
					}
					try {
						D dto = getAsynchronousDto(token);

						// Message
						String messageKey = dto.getMainMessageKey();
						if (messageKey != null) {
							Serializable[] messageArgs = dto.getMainMessageArgs();
							String text = ModelEnviroment.getMessageResolver().resolveMessage(messageKey,
									messageArgs == null ? new Serializable[] {} : messageArgs);
							if (!StringUtil.isBlank(dto.getPrefix())) {
								String prefix = ModelEnviroment.getMessageResolver().resolveMessage(dto.getPrefix());
								// With a prefix the label switches to HTML so the prefix and the
								// message show on two lines.
								text = "<html>" + prefix + "<br>" + text + "</html>";
							}
							message.setText(text);
						}

						// ProgressBar
						int[] percents = dto.getPercent();
						for (int i = 0; i < progressBar.length; i++) {
							// Bars without a matching percentage keep their value and surplus
							// percentages are ignored; values are clamped, e.g. -5 shows 0 and 130
							// shows 100.
							if (i < percents.length) {
								int percent = percents[i];
								percent = Math.max(0, percent);
								percent = Math.min(100, percent);
								progressBar[i].setValue(percent);
							}
						}

						// Progress Message
						String[] pMessages = dto.getProgressBarMessageKeys();
						Serializable[][] pArgs = dto.getProgressBarMessageArgs();
						for (int i = 0; i < progressMessage.length; i++) {
							if (i < pMessages.length) {
								String message = pMessages[i];
								if (message != null) {
									Serializable[] args = null;
									// A missing or null argument entry becomes an empty array
									// before the key is resolved.
									if (i < pArgs.length) {
										args = pArgs[i];
									}
									if (args == null) {
										args = new Serializable[] {};
									}
									progressMessage[i].setText(ModelEnviroment.getMessageResolver().resolveMessage(
											pMessages[i], args));
								}
							}
						}

						// Resolve State
						status = dto.getStatus();
						result = dto.getResult();
						exception = dto.getException();

						// Called after every successful poll, including the one that carries the
						// final status.
						handleIntermediateResult(result, status, exception);

						noAnswerMilliSeconds = 0L;
					} catch (Exception e) {
						noAnswerMilliSeconds += refreshMilliSeconds;
						if (noAnswerMilliSeconds > noAnswerTimeoutInSeconds * 1000L) {
							exception = e;
							status = Status.ERROR;
						}
					}

					// The loop ends when the status leaves RUNNING, or on a cancel request when
					// the dialog should close at once.
					canceledAndClose = canceled && closeImmediatlyAfterCancel;
				} while (status == Status.RUNNING && !canceledAndClose);
				// Remove Result
				try {
					removeResult();
				} catch (Exception e) {
					// The job's outcome is already known; a failed removal must not block closing.
				}
				// Recheck Status
				if (canceled && status == Status.RUNNING) {
					// A job still RUNNING because the loop left on cancel is reported as
					// cancelled.
					status = Status.CANCELED;
				}
				// finalizing
				switch (status) {
				case ERROR:
					// Only the ERROR case publishes the exception, which run() then rethrows to
					// its caller.
					AbstractGeneralAsynchronousDialog.this.exception = exception;
					break;
				case CANCELED:
					canceled = true;
					AbstractGeneralAsynchronousDialog.this.result = result;
					break;
				default:
					AbstractGeneralAsynchronousDialog.this.result = result;

				}
				// Set before disposal so the closing check stops intercepting and the wait loop in
				// run() can exit.
				finished = true;
				try {
					// Extra work runs on this thread before dispose, so the modal call in run()
					// returns only after it; dispose still happens if it throws.
					doAfterCompletion();
				} finally {
					dispose();
				}
			}

		}, "AsynchronusDialog Result Pulling Thread");

		pullingThread.start();

		// Blocks here, as the dialog is application-modal, until the polling thread disposes it.
		setVisible(true);

		// With wait set, keeps waiting while neither cancelled nor finished; normally finished is
		// already true once the modal call returns.
		while (wait && !canceled && !finished) {
			Thread.sleep(50L);
		}

		if (exception != null) {
			throw exception;
		}
		// The Boolean is true for a cancelled job, whose result is whatever the last poll
		// delivered.
		return new Tupel<T, Boolean>(result, canceled);
	}

	protected void handleIntermediateResult(T t, Status status, Exception ex) {
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	protected abstract D getAsynchronousDto(String token);

	protected abstract String startAsynchronous();

	private void doAfterCompletion() {
		// Cancelled or failed jobs skip the extra work.
		if (!canceled && exception == null) {
			doSomeExtra(result, getAncillaryParameters());
		}
	}

	protected void doSomeExtra(T resultingTs, Object ancillaryParameters) {
	}

	/**
	 * The default null is what doSomeExtra receives as ancillary parameters.
	 */
	protected Object getAncillaryParameters() {
		return null;
	}

	protected void removeResult() {
		getModelEnviroment().getAllCaller().getAsynchronousCaller().removeResult(token);
	}
}
