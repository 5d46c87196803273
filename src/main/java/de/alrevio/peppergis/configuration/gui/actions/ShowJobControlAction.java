/*
 * Swing action whose label comes from the message resolver. Each time it fires, it builds a fresh
 * JobDialog owned by the window given at construction and makes it visible.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.job.JobDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowJobControlAction extends AbstractAction {

   private static final long serialVersionUID = -7469916628475352613L;

   /**
    * Passed unchanged to each new JobDialog as its owner.
    */
   private Window parent;

   public ShowJobControlAction(Window parent) {
      super(ModelEnviroment.getMessageResolver().resolveMessage(
            "messages.job.control"));

      this.parent = parent;

   }

   public void actionPerformed(ActionEvent e) {
      JobDialog jobDialog = new JobDialog(parent);
      jobDialog.setVisible(true);
   }
}
