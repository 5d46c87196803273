/*
 * Hosts the job-schedule editor in an application-modal dialog that owns its own ModelEnviroment,
 * so every edit made in the embedded overview pane goes through that environment's undo manager.
 * OK first copies the visible editor's fields into the model, then stores the collected
 * transactions; a ValidateException keeps the dialog open and lists the resolved messages. Cancel
 * rolls back and closes without storing anything.
 */
package de.alrevio.peppergis.configuration.gui.job.schedule;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.i18n.MessageDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class JobScheduleDialog extends CommonDialog {

    private static final long         serialVersionUID       = 6541953439777191218L;

    /**
     * Field initializers run only after the CommonDialog super constructor returns; from then on,
     * the pane built in getMainComponent and both actions share this one environment and its undo
     * manager.
     */
    private ModelEnviroment           modelEnviroment        = new ModelEnviroment(this, PeppergisModuleContext.ALL_ALLOWED);

    private JobScheduleOverviewPane   jobScheduleOverviewPane;

    public JobScheduleDialog(Component parent) {
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.job.userjobs"), Dialog.ModalityType.APPLICATION_MODAL);
        // Runs in the constructor body, after field initialization, so modelEnviroment is already
        // set here.
        buildLayout();
        // Packing first gives the dialog its preferred size before it is positioned relative to
        // the parent.
        pack();
        SwingUtils.center(this, parent);
    }

    @Override
    protected Action getOkAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

            private static final long serialVersionUID = 5410588400922900463L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies the currently shown schedule's fields and parameters into its model
                // first; otherwise edits not yet written back by a row change would be missing
                // from the stored transactions.
                jobScheduleOverviewPane.adaptValues();
                try {
                    // If storing fails validation, close and dispose are skipped, so the dialog
                    // stays open and the user can correct the values.
                    modelEnviroment.getUndoManager().storeTransactions();
                    modelEnviroment.close();
                    dispose();
                } catch (ValidateException ex) {
                    // Messages are grouped per Dto; all groups are joined into one list with one
                    // resolved message per line, without naming the Dto they belong to.
                    Map<Dto, List<MessageDto>> errormessages = ex.getErrormessages();
                    JTextArea text = new JTextArea(5, 30);

                    for (List<MessageDto> list : errormessages.values()) {
                        for (MessageDto message : list) {
                            text.append(ModelEnviroment.getMessageResolver().resolveMessage(message.getMessageKey(), message.getArgs()));
                            text.append("\n");
                        }
                    }
                    text.setEditable(false);
                    // Moves the caret back to the start, so the scroll pane shows the first
                    // message instead of the end of the appended text.
                    text.setCaretPosition(0);
                    JOptionPane.showMessageDialog(JobScheduleDialog.this, new JScrollPane(text),
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        };
    }

    @Override
    protected Action getCancelAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

            private static final long serialVersionUID = 8140570704705777360L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Rolls back through the undo manager instead of storing, then closes the
                // environment and the window the same way a successful OK does.
                modelEnviroment.getUndoManager().rollbackTransaction();
                modelEnviroment.close();
                dispose();
            }
        };
    }

    @Override
    protected Component getMainComponent() {
        // The field is set only here, so the OK action's adaptValues call depends on this having
        // run before OK is pressed.
        return jobScheduleOverviewPane = new JobScheduleOverviewPane(modelEnviroment);
    }

}
