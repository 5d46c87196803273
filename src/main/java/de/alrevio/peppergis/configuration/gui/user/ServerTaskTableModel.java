/*
 * Keeps its own copy of the task report list and serves it to a Swing table. setTaskReports swaps
 * in the whole list and tells the table to reload, and each cell reads its report again when
 * drawn.
 */
package de.alrevio.peppergis.configuration.gui.user;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.task.TaskReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A user's server tasks, one per row: id, type, status and start time.
 */
public class ServerTaskTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Column keys in display order. getColumnCount uses their length, so a new key adds a column,
	 * and getColumnClass and getValueAt need a matching case for it.
	 */
	private static final String[] COLUMN_KEYS = { "messages.default.id", "messages.default.type",
			"messages.default.status", "messages.default.start" };

	private List<TaskReport> taskReports = new ArrayList<TaskReport>();

	public void setTaskReports(List<TaskReport> taskReports) {
		// Copies the list, so later changes to the caller's list do not change rows behind the
		// table's back. A null list throws here.
		this.taskReports = new ArrayList<TaskReport>(taskReports);
		fireTableDataChanged();
	}

	/**
	 * Returns the model's own list, not a copy. Changes made through it reach the rows without any
	 * table event.
	 */
	public List<TaskReport> getTaskReports() {
		return taskReports;
	}

	@Override
	public int getRowCount() {
		return taskReports.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_KEYS.length;
	}

	@Override
	public String getColumnName(int column) {
		return ModelEnviroment.getMessageResolver().resolveMessage(COLUMN_KEYS[column]);
	}

	/**
	 * Long for the id and Date for the start time let the table sort and render those columns by
	 * type. Type and status come out as resolved Strings.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return Long.class;
		case 3:
			return Date.class;
		default:
			return String.class;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		TaskReport taskReport = taskReports.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return taskReport.getId();
		case 1:
			// A null type or status shows as an empty string and is never passed to the resolver;
			// the same holds for the next case.
			return taskReport.getType() == null ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(taskReport.getType());
		case 2:
			return taskReport.getStatus() == null ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(taskReport.getStatus());
		default:
			// Column 3, and any index past it, gives the start time.
			return taskReport.getStartTime();
		}
	}
}
