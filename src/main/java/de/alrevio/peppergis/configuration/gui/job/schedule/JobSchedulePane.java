/*
 * Edits one JobScheduleModel at a time: its name, job bean, cron expression and job parameters.
 * Values live only in the Swing fields until adaptValues copies them into the model inside an undo
 * transaction, which happens before every switch of schedule and whenever the owner asks. A
 * CardLayout holds one parameter panel per job bean plus an "EMPTY" card, and the combo box picks
 * the card by bean name. The cron field is read-only and changes only through a dialog that
 * accepts blank text or a Quartz-valid expression.
 */
package de.alrevio.peppergis.configuration.gui.job.schedule;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.admin.JobScheduleModel;
import de.alrevio.peppergis.configuration.gui.job.schedule.parameter.JobScheduleParameterUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.quartz.CronExpression;

public class JobSchedulePane extends JPanel {

    private static final long       serialVersionUID = -4003056037742124141L;

    /**
     * The schedule being shown, or null when none is; adaptValues and setEnabled both check it.
     */
    private JobScheduleModel        jobScheduleModel;

    private UserJobBeanComboBox     userJobBeanComboBox;

    /**
     * Never editable, so the only way to change the cron text is CronEditAction.
     */
    private JTextField              cronExpression;

    private JTextField              name;

    private JPanel                  parameterPanel;

    /**
     * Cards are keyed by job bean name, plus "EMPTY" for the disabled state.
     */
    private CardLayout              cardLayout;

    /**
     * Owns the parameter panels and reads and writes their values by bean name.
     */
    private JobScheduleParameterUtil jobScheduleParameterUtil;

    private CronEditAction          cronEditAction;

    private ModelEnviroment         modelEnviroment;

    public JobSchedulePane(Map<String, String> jobBeans, JobScheduleParameterUtil jobScheduleParameterUtil, ModelEnviroment modelEnviroment) {
        super(new BorderLayout());
        this.jobScheduleParameterUtil = jobScheduleParameterUtil;
        this.modelEnviroment = modelEnviroment;
        buildLayout(jobBeans);
        // Starts disabled on the empty card because no schedule is shown yet; buildLayout must run
        // first, since setEnabled uses cronEditAction, name and the combo box it creates.
        setEnabled(false);
    }

    private void buildLayout(Map<String, String> jobBeans) {
        // The SpringLayout grid is filled row by row in label, field order.
        JPanel head = new JPanel(new SpringLayout());
        head.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
        name = new JTextField();
        head.add(name);

        head.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.job")));
        userJobBeanComboBox = new UserJobBeanComboBox(jobBeans);
        head.add(userJobBeanComboBox);

        head.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.job.cron")));
        JPanel cronPanel = new JPanel(new BorderLayout());
        cronExpression = new JTextField();
        cronExpression.setEditable(false);
        cronPanel.add(cronExpression, BorderLayout.CENTER);
        // Kept in a field so setEnabled can switch the edit button on and off.
        cronPanel.add(new JButton(cronEditAction = new CronEditAction()), BorderLayout.EAST);
        head.add(cronPanel);

        // Three rows of two columns, matching the six components added above; adding or removing a
        // row means changing the row count here.
        SpringUtilities.makeCompactGrid(head, 3, 2, 5, 5, 2, 2);
        add(head, BorderLayout.NORTH);

        cardLayout = new CardLayout();
        parameterPanel = new JPanel(cardLayout);
        parameterPanel.add(new JPanel(), "EMPTY");
        // One card per available job, taken from the helper and named by the map key, which is the
        // same id the combo box reports.
        for (Map.Entry<String, String> jobBean : jobBeans.entrySet()) {
            String jobBeanName = jobBean.getKey();
            JComponent parameterPanel2 = jobScheduleParameterUtil.getParameterPanel(jobBeanName);
            parameterPanel.add(parameterPanel2, jobBeanName);
        }
        // Changing the job only shows the matching card; the model gets the new bean name and
        // parameters on the next adaptValues.
        userJobBeanComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Tupel<String, String> selected = userJobBeanComboBox.getSelectedValue();
                String jobBeanName = selected.getElement1();
                cardLayout.show(parameterPanel, jobBeanName);
            }
        });
        add(parameterPanel, BorderLayout.CENTER);
    }

    public void setJobSchedule(JobScheduleModel jobScheduleModel) {
        // Writes back the schedule shown so far before replacing it; when none was shown, this
        // does nothing.
        adaptValues();
        this.jobScheduleModel = jobScheduleModel;
        if (jobScheduleModel == null) {
            cardLayout.show(parameterPanel, "EMPTY");
            setEnabled(false);
            cronExpression.setText("");
            name.setText("");
            userJobBeanComboBox.setSelectedIndex(0);
        } else {
            // The card name is the bean name; CardLayout.show does nothing if no card has that
            // name.
            cardLayout.show(parameterPanel, jobScheduleModel.getJobBeanName());
            cronExpression.setText(jobScheduleModel.getCronExpression());
            name.setText(jobScheduleModel.getName());
            userJobBeanComboBox.setSelectedJobBean(jobScheduleModel.getJobBeanName());
            // Loads this schedule's stored parameters into the helper's panels before the pane is
            // enabled.
            jobScheduleParameterUtil.setParameters(jobScheduleModel);
            setEnabled(true);
        }
        
    }

    @Override
    public void setEnabled(boolean enabled) {
        // cronExpression is never editable, so the cron is locked by disabling its edit action
        // instead.
        cronEditAction.setEnabled(enabled);
        name.setEditable(enabled);
        userJobBeanComboBox.setEnabled(enabled);
        // Enabling without a schedule keeps whichever card is already shown.
        if (enabled) {
            if (jobScheduleModel != null) {
                cardLayout.show(parameterPanel, jobScheduleModel.getJobBeanName());
            }
        } else {
            cardLayout.show(parameterPanel, "EMPTY");

        }
    }

    public void adaptValues() {
        // With no schedule shown there is nothing to write back.
        if (jobScheduleModel != null) {
            UndoManager undoManager = modelEnviroment.getUndoManager();
            undoManager.startTransaction();
            jobScheduleModel.setCronExpression(cronExpression.getText());
            // Bean name and parameters both come from the current combo selection, so after
            // picking another job and pressing OK, that job's panel values are saved, not the old
            // job's.
            jobScheduleModel.setJobBeanName(userJobBeanComboBox.getSelectedValue().getElement1());
            jobScheduleModel.setName(name.getText());
            jobScheduleModel.setParameters(this.jobScheduleParameterUtil.getParameters(userJobBeanComboBox.getSelectedValue().getElement1()));
            undoManager.finishTransaction("");
        }
    }

    private class CronEditAction extends AbstractAction {

        private static final long serialVersionUID = -6259394722107084351L;

        public CronEditAction() {
            super("...");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JPanel panel = new JPanel(new SpringLayout());
            MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
            // Builds a header naming the cron fields in Quartz order: second, minute, hour, day of
            // month, month, day of week, and an optional year, each in quotes.
            StringBuilder sb = new StringBuilder("\"");
            sb.append(messageResolver.resolveMessage("messages.default.second")).append("\" \"");
            sb.append(messageResolver.resolveMessage("messages.default.minute")).append("\" \"");
            sb.append(messageResolver.resolveMessage("messages.default.hour")).append("\" \"");
            sb.append(messageResolver.resolveMessage("messages.default.dayOfMonth")).append("\" \"");
            sb.append(messageResolver.resolveMessage("messages.default.month")).append("\" \"");
            sb.append(messageResolver.resolveMessage("messages.default.dayOfWeek")).append("\" \"");
            sb.append(messageResolver.resolveMessage("messages.default.year")).append(" (");
            sb.append(messageResolver.resolveMessage("messages.default.optional")).append(")\"");
            panel.add(new JLabel(sb.toString()));
            // Starts from the current cron text; the same field is reused on every retry, so a
            // rejected entry stays visible for correction.
            JTextField tf = new JTextField(cronExpression.getText());
            panel.add(tf);
            SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);
            int d = 0;
            while (true) {

                d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(JobSchedulePane.this), panel, messageResolver.resolveMessage("messages.default.question"),
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                switch (d) {
                case JOptionPane.OK_OPTION:
                    String value = tf.getText();
                    // Blank text is accepted and clears the cron; otherwise Quartz must parse it.
                    // For example, "0 0 12 * * ?" passes, while "0 0 12" has only three fields,
                    // fails, and the dialog reopens.
                    if (StringUtil.isBlank(value) || CronExpression.isValidExpression(value)) {
                        cronExpression.setText(value);
                    } else {
                        JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(JobSchedulePane.this), messageResolver.resolveMessage("messages.job.cron.noValidExpression"),
                                messageResolver.resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
                        // Restarts the while loop, so the input dialog shows again with the
                        // rejected text.
                        continue;
                    }
                // After an accepted OK, execution falls through into this case, so both OK and
                // Cancel leave the switch and reach the loop break below.
                case JOptionPane.CANCEL_OPTION:
                    break;
                default:
                    // dialog closed without a choice: ask again
                    continue;
                }
                // Reached only after an accepted OK or a Cancel; every other path continues the
                // loop.
                break;
            }
        }
    }

}
