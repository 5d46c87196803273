/*
 * Modal dialog around a CreateDeliveryTourTaskPane that lists the current delivery-tour creation
 * tasks. The pane's close button only hides the dialog, so disposing it is left to whoever opened
 * it.
 */
package de.alrevio.peppergis.configuration.gui.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JDialog;

public class CreateDeliveryTourTaskDialog extends JDialog {
	private static final long serialVersionUID = 8491005808409152003L;

	public CreateDeliveryTourTaskDialog(Window parent) {
		super(
				parent,
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"messages.tour.action.createDeliveryTours.runningTasks"),
				Dialog.ModalityType.APPLICATION_MODAL);

		buildLayout();

		pack();

		// The packed size is widened to 2.5 times its preferred width and the height is kept, e.g.
		// 400x300 becomes 1000x300. Centering comes after this so that it uses the final size.
		Dimension dim = getSize();
		setSize(new Dimension((int) Math.round(dim.getWidth() * 2.5),
				dim.height));

		SwingUtils.center(this, parent);
	}

	private void buildLayout() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new CreateDeliveryTourTaskPane() {

			private static final long serialVersionUID = 4679870662538668623L;

			@Override
			protected void close() {
				CreateDeliveryTourTaskDialog.this.setVisible(false);
			}
		});
	}

}
