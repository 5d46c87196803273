/*
 * Modal dialog that shows the job control pane, titled with a resolved message. It creates its own
 * ModelEnviroment with all permissions, hands it to the JobPane and closes it when the close
 * button is pressed.
 */
package de.alrevio.peppergis.configuration.gui.job;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class JobDialog extends CommonDialog {

	private static final long serialVersionUID = 2432382032859428896L;

	/**
	 * Assigned after the CommonDialog constructor returns, so it is set by the time buildLayout
	 * runs in this constructor.
	 */
	private ModelEnviroment modelEnviroment = new ModelEnviroment(this,
			PeppergisModuleContext.ALL_ALLOWED);

	public JobDialog(Component parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.job.control"), Dialog.ModalityType.APPLICATION_MODAL);
		buildLayout();
		pack();
		Dimension dim = getSize();
		// Widens the packed dialog to two and a half times its width at the same height, for
		// example 400 by 300 becomes 1000 by 300.
		setSize(new Dimension((int) Math.round(dim.getWidth() * 2.5), dim.height));
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.close")) {

			private static final long serialVersionUID = 3089495785964041600L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes the model environment before disposing the window.
				modelEnviroment.close();
				dispose();
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return null;
	}

	@Override
	protected Component getMainComponent() {
		return new JobPane(modelEnviroment);
	}

}
