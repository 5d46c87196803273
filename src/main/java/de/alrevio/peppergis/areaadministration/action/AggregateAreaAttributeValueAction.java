/*
 * A Swing action, labelled with a resolved message, that opens the aggregate-area-attribute-value
 * dialog application-modally. The dialog is sized to its content and centered over a window that
 * each concrete subclass supplies through getParent.
 */
package de.alrevio.peppergis.areaadministration.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * AggregateAreaAttributeValueAction.
 * 
 */
public abstract class AggregateAreaAttributeValueAction extends AbstractAction {

  /** serialVersionUID. */
  private static final long serialVersionUID = 3845188956266643815L;

  /**
   * Ctor.
   * 
   */
  public AggregateAreaAttributeValueAction() {
    // The label is resolved once here, so the action keeps this text for its lifetime.
    super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.aggregateAreaAttributeValue"));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    AggregateAreaAttributeValueDialog aggregateAreaAttributeValueDialog =
        new AggregateAreaAttributeValueDialog(getParent(), Dialog.ModalityType.APPLICATION_MODAL);
    aggregateAreaAttributeValueDialog.pack();
    // Centering comes after pack so that the dialog's final size is known. setVisible then blocks
    // until the modal dialog closes.
    SwingUtils.centerDialog(aggregateAreaAttributeValueDialog, getParent());
    aggregateAreaAttributeValueDialog.setVisible(true);
  }

  /**
   * Determines the parent of the dialog.
   * 
   * @return the parent window
   */
  protected abstract Window getParent();
}
