/*
 * Application-modal dialog that hosts the subscription product tabs and adds an apply button to
 * the base dialog's actions. The tab pane is created in getMainComponent and kept in a field. The
 * apply action, the close check and the after-OK step all use that field, so getMainComponent must
 * have run before any of them. After OK, the product selected on the search tab is passed to a
 * hook that does nothing here.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class SubscriptionProductDialog extends AbstractCommonDialog {

  private static final long serialVersionUID = 1L;

  private SubscriptionProductPane productTabbedPane;

  public SubscriptionProductDialog(final ModelEnviroment modelEnviroment, final Component parent) {
    super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.product.products"),
        Dialog.ModalityType.APPLICATION_MODAL);
  }

  @Override
  protected Component getMainComponent() {
    return productTabbedPane = new SubscriptionProductPane(getModelEnviroment());
  }

  @Override
  protected Action[] getAdditionalActions() {
    final Action[] additionalSuperActions = super.getAdditionalActions();

    // One slot longer than the inherited actions: those keep their order and the apply action goes
    // last.
    final Action[] actions = new Action[additionalSuperActions.length + 1];
    System.arraycopy(additionalSuperActions, 0, actions, 0, additionalSuperActions.length);
    actions[actions.length - 1] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.apply")) {

      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(final ActionEvent e) {
        try {
          // Edits are copied into the models first; if that throws, save is skipped and only the
          // error message is shown.
          productTabbedPane.adaptValuesToModel();
          save(true);
        } catch (final EditableSubComponent.UpdateFailedException ex) {
          JOptionPane.showMessageDialog(SubscriptionProductDialog.this, ex.getMessage(), ModelEnviroment
              .getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
        }
      }
    };

    return actions;
  }

  @Override
  protected void doAfterOkDispose() {
    super.doAfterOkDispose();

    doWithSelectedProduct(productTabbedPane.getSelectedProduct());
  }

  /**
   * Override point for subclasses; it receives whatever the search tab reports as selected when OK
   * closes the dialog.
   */
  protected void doWithSelectedProduct(final SubscriptionProductModel product) {
    // EMTPY ON PURPOSE
  }

  @Override
  protected boolean close() {
    // The dialog may close only when the tab pane agrees.
    return productTabbedPane.close();
  }

}
