/*
 * Panel that lists the jobs fetched from the job caller in a read-only table and lets the user
 * refresh the list or start the selected job. Both actions query the server again and hand the new
 * list to the table model, which replaces its rows and tells the table to redraw. Rows map one to
 * one onto the current job list, so a selected row index is used directly as a list index.
 */
package de.alrevio.peppergis.configuration.gui.job;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.job.JobDto;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class JobPane extends JPanel {

	private static final long serialVersionUID = -909893722660537524L;
	private JTable jobTable;
	private ModelEnviroment modelEnviroment;

	public JobPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		List<JobDto> jobs = modelEnviroment.getAllCaller().getJobCaller()
				.getJobs();
		jobTable = new JTable(new JobTableModel(jobs));
		jobTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jobTable.getTableHeader().setReorderingAllowed(false);
		// Only the name and description columns get preferred widths, 300 and 700; the two boolean
		// columns keep defaults.
		jobTable.getColumnModel().getColumn(0).setPreferredWidth(300);
		jobTable.getColumnModel().getColumn(1).setPreferredWidth(700);
		// Raises the row height by a fifth, rounded, for example 16 becomes 19 from 19.2.
		jobTable.setRowHeight(Math.round(jobTable.getRowHeight() * 1.2f));
		add(new JScrollPane(jobTable), BorderLayout.CENTER);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JButton(new StartJobAction()), BorderLayout.EAST);
		panel.add(new JButton(new RefreshAction()), BorderLayout.WEST);
		add(panel, BorderLayout.SOUTH);
	}

	private class RefreshAction extends AbstractAction {

		private static final long serialVersionUID = -4102986605919677913L;

		public RefreshAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.refresh"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Fetches a new job list and swaps it into the existing model rather than building a
			// new table, so column widths and settings stay.
			JobTableModel model = (JobTableModel) jobTable.getModel();
			List<JobDto> jobs = modelEnviroment.getAllCaller().getJobCaller()
					.getJobs();
			model.setJobs(jobs);
		}

	}

	private class StartJobAction extends AbstractAction {

		private static final long serialVersionUID = 6716797577374943188L;

		public StartJobAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.job.start"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// getSelectedRow returns -1 with no selection, in which case nothing happens.
			int row = jobTable.getSelectedRow();
			if (row >= 0) {
				JobTableModel model = (JobTableModel) jobTable.getModel();
				// The view row is used as a list index directly; this holds because no sorter or
				// filter is installed on the table.
				JobDto job = model.getJobs().get(row);
				modelEnviroment.getAllCaller().getJobCaller()
						.startJob(job.getName());

				// give the job a moment to start before reloading its state
				try {
					// This sleep runs on the event thread, so the window stops responding for half
					// a second; an interrupt just ends the wait early.
					Thread.sleep(500);
				} catch (InterruptedException e1) {

				}
				List<JobDto> jobs = modelEnviroment.getAllCaller()
						.getJobCaller().getJobs();
				model.setJobs(jobs);
			}
		}

	}

	/**
	 * Read-only table model over a list of jobs, with its own listener list because it implements
	 * TableModel directly instead of extending a base model.
	 */
	private class JobTableModel implements TableModel {

		private List<JobDto> jobs;
		private List<TableModelListener> tableModelListeners = new LinkedList<>();

		public JobTableModel(List<JobDto> jobs) {
			this.jobs = jobs;
		}

		@Override
		public int getRowCount() {
			return jobs.size();
		}

		@Override
		public int getColumnCount() {
			// Fixed at four columns: name, description, active and running, matching the cases in
			// the methods below.
			return 4;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.name");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.description");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.job.active");
			case 3:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.job.running");
			default:
				return "?";
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
			case 1:
				return String.class;
			// Returning Boolean for the state columns lets JTable render them as check boxes.
			case 2:
			case 3:
				return Boolean.class;
			default:
				return null;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			JobDto job = jobs.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return job.getName();
			case 1:
				return job.getDescription();
			case 2:
				return job.isActive();
			case 3:
				return job.isRunning();
			default:
				return null;
			}
		}

		/**
		 * Left empty because isCellEditable is always false, so the table never calls it for
		 * edits.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			tableModelListeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			tableModelListeners.remove(l);
		}

		/**
		 * Replaces the whole list and signals a full change, so the row count and all cells are
		 * read again.
		 */
		public void setJobs(List<JobDto> jobs) {
			this.jobs = jobs;
			fireModelChanged();
		}

		public List<JobDto> getJobs() {
			return jobs;
		}

		private void fireModelChanged() {
			// An event built from only the source means all rows may have changed.
			TableModelEvent tableModelEvent = new TableModelEvent(this);
			for (TableModelListener tableModelListener : tableModelListeners) {
				tableModelListener.tableChanged(tableModelEvent);
			}
		}
	}

}
