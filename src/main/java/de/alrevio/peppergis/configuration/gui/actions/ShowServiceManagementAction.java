/*
 * Swing action labelled through the message resolver. Each time it fires, it constructs a new
 * ServiceDialog owned by the window given at construction.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.service.ServiceDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowServiceManagementAction extends AbstractAction {

   private static final long serialVersionUID = -7469916628475352613L;

   private Window parent;

   public ShowServiceManagementAction(Window parent) {
      super(ModelEnviroment.getMessageResolver().resolveMessage(
            "messages.default.services"));

      this.parent = parent;

   }

   public void actionPerformed(ActionEvent e) {

      // The instance is neither kept nor made visible here; only its constructor runs.
      new ServiceDialog(parent);
   }
}
