/*
 * A modal dialog that hosts one AggregateAreaAttributeValuePane inside a 500 by 550 panel and
 * wires OK and Cancel to it. OK asks the pane to check its input and, only when that passes, runs
 * the aggregation, closes the dialog's own ModelEnviroment and disposes the window. Cancel closes
 * and disposes without aggregating. The pane field stays null until getMainComponent has run, and
 * both actions rely on that having happened.
 */
package de.alrevio.peppergis.areaadministration.action;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

/**
 * AggregateAreaAttributeValueDialog.
 * 
 */
public class AggregateAreaAttributeValueDialog extends CommonDialog {

  /** serialVersionUID. */
  private static final long serialVersionUID = 6535780174005063036L;

  /** modelEnviroment. */
  private ModelEnviroment modelEnviroment =
      new ModelEnviroment(this, PeppergisModuleContext.ALL_ALLOWED);

  /** aggregateAreaAttributeValuePane. */
  private AggregateAreaAttributeValuePane aggregateAreaAttributeValuePane;

  /**
   * C'tor.
   * 
   * @param parent bean
   * @param modalityType bean
   */
  public AggregateAreaAttributeValueDialog(Window parent, Dialog.ModalityType modalityType) {
    super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.aggregateAreaAttributeValue"), modalityType);
    // The modelEnviroment field is already set when buildLayout runs, because field initializers
    // execute after the super constructor returns and before this line.
    buildLayout();
  }

  /**
   * getOkAction.
   */
  @Override
  protected Action getOkAction() {
    return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

      /** serialVersionUID. */
      private static final long serialVersionUID = -1739740949110058687L;

      @Override
      public void actionPerformed(ActionEvent e) {
        boolean valid = aggregateAreaAttributeValuePane.checkInput();
        // When the check fails nothing else happens, and the dialog stays open so the input can be
        // corrected.
        if (valid == true) {
          aggregateAreaAttributeValuePane.aggregate();
          // The ModelEnviroment is closed only after the aggregation has used it.
          modelEnviroment.close();
          dispose();
        }
      }

    };
  }

  /**
   * getCancelAction.
   */
  @Override
  protected Action getCancelAction() {
    return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

      /** serialVersionUID. */
      private static final long serialVersionUID = -1739740949110058687L;

      @Override
      public void actionPerformed(ActionEvent e) {
        // Cancel releases the same ModelEnviroment as OK but skips both the input check and the
        // aggregation.
        modelEnviroment.close();
        dispose();
      }

    };
  }

  @Override
  protected Component getMainComponent() {
    JPanel panel = new JPanel(new BorderLayout());

    // A new pane is built on each call and stored in the field the OK action reads, so OK always
    // acts on the pane most recently returned here.
    aggregateAreaAttributeValuePane = new AggregateAreaAttributeValuePane(modelEnviroment);
    panel.add(aggregateAreaAttributeValuePane, BorderLayout.NORTH);

    // Minimum and preferred size are both 500 by 550, so the pack call in the opening action sizes
    // the dialog around this fixed panel.
    panel.setMinimumSize(new Dimension(500, 550));
    panel.setPreferredSize(new Dimension(500, 550));

    return panel;
  }
}
