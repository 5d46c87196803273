/*
 * Shows a modal dialog that runs a series of asynchronous jobs one after another, polling each
 * job's status DTO once a second and copying its main message, per-bar percentages and progress
 * messages into the labels and progress bars. run asks the subclass for a job token by index until
 * it gets null, starts a polling thread for each job, then blocks in setVisible; the thread
 * disposes the dialog when the job leaves RUNNING or is cancelled with immediate close. The
 * polling thread and run share the token, result, exception, canceled and finished fields. The
 * cancel button and the window close button both go through a confirmation before the token is
 * cancelled through the model environment's asynchronous caller.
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
import java.util.LinkedList;
import java.util.List;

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

/**
 * T is the result type of each job and D the status DTO type that getAsynchronousDto returns for a
 * token.
 */
public abstract class AbstractMultiAsynchronousDialog<T, D extends AsynchronousDto<T>> extends JDialog {
	private static final long serialVersionUID = -6020417709315924366L;
	protected ModelEnviroment modelEnviroment;
	private Exception exception;
	private T result;
	private JLabel message;
	private JProgressBar progressBar[];
	private JLabel progressMessage[];
	private String token;
	private Boolean canceled;
	private Action cancelAction;
	private boolean cancelable;
	private boolean finished = false;

	/**
	 * When true, the polling loop ends as soon as cancel is confirmed, instead of waiting for the
	 * job to report a status other than RUNNING.
	 */
	private boolean closeImmediatlyAfterCancel = false;

	public AbstractMultiAsynchronousDialog(Window parent, String title, String initialMessage, int showProgressBarCount, boolean cancelable,
			ModelEnviroment modelEnviroment, boolean closeImmediatlyAfterCancel) {
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;
		this.cancelable = cancelable;
		this.closeImmediatlyAfterCancel = closeImmediatlyAfterCancel;

		buildLayout(initialMessage, showProgressBarCount);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();

		// The packed size becomes the minimum and the width is doubled, so a packed 300x120 dialog
		// opens at 600x120 and cannot shrink below 300x120.
		Dimension dim = getSize();
		setMinimumSize(dim);
		dim = new Dimension(dim.width * 2, dim.height);
		setSize(dim);

		SwingUtils.centerDialog(this, parent);
	}

	protected void buildLayout(String initialMessage, int showProgressBarCount) {
		try {
			setIconImage(ImageIO.read(AbstractMultiAsynchronousDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBackground(Color.WHITE);
		JPanel top = new JPanel(new BorderLayout());
		top.setBackground(Color.WHITE);

		message = new JLabel(initialMessage);
		top.add(message, BorderLayout.WEST);

		centerPanel.add(top, BorderLayout.NORTH);

		/* south Panel */
		JPanel southPanel = new JPanel(new BorderLayout());

		JPanel southCenterPanel = new JPanel(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);

		// Progress bar
		progressBar = new JProgressBar[showProgressBarCount];
		// With a count of zero both arrays are empty, so the polling loops skip all bar and
		// message updates.
		progressMessage = new JLabel[showProgressBarCount];

		if (showProgressBarCount > 0) {
			JPanel progessPanel = new JPanel(new SpringLayout());
			progessPanel.setBackground(Color.WHITE);
			for (int i = 0; i < showProgressBarCount; i++) {
				progressMessage[i] = new JLabel(" ");
				progessPanel.add(progressMessage[i]);
				// Orientation 0 is horizontal, with a range of 0 to 100 that matches the clamping
				// done while polling.
				progressBar[i] = new JProgressBar(0, 0, 100);
				progressBar[i].setStringPainted(true);
				progessPanel.add(progressBar[i]);
			}
			// Each bar adds a label row and a bar row in one column, so 3 bars give a 6-row grid.
			SpringUtilities.makeCompactGrid(progessPanel, showProgressBarCount * 2, 1, // rows,
																						// cols
					5, 5, // initX, initY
					5, 5); // xPad, yPad

			JPanel bProgressPanel = new JPanel(new BorderLayout());
			bProgressPanel.add(progessPanel, BorderLayout.SOUTH);
			bProgressPanel.add(panel, BorderLayout.CENTER);
			southCenterPanel.add(bProgressPanel, BorderLayout.CENTER);
		}

		// Image
		JPanel imagePanel = new JPanel(new BorderLayout());
		imagePanel.add(new JLabel(new ImageIcon(AbstractAsynchronousDialog.class.getResource("/images/waiting.gif"))), BorderLayout.NORTH);
		southCenterPanel.add(imagePanel, BorderLayout.WEST);

		southPanel.add(southCenterPanel, BorderLayout.CENTER);

		// Button Panel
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

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Normal handling applies once finished or for any event other than closing; an early
		// close becomes a cancel request, and with DO_NOTHING_ON_CLOSE a non-cancelable dialog
		// simply stays open.
		if (finished || e.getID() != WindowEvent.WINDOW_CLOSING) {
			super.processWindowEvent(e);
		} else // X-Button clicked
		if (cancelable) {
			cancelAction.actionPerformed(null);
		}

	}

	protected void cancel(String token) {
		ModelEnviroment env = getModelEnviroment();
		env.getAllCaller().getAsynchronousCaller().cancel(token);
		// run's wait loop and the polling loop both read this flag.
		canceled = true;

	}

	/**
	 * Returns one tuple per job holding its result and whether it was cancelled; the first job
	 * that ends in ERROR is rethrown and stops the sequence.
	 */
	public List<Tupel<T, Boolean>> run() throws Exception {
		int index = 0;
		List<Tupel<T, Boolean>> result = new LinkedList<>();
		while (true) {
			// If tokens come back for indexes 0 and 1 and null for 2, the loop runs two jobs and
			// returns two tuples.
			token = this.startAsynchronous(index++);
			if (token == null) {
				break;
			}
			canceled = false;
			finished = false;
			Thread pullingThread = new Thread(new Runnable() {

				@Override
				public void run() {
					long refreshSeconds = 1; // Second
					// One failed poll adds one second, so the 301st consecutive failure exceeds
					// 300 and turns the status into ERROR.
					long terminateNoAnswerSeconds = 5 * 60; // 5 Minuten
					long noAnswerSeconds = 0; // Second
					AsynchronousDto.Status status = Status.RUNNING;
					T result = null;
					Exception exception = null;

					canceled = false;
					boolean canceledAndClose = false;
					do {
						try {
							// An interrupted sleep is ignored and the poll proceeds at once.
							Thread.sleep(refreshSeconds * 1000);
						} catch (InterruptedException ex) {
						}
						try {
							D dto = getAsynchronousDto(token);

							String messageKey = dto.getMainMessageKey();
							if (messageKey != null) {
								Serializable[] messageArgs = dto.getMainMessageArgs();

								String text = ModelEnviroment.getMessageResolver().resolveMessage(messageKey,
										messageArgs == null ? new Serializable[0] : messageArgs);
								if (!StringUtil.isBlank(dto.getPrefix())) {
									String prefix = ModelEnviroment.getMessageResolver().resolveMessage(dto.getPrefix());
									// The resolved prefix is shown on its own line above the
									// message through HTML.
									text = "<html>" + prefix + "<br>" + text + "</html>";
								}
								message.setText(text);
							}

							// Progressbars
							int percents[] = dto.getPercent();
							// Bars beyond the DTO's percent array keep their last value; values
							// are clamped, so -5 shows as 0 and 130 as 100.
							for (int i = 0; i < progressBar.length; i++) {
								if (i < percents.length) {
									int percent = percents[i];
									percent = Math.max(0, percent);
									percent = Math.min(100, percent);
									progressBar[i].setValue(percent);
								}
							}

							// Progress messages
							String[] pMessages = dto.getProgressBarMessageKeys();
							Serializable[][] pArgs = dto.getProgressBarMessageArgs();
							for (int i = 0; i < progressMessage.length; i++) {
								if (i < pMessages.length) {
									String message = pMessages[i];
									if (message != null) {
										Serializable[] args = null;
										// A missing or null argument set for a message becomes an
										// empty array before resolving.
										if (i < pArgs.length) {
											args = pArgs[i];
										}
										if (args == null) {
											args = new Serializable[0];
										}

										progressMessage[i].setText(ModelEnviroment.getMessageResolver()
												.resolveMessage(pMessages[i], args));
									}
								}
							}

							status = dto.getStatus();
							result = dto.getResult();
							exception = dto.getException();
							// A successful poll resets the counter, so only consecutive failures
							// count toward the timeout.
							noAnswerSeconds = 0;
						} catch (Exception ex) {
							noAnswerSeconds += refreshSeconds;
							if (noAnswerSeconds > terminateNoAnswerSeconds) {
								exception = ex;
								status = Status.ERROR;
							}
						}
						canceledAndClose = canceled && closeImmediatlyAfterCancel;
					} while (status == AsynchronousDto.Status.RUNNING && !canceledAndClose);
					try {
						// The stored result is removed from the caller whatever the outcome.
						getModelEnviroment().getAllCaller().getAsynchronousCaller().removeResult(token);
					} catch (Exception ex) {
						// The job's outcome is already known; a failed removal must not block closing.
					}
					// Falls cancel, dann vorerst weiterhin Cancel...
					if (canceled && status == Status.RUNNING) {
						// A cancelled job that never reported another status is still treated as
						// cancelled.
						status = Status.CANCELED;
					}
					// ERROR records only the exception; CANCELED and every other status record the
					// result, and CANCELED also marks the run cancelled.
					switch (status) {
					case ERROR:
						AbstractMultiAsynchronousDialog.this.exception = exception;
						break;
					case CANCELED:
						AbstractMultiAsynchronousDialog.this.canceled = true;
						AbstractMultiAsynchronousDialog.this.result = result;
						break;
					default:
						AbstractMultiAsynchronousDialog.this.result = result;
						break;
					}
					// Setting finished before dispose lets window events pass through normally and
					// releases run's wait loop.
					finished = true;
					dispose();
				}
			});
			pullingThread.start();
			// The dialog is application modal, so this call blocks the calling thread until the
			// polling thread disposes it.
			setVisible(true);

			// Waits in 50 ms steps until the polling thread has marked the job finished or
			// cancelled.
			while (!canceled && !finished) {
				Thread.sleep(50);
			}
			if (exception != null) {
				throw exception;
			}
			// this.result and this.canceled are the values the polling thread stored; the local
			// list collects one tuple per job.
			result.add(new Tupel<T, Boolean>(this.result, this.canceled));
		}
		return result;
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Labelled with the resolved cancel text; on a yes answer it cancels the current token and
	 * disables itself so it cannot be confirmed twice.
	 */
	private class CancelAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public CancelAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("buttons.cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int answer = JOptionPane.showConfirmDialog(AbstractMultiAsynchronousDialog.this,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.confirmCancel"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (answer == JOptionPane.YES_OPTION) {
				cancel(token);
				setEnabled(false);
			}
		}

	}

	/**
	 * Polled once a second by the worker thread with the token of the current job.
	 */
	protected abstract D getAsynchronousDto(String token);

	/**
	 * Starts the job for the given index and returns its token, or null when no job is left.
	 */
	protected abstract String startAsynchronous(int index);

	protected abstract int getRunCount();
}
