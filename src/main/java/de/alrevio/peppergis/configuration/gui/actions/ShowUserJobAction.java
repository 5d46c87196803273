/*
 * Swing action labelled with the user-jobs message. When it fires, it creates a JobScheduleDialog
 * owned by the stored window and shows it; a new dialog is created on every call.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.job.schedule.JobScheduleDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowUserJobAction extends AbstractAction {

   private static final long serialVersionUID = -7469916628475352613L;

   /**
    * Owner handed to every new JobScheduleDialog.
    */
   private Window parent;

   public ShowUserJobAction(Window parent) {
      super(ModelEnviroment.getMessageResolver().resolveMessage(
            "messages.job.userjobs"));

      this.parent = parent;

   }

   public void actionPerformed(ActionEvent e) {
      JobScheduleDialog jobScheduleDialog = new JobScheduleDialog(parent);
      jobScheduleDialog.setVisible(true);

   }
}
