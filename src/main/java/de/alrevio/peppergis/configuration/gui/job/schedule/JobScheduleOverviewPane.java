/*
 * Splits the schedule editor into a single-selection table of scheduled user jobs on the left and
 * a detail pane on the right. The available jobs are fetched once from the job caller as
 * id-to-label pairs, and they feed the table model, the detail pane's combo box and its per-job
 * parameter cards. Selecting a row hands that schedule to the detail pane, which first writes back
 * the schedule it showed before. Add and Remove change the table and make their model changes
 * inside undo transactions on the shared ModelEnviroment.
 */
package de.alrevio.peppergis.configuration.gui.job.schedule;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.JobScheduleModel;
import de.alrevio.peppergis.client.model.admin.JobScheduleModelImpl;
import de.alrevio.peppergis.configuration.gui.job.schedule.parameter.JobScheduleParameterUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

public class JobScheduleOverviewPane extends JPanel {

    private static final long                   serialVersionUID = -3092219950502835477L;

    private ModelEnviroment                     modelEnviroment;

    private JTable                              scheduleTable;

    private Action                              removeAction;

    private Action                              addAction;

    private JobSchedulePane                     jobSchedulePane;

    /**
     * Job bean name mapped to its display text, in the order the job caller returned them; the
     * LinkedHashMap keeps that order, so the first job used by AddAction and the combo and card
     * order stay stable.
     */
    private Map<String, String>                 availableJobs;

    /**
     * One instance shared with the detail pane, so default parameters created here and the
     * parameter panels shown there come from the same helper.
     */
    private JobScheduleParameterUtil            jobScheduleParameterUtil;

    public JobScheduleOverviewPane(ModelEnviroment modelEnviroment) {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        this.jobScheduleParameterUtil = new JobScheduleParameterUtil(modelEnviroment);
        List<Tupel<String, String>> userJobs = this.modelEnviroment.getAllCaller().getJobCaller().getUserJobs();
        this.availableJobs = new LinkedHashMap<>();
        // Element1 becomes the key and element2 the value; a repeated key overwrites the label but
        // keeps its first position.
        for (Tupel<String, String> tupel : userJobs) {
            availableJobs.put(tupel.getElement1(), tupel.getElement2());
        }
        // This must follow filling availableJobs, because the table model, combo box and parameter
        // cards are all built from it.
        buildLayout();
        // The cast holds because buildLayout installs a JobScheduleTableModel; existing scheduled
        // jobs are loaded only once, here.
        JobScheduleTableModel jobScheduleTableModel = (JobScheduleTableModel) scheduleTable.getModel();
        jobScheduleTableModel.setJobSchedules(this.modelEnviroment.getAllCaller().getJobCaller().getScheduledUserJobs());
    }

    private void buildLayout() {
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        JPanel leftPanel = new JPanel(new BorderLayout());
        scheduleTable = new JTable(new JobScheduleTableModel(availableJobs));
        // Single selection means the listener and RemoveAction each work with one getSelectedRow
        // value.
        scheduleTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scheduleTable.getSelectionModel().addListSelectionListener((new JobScheduleTableSelectionListener()));
        scheduleTable.getTableHeader().setReorderingAllowed(false);
        leftPanel.add(new JScrollPane(scheduleTable), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        removeAction = new RemoveAction();
        // Starts disabled because no row is selected yet; the selection listener switches it on
        // and off afterwards.
        removeAction.setEnabled(false);
        buttonPanel.add(new JButton(removeAction), BorderLayout.WEST);
        addAction = new AddAction();
        buttonPanel.add(new JButton(addAction), BorderLayout.EAST);
        leftPanel.add(buttonPanel, BorderLayout.SOUTH);
        split.setLeftComponent(leftPanel);
        jobSchedulePane = new JobSchedulePane(availableJobs, jobScheduleParameterUtil, modelEnviroment);
        split.setRightComponent(jobSchedulePane);
        add(split, BorderLayout.CENTER);
    }

    private class AddAction extends AbstractAction {

        private static final long serialVersionUID = -6006502317010272784L;

        public AddAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Without any user job there is no bean name to default to, so the click does nothing.
            if (availableJobs.isEmpty()) {
                return;
            }
            // All the setters on the new schedule run between this start and the finish below.
            modelEnviroment.getUndoManager().startTransaction();
            JobScheduleModel jobScheduleModel = new JobScheduleModelImpl();
            jobScheduleModel.setCronExpression("");
            jobScheduleModel.setJobBeanName(null);
            // There is at least one user job here, checked above.
            String jobBeanName = availableJobs.keySet().iterator().next();
            jobScheduleModel.setJobBeanName(jobBeanName);
            jobScheduleModel.setName("");
            // For example, a new schedule gets a blank name and cron, the first job in
            // availableJobs, and that job's default parameters from the helper.
            jobScheduleModel.setParameters(jobScheduleParameterUtil.getDefaultParameters(jobBeanName));
            JobScheduleTableModel model = (JobScheduleTableModel) scheduleTable.getModel();
            // The new row is not selected here, so the detail pane keeps showing whatever schedule
            // was selected before.
            model.addJobSchedule(jobScheduleModel);
            modelEnviroment.getUndoManager().finishTransaction("");
        }
    }

    private class RemoveAction extends AbstractAction {

        private static final long serialVersionUID = -7496976610765303920L;

        public RemoveAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Remove is enabled only while the listener sees a selected row, so row is expected to
            // be zero or more here.
            int row = scheduleTable.getSelectedRow();
            JobScheduleTableModel jobScheduleTableModel = (JobScheduleTableModel) scheduleTable.getModel();
            // The row leaves the table before the transaction starts; only the delete call runs
            // inside it.
            JobScheduleModel jobSchedule = jobScheduleTableModel.removeJobScheduleAt(row);
            modelEnviroment.getUndoManager().startTransaction();
            jobSchedule.delete();
            modelEnviroment.getUndoManager().finishTransaction("");
        }
    }

    private class JobScheduleTableSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Stays null when nothing is selected, which makes the detail pane clear its fields
            // and disable itself.
            JobScheduleModel jobSchedule = null;
            int row = scheduleTable.getSelectedRow();
            // getSelectedRow returns -1 when no row is selected.
            if (row >= 0) {
                JobScheduleTableModel jobScheduleTableModel = (JobScheduleTableModel) scheduleTable.getModel();
                jobSchedule = jobScheduleTableModel.getJobScheduleAt(row);
                removeAction.setEnabled(true);
            } else {
                removeAction.setEnabled(false);
            }
            // setJobSchedule writes back the previously shown schedule first, so switching rows
            // does not lose its edits.
            jobSchedulePane.setJobSchedule(jobSchedule);
        }
    }

    /**
     * Called by the dialog's OK action to write back the schedule currently in the detail pane
     * before the transactions are stored.
     */
    public void adaptValues() {
        jobSchedulePane.adaptValues();
    }

}
