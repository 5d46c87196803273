package de.alrevio.peppergis.configuration.gui.job.schedule;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.JobScheduleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * The scheduled user jobs, one per row: name, job (shown by its label from the available jobs)
 * and cron expression. The cells read the schedules live, so edits show on the next repaint.
 */
public class JobScheduleTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMN_KEYS = { "messages.default.name", "messages.job", "messages.job.cron" };

	private final Map<String, String> availableJobs;

	private List<JobScheduleModel> jobSchedules = new ArrayList<JobScheduleModel>();

	/**
	 * @param availableJobs job bean name to its label
	 */
	public JobScheduleTableModel(Map<String, String> availableJobs) {
		this.availableJobs = availableJobs;
	}

	public void setJobSchedules(List<JobScheduleModel> jobSchedules) {
		this.jobSchedules = new ArrayList<JobScheduleModel>(jobSchedules);
		fireTableDataChanged();
	}

	public void addJobSchedule(JobScheduleModel jobSchedule) {
		jobSchedules.add(jobSchedule);
		fireTableRowsInserted(jobSchedules.size() - 1, jobSchedules.size() - 1);
	}

	public JobScheduleModel removeJobScheduleAt(int row) {
		JobScheduleModel jobSchedule = jobSchedules.remove(row);
		fireTableRowsDeleted(row, row);
		return jobSchedule;
	}

	public JobScheduleModel getJobScheduleAt(int row) {
		return jobSchedules.get(row);
	}

	@Override
	public int getRowCount() {
		return jobSchedules.size();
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
	 * A job bean without a label shows its bean name.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		JobScheduleModel jobSchedule = jobSchedules.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return jobSchedule.getName();
		case 1:
			String label = availableJobs.get(jobSchedule.getJobBeanName());
			return label == null ? jobSchedule.getJobBeanName() : label;
		default:
			return jobSchedule.getCronExpression();
		}
	}
}
