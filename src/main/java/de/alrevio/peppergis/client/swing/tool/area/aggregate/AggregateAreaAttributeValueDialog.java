/*
 * Dialog that hosts an AggregateAreaAttributeValuePane with OK and Cancel actions. The dialog owns
 * a ModelEnviroment created for itself and handed to the pane, and both actions close that
 * environment before disposing the dialog. OK only proceeds when the pane's checkInput returns
 * true, after which it runs aggregate.
 */
package de.alrevio.peppergis.client.swing.tool.area.aggregate;

import de.alrevio.peppergis.areaadministration.action.AggregateAreaAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

public class AggregateAreaAttributeValueDialog extends CommonDialog {
	private static final long serialVersionUID = 6535780174005063036L;
	/**
	 * Shared by the pane and both button actions, which close it when the dialog is dismissed.
	 */
	private ModelEnviroment modelEnviroment = new ModelEnviroment(this);

	/**
	 * Assigned in getMainComponent; the OK action dereferences it, so that method must have run
	 * before OK is triggered.
	 */
	private AggregateAreaAttributeValuePane aggregateAreaAttributeValuePane;

	public AggregateAreaAttributeValueDialog(final Window parent, final Dialog.ModalityType modalityType) {
		super(parent,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.area.aggregateAreaAttributeValue"),
				modalityType);
		// Runs after the field initializers, so modelEnviroment is already set when the layout is
		// built.
		buildLayout();
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = -1739740949110058687L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				final boolean inputValid = aggregateAreaAttributeValuePane.checkInput();
				// On invalid input nothing is closed or disposed, leaving the dialog open for
				// correction.
				if (inputValid) {
					aggregateAreaAttributeValuePane.aggregate();
					modelEnviroment.close();
					dispose();
				}

			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = -1739740949110058687L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				modelEnviroment.close();
				dispose();
			}
		};
	}


	@Override
	protected Component getMainComponent() {
		final JPanel panel = new JPanel(new BorderLayout());
		aggregateAreaAttributeValuePane = new AggregateAreaAttributeValuePane(modelEnviroment);
		// Placed at NORTH so the pane keeps its preferred height instead of stretching to fill the
		// panel.
		panel.add(aggregateAreaAttributeValuePane, BorderLayout.NORTH);

		return panel;
	}
}
