/*
 * Panel that lists a user's server tasks and lets the operator remove selected ones on the server.
 * The constructor builds the table and button bar, then loads the given reports, and the remove
 * action is enabled only while rows are selected. Removing asks for confirmation and sends the
 * selected ids to the client management caller. It then warns about any ids still present in the
 * returned status and reloads the table from that status for this user. showDialog wraps the panel
 * in a modal dialog whose close disposes it.
 */
package de.alrevio.peppergis.configuration.gui.user;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.ClientManagementCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.dto.task.ServerTaskManagerStatus;
import de.alrevio.peppergis.dto.task.TaskReport;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.StringUtil;

/**
 * Pane um die Server-Tasks eines Benutzers aufzulisten und zu entfernen.
 */
public abstract class ServerTaskPane extends JPanel {
	private static final long serialVersionUID = 2262069580344124497L;

	private JTable serverTaskTable;

	private ModelEnviroment modelEnviroment;

	private Action removeAction;

	private UserModel userModel;

	public ServerTaskPane(UserModel user, List<TaskReport> taskReports,
			ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.userModel = user;
		buildLayout();

		fillValues(taskReports);
	}

	private void fillValues(List<TaskReport> taskReports) {
		ServerTaskTableModel model = (ServerTaskTableModel) serverTaskTable
				.getModel();
		model.setTaskReports(taskReports);
	}

	private void buildLayout() {
		serverTaskTable = new JTable(new ServerTaskTableModel());
		serverTaskTable.getTableHeader().setReorderingAllowed(false);

		add(new JScrollPane(serverTaskTable), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel buttonPanel2 = new JPanel(new FlowLayout());

		removeAction = new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.remove")) {
			private static final long serialVersionUID = -6157085810265849477L;

			@Override
			public void actionPerformed(ActionEvent e) {
				removeTasks();
			}
		};

		JButton button = new JButton(removeAction);
		buttonPanel2.add(button);

		button = new JButton(new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.close")) {
			private static final long serialVersionUID = -4514905975885014784L;

			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		buttonPanel2.add(button);

		buttonPanel.add(buttonPanel2, BorderLayout.EAST);

		add(buttonPanel, BorderLayout.SOUTH);

		// Starts disabled because nothing is selected yet; the listener below keeps it in step
		// with the selection.
		removeAction.setEnabled(false);

		serverTaskTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						removeAction.setEnabled(serverTaskTable
								.getSelectedRowCount() > 0);
					}
				});
	}

	/**
	 * Selected view rows are used directly as indices into the model's report list, which holds
	 * because no row sorter is installed on the table. For example, selecting rows 0 and 2 sends
	 * the ids of the first and third reports.
	 */
	private void removeTasks() {
		final int[] rowIndexes = serverTaskTable.getSelectedRows();
		ServerTaskTableModel model = (ServerTaskTableModel) serverTaskTable
				.getModel();

		List<Long> taskIds = new ArrayList<Long>(rowIndexes.length);
		List<TaskReport> taskReports = model.getTaskReports();
		for (int i : rowIndexes) {
			taskIds.add(taskReports.get(i).getId());
		}

		// The ids are joined with ", " into the question text, e.g. ids 7 and 9 give "7, 9".
		int d = JOptionPane.showConfirmDialog(
				this,
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage("gui.task.deleteQuestion",
								StringUtil.implode(taskIds, ", ")),
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.question"), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);

		if (d == JOptionPane.YES_OPTION) {
			ClientManagementCaller clientManagementCaller = modelEnviroment
					.getAllCaller().getClientManagementCaller();
			// The server returns its task status after the removal, covering all users, and that
			// status is the only source used to judge success and to refresh the table.
			ServerTaskManagerStatus newStatus = clientManagementCaller
					.removeServerTasks(taskIds);

			// look if any not removed
			Set<Long> taskIdSet = new HashSet<Long>(taskIds);
			List<TaskReport> notRemoved = new LinkedList<TaskReport>();
			for (List<TaskReport> reports : newStatus.getUserTaskMap()
					.values()) {
				for (TaskReport report : reports) {
					if (taskIdSet.contains(report.getId())) {
						notRemoved.add(report);
					}
				}
			}
			// All failures go into one warning, one line per task with its id and localized
			// status.
			if (!notRemoved.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (TaskReport taskReport : notRemoved) {
					String message = ModelEnviroment.getMessageResolver()
							.resolveMessage(
									"gui.task.deleteFailed",
									taskReport.getId(),
									ModelEnviroment.getMessageResolver()
											.resolveMessageForEnum(
													taskReport.getStatus()));
					sb.append(message).append("\n");
				}

				JOptionPane.showMessageDialog(this, sb.toString(),
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.default.warning"),
						JOptionPane.WARNING_MESSAGE);
			}

			// The table is reloaded for this user only. If the user has no entry left in the map,
			// e.g. because every task was removed, an empty list is shown instead of null.
			List<TaskReport> list = newStatus.getUserTaskMap().get(
					userModel.getId());
			if (list == null) {
				list = Collections.emptyList();
			}
			model.setTaskReports(list);
		}

	}

	/**
	 * Called by the close button; showDialog implements it by disposing its dialog.
	 */
	protected abstract void close();

	/**
	 * Builds and shows an application-modal dialog titled with the user's name; setVisible blocks
	 * until the dialog is closed.
	 */
	public static void showDialog(final UserModel user,
			List<TaskReport> taskReports, ModelEnviroment modelEnviroment,
			Container parent) {
		final JDialog dialog = new JDialog(SwingUtils.findWindowParent(parent),
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.task.tasksForUser", user.getName()),
				Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setIconImage(PeppergisConstants.ICON_IMAGE);

		ServerTaskPane serverTaskPane = new ServerTaskPane(user, taskReports,
				modelEnviroment) {
			private static final long serialVersionUID = 4159940488240120250L;

			@Override
			protected void close() {
				dialog.dispose();
			}
		};
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(serverTaskPane, BorderLayout.CENTER);
		dialog.pack();
		SwingUtils.resizeToMaxScreen(dialog, parent);
		dialog.setVisible(true);
	}

}
