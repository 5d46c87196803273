/*
 * Modal dialog that shows the server's task manager state as a table with one or more rows per
 * user. It loads the current status once when the main component is built and turns the
 * user-to-tasks map into row data with matching multi-line headers. A right click on a row that
 * has a task id opens a remove menu. After the user confirms, the task is removed on the server,
 * and the returned status refills the same table model, after which the styling is applied again.
 */
package de.alrevio.peppergis.configuration.gui.job.schedule;

import de.alrevio.peppergis.client.communication.ClientManagementCaller;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.dto.task.ServerTaskManagerStatus;
import de.alrevio.peppergis.dto.task.TaskReport;
import de.alrevio.peppergis.dto.task.TaskStatus;
import de.alrevio.peppergis.dto.task.TaskType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;

public class ServerTaskDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 3207576824282651502L;

	/**
	 * Both row construction and header construction size their arrays by this count, so a new
	 * column has to be added in both places and in the width setup.
	 */
	private static final int COLUMN_COUNT = 6;
	/**
	 * Index of the task id column; the mouse listener reads this cell to decide whether a row
	 * refers to a removable task.
	 */
	private static final int COLUMN_ID = 1;

	public ServerTaskDialog(Component parent) {
		// The environment is created before the dialog exists, so the undo manager's parent is set
		// to this dialog afterwards.
		super(new ModelEnviroment(null), parent, ModelEnviroment.getMessageResolver().resolveMessage("gui.task.serverTasks"), Dialog.ModalityType.APPLICATION_MODAL);
		modelEnviroment.getUndoManager().setParent(this);
	}

	@Override
	protected Action getCancelAction() {
		return null;
	}

	@SuppressWarnings("serial")
	@Override
	protected Component getMainComponent() {
		ClientManagementCaller clientManagementCaller = modelEnviroment.getAllCaller().getClientManagementCaller();
		ServerTaskManagerStatus status = clientManagementCaller.getServerTaskManagerStatus();
		
		TableModel dm = new DefaultTableModel(createData(status.getUserTaskMap()), createHeader());

		final JTable table = new JTable(dm);
		setTableStyle(table);
		
		JPanel pane = new JPanel(new BorderLayout());
		// The table is not inside a scroll pane, so its header has to be added to the panel
		// explicitly or it would not appear.
		pane.add(table.getTableHeader(), BorderLayout.NORTH);
		pane.add(table, BorderLayout.CENTER);

		return pane;
	}

	/**
	 * The first pass only counts rows: a user with no tasks still gets one row, otherwise there is
	 * one row per report. For example, a user with 0 tasks and a user with 3 give 4 rows. The
	 * counter is then reset and reused as the write index.
	 */
	private Object[][] createData(Map<Long, List<TaskReport>> userTaskMap) {
		int rowCount = 0;
		// create value table
		for (List<TaskReport> list : userTaskMap.values()) {
			rowCount += list.isEmpty() ? 1 : list.size();
		}
		Object[][] data = new Object[rowCount][COLUMN_COUNT];
		rowCount = 0;
		// The row order follows the user list returned by this fetch, not the map's iteration
		// order.
		List<UserModel> users = modelEnviroment.getAllCaller().getUserCaller().fetchUsersByIds(userTaskMap.keySet());
		for (UserModel user : users) {
			String name = user.getLogin() + " - " + user.getName();
			List<TaskReport> list = userTaskMap.get(user.getId());
			if (list.isEmpty()) {
				// A user without tasks gets a row holding only the name, so its id cell is null
				// and a right click on it does nothing.
				String[] row = new String[COLUMN_COUNT];
				row[0] = name;
				data[rowCount++] = row;
				continue;
			}
			for (TaskReport report : list) {
				String[] row = new String[COLUMN_COUNT];
				row[0] = name;
				// A missing id becomes an empty string, which the mouse listener treats as blank
				// and skips.
				row[1] = report.getId() == null ? "" : String.valueOf(report.getId());
				row[2] = report.getType() == null ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(report.getType());
				row[3] = report.getStatus() == null ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(report.getStatus());
				row[4] = ClientFormUtil.dateToString(report.getCreationTime());
				row[5] = ClientFormUtil.dateToString(report.getStartTime());
				data[rowCount++] = row;
			}
		}
		return data;
	}

	private String[] createHeader() {
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		String[] columnHeader = new String[COLUMN_COUNT];
		// The leading and trailing line breaks give the multi-line renderer extra lines, so the
		// headers line up at the same height.
		columnHeader[0] = " \n" + messageResolver.resolveMessage("messages.default.user") + "\n \n";
		columnHeader[1] = " \n" + messageResolver.resolveMessage("gui.task.id");
		columnHeader[2] = " \n" + messageResolver.resolveMessageForEnum(TaskType.class);
		columnHeader[3] = " \n" + messageResolver.resolveMessageForEnum(TaskStatus.class);
		columnHeader[4] = " \n" + messageResolver.resolveMessage("messages.default.creationTime");
		columnHeader[5] = " \n" + messageResolver.resolveMessage("messages.trackwatch.start.time");
		return columnHeader;
	}
	
	/**
	 * This runs after creation and again after each removal, because replacing the data vector
	 * makes the table rebuild its columns, which loses the widths and header renderers.
	 */
	private void setTableStyle(JTable table) {
		table.setCellSelectionEnabled(false);
		table.setRowHeight(40);
		table.setRowMargin(5);
		table.setPreferredSize(new Dimension(950, 500));

		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setPreferredWidth(200);
		columnModel.getColumn(1).setPreferredWidth(100);
		columnModel.getColumn(2).setPreferredWidth(250);
		columnModel.getColumn(3).setPreferredWidth(100);
		columnModel.getColumn(4).setPreferredWidth(150);
		columnModel.getColumn(5).setPreferredWidth(150);

		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
		Enumeration<TableColumn> enumeration = columnModel.getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setHeaderRenderer(headerRenderer);
		}
		// The client property flag keeps repeated styling calls from adding a second click
		// listener to the same table.
		if (Boolean.TRUE.equals(table.getClientProperty("serverTaskMouseListener"))) {
			return;
		}
		table.putClientProperty("serverTaskMouseListener", Boolean.TRUE);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int selectedRow = table.rowAtPoint(e.getPoint());
				// A click below the last row returns -1 and is ignored.
				if (selectedRow < 0) {
					return;
				}
				DefaultTableModel tm = (DefaultTableModel) table.getModel();
				String value = (String) tm.getValueAt(selectedRow, COLUMN_ID);
				// Only the right mouse button (BUTTON3) opens the menu, and only on rows whose id
				// cell is not blank.
				if (e.getButton() ==  MouseEvent.BUTTON3) {
					if (!StringUtil.isBlank(value)) {
						Long taskId = Long.parseLong(value);
						showPopupMenu(taskId, table, e);
						table.clearSelection();
					}
				}
			}
		});
	}
	
	private void showPopupMenu(final Long taskId, final JTable table, MouseEvent e) {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove")) {

			private static final long serialVersionUID = 4536962730704640672L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The task id is passed into the confirmation message; the task is removed only if
				// the user answers yes, while no or closing the dialog does nothing.
				int d = JOptionPane.showConfirmDialog(table,
						ModelEnviroment.getMessageResolver().resolveMessage("gui.task.deleteQuestion", taskId), "",
						JOptionPane.YES_NO_OPTION);
				switch (d) {
				case JOptionPane.YES_OPTION:
					removeServerTask(taskId, table);
					break;
				}
			}
		});
		popupMenu.show(table, e.getX(), e.getY());

	}
	
	private void removeServerTask(Long taskId, JTable table) {
		ClientManagementCaller clientManagementCaller = modelEnviroment.getAllCaller().getClientManagementCaller();
		// The server receives a one-element id set and returns the task manager status after the
		// removal attempt.
		ServerTaskManagerStatus newStatus = clientManagementCaller.removeServerTasks(CollectionUtil.buildHashSet(taskId));
		TaskReport removed = null;
		for(List<TaskReport> reports : newStatus.getUserTaskMap().values()) {
			for(TaskReport report : reports) {
				// If the task is still present in the returned status, the removal did not take
				// effect, and the warning reports the task's current status.
				if (report.getId().equals(taskId)) {
					removed = report;
				}
			}
		}
		if (removed != null) {
			String message = ModelEnviroment.getMessageResolver().resolveMessage("gui.task.deleteFailed", removed.getId(), ModelEnviroment.getMessageResolver().resolveMessageForEnum(removed.getStatus()));
			JOptionPane.showMessageDialog(table, message, "", JOptionPane.WARNING_MESSAGE);
		}
		DefaultTableModel tm = (DefaultTableModel) table.getModel();
		// The table is refilled from the status the server just returned, so no second request is
		// needed to refresh it.
		tm.setDataVector(createData(newStatus.getUserTaskMap()), createHeader());
		setTableStyle(table);
		tm.fireTableDataChanged();
	}

}
