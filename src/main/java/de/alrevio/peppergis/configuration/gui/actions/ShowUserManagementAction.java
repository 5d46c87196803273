/*
 * Swing action that opens user management. Each firing switches JDialog to look-and-feel
 * decorations and creates a dedicated ModelEnviroment with every module permitted. It then opens
 * an undo transaction on that environment and gives the owner, the environment and the
 * after-storing callback to a new UserDialog.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.configuration.gui.admin.user.UserDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

public class ShowUserManagementAction extends AbstractAction {

   private static final long serialVersionUID = -9020975683227222268L;

   private Window owner;

   /**
    * Handed unchanged to UserDialog; this class never runs it itself.
    */
   private Runnable afterStoring;

   public ShowUserManagementAction(Window owner, Runnable afterStoring) {

      super(ModelEnviroment.getMessageResolver().resolveMessage(
            "gui.userdialog.title"));

      this.owner = owner;
      this.afterStoring = afterStoring;
   }

   public void actionPerformed(ActionEvent e) {

      // A static setting, so it affects every JDialog created afterwards, not only the user
      // dialog.
      JDialog.setDefaultLookAndFeelDecorated(true);

      ModelEnviroment modelEnviroment = new ModelEnviroment(owner,
            PeppergisModuleContext.ALL_ALLOWED);

      UndoManager undoManager = modelEnviroment.getUndoManager();
      // Started before the dialog is built, so the dialog works inside a transaction that is
      // already open.
      undoManager.startTransaction();

      new UserDialog(owner, modelEnviroment, afterStoring);
   }

}
