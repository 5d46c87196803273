/*
 * Panel listing every user who has a live session or server tasks, with one table row per user.
 * buildLayout loads module license counts into the table model. fillValues then merges the user
 * ids from the server task status and the session list, fetches those users, sorts them by name
 * and login, and passes each user with its session and task list to the model. A left double-click
 * on column 1 of a row with tasks opens ServerTaskPane's dialog for that user.
 */
package de.alrevio.peppergis.configuration.gui.user;

import de.alrevio.peppergis.client.communication.ClientManagementCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserSessionModel;
import de.alrevio.peppergis.dto.task.ServerTaskManagerStatus;
import de.alrevio.peppergis.dto.task.TaskReport;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Pane um alle Benutzer mit Sessions oder Server-Tasks aufzulisten.
 */
public class UserMonitorOverviewPane extends JPanel {
	private static final long serialVersionUID = -6851319062408085823L;

	private JTable userTable;

	private ModelEnviroment modelEnviroment;

	public UserMonitorOverviewPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
		fillValues();
	}

	private void fillValues() {
		ClientManagementCaller clientManagementCaller = modelEnviroment
				.getAllCaller().getClientManagementCaller();
		ServerTaskManagerStatus status = clientManagementCaller
				.getServerTaskManagerStatus();
		Collection<UserSessionModel> userSessions = modelEnviroment
				.getAllCaller().getUserCaller().getUserSessions();

		Map<Long, List<TaskReport>> userTaskMap = status.getUserTaskMap();
		// A copy of the key set, because ids from sessions are added to it below and the task map
		// must stay unchanged.
		Set<Long> userIds = new HashSet<Long>(userTaskMap.keySet());

		Map<Long, UserSessionModel> sessionMap = new HashMap<Long, UserSessionModel>();
		for (UserSessionModel session : userSessions) {
			Long userId = session.getUser().getId();
			userIds.add(userId);
			// Only one session per user is kept; if a user has several, the last one in the
			// collection wins.
			sessionMap.put(userId, session);
		}

		List<UserModel> users = modelEnviroment.getAllCaller().getUserCaller()
				.fetchUsersByIds(userIds);
		// Sorts by name with null treated as empty, then by login on ties, so two users with equal
		// names fall back to login order.
		Collections.sort(users, new Comparator<UserModel>() {
			@Override
			public int compare(UserModel o1, UserModel o2) {
				return new ComparatorBuilder()
						.append(StringUtil.nullToEmpty(o1.getName()),
								StringUtil.nullToEmpty(o2.getName()))
						.append(o1.getLogin(), o2.getLogin()).compare();
			}
		});

		List<Tripel<UserModel, UserSessionModel, List<TaskReport>>> userData = new ArrayList<Tripel<UserModel, UserSessionModel, List<TaskReport>>>(
				users.size());
		// Either the session or the task list may be null for a user who has only the other.
		for (UserModel user : users) {
			Long userId = user.getId();
			userData.add(new Tripel<UserModel, UserSessionModel, List<TaskReport>>(
					user, sessionMap.get(userId), userTaskMap.get(userId)));
		}

		UserMonitorOverviewTableModel model = (UserMonitorOverviewTableModel) userTable
				.getModel();
		model.setUserInformation(userData);
		// The listener is added here rather than in buildLayout. fillValues runs once from the
		// constructor, so the listener is registered once.
		userTable.addMouseListener(new UserMonitorMouseListener());
	}

	private void buildLayout() {
		Map<PeppergisModule, Integer> map = modelEnviroment.getAllCaller()
				.getUserCaller().getModuleLicenseCountMap();
		userTable = new JTable(new UserMonitorOverviewTableModel(map));
		userTable.getTableHeader().setReorderingAllowed(false);

		add(new JScrollPane(userTable), BorderLayout.CENTER);
	}

	private class UserMonitorMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);

			// Only left-button clicks with a count above one react; the row is -1 when the click
			// lands below the last row.
			if (e.getButton() == MouseEvent.BUTTON1) {
				if (e.getClickCount() > 1) {
					int row = userTable.rowAtPoint(e.getPoint());
					if (row >= 0) {
						int column = userTable.columnAtPoint(e.getPoint());
						switch (column) {
						case 1:
							// öffnet den Dialog
							UserMonitorOverviewTableModel model = (UserMonitorOverviewTableModel) userTable
									.getModel();
							// The row is used directly as an index into the model's user list,
							// which holds because no sorter is installed.
							Tripel<UserModel, UserSessionModel, List<TaskReport>> tripel = model
									.getUserInformation().get(row);
							UserModel user = tripel.getElement1();
							List<TaskReport> taskReports = tripel.getElement3();
							// Users with only a session have a null or empty task list, so no
							// dialog opens for them.
							if (taskReports != null && !taskReports.isEmpty()) {
								showTaskReports(user, taskReports);
							}
						}
					}
				}
			}
		}
	}

	private void showTaskReports(UserModel user, List<TaskReport> taskReports) {
		ServerTaskPane.showDialog(user, taskReports, modelEnviroment,
				SwingUtils.findWindowOrInternalFrameParent(this));
	}

}
