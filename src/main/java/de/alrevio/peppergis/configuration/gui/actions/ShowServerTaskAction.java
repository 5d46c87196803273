/*
 * Swing action labelled with the server-task message. When it fires, it opens a fresh
 * UserMonitorOverviewDialog owned by the stored window and makes it visible.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.user.UserMonitorOverviewDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowServerTaskAction extends AbstractAction {

   private static final long serialVersionUID = -619863595875918301L;

   private Window parent;

   public ShowServerTaskAction(Window parent) {
      super(ModelEnviroment.getMessageResolver().resolveMessage(
            "gui.task.serverTasks"));

      this.parent = parent;

   }

   public void actionPerformed(ActionEvent e) {

      // A new dialog is built on every invocation, so no dialog state carries over between
      // openings.
      UserMonitorOverviewDialog dialog = new UserMonitorOverviewDialog(parent);

      dialog.setVisible(true);
   }
}
