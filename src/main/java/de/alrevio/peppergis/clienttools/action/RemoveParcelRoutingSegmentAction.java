/*
 * Shows a dialog hosting one RemoveParcelRoutingSegmentPane that is created on first use and
 * reused on later invocations, centred on the window that contains the given component.
 */
package de.alrevio.peppergis.clienttools.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JDialog;

public class RemoveParcelRoutingSegmentAction extends AbstractAction {

	private static final long serialVersionUID = 3930192567089686018L;

	private Component parent;
	private RemoveParcelRoutingSegmentPane pane;

	public RemoveParcelRoutingSegmentAction(Component parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
		        "gui.remove.parcelConnection"));
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {

		if (this.pane == null) {
			// Built once; adding it to each new dialog moves it out of any earlier one, since a
			// Swing component has only one parent.
			this.pane = new RemoveParcelRoutingSegmentPane();
		}

		Window owner = SwingUtils.findWindowParent(this.parent);
		JDialog dialog = new JDialog(owner, ModelEnviroment.getMessageResolver().resolveMessage(
		        "gui.remove.parcelConnection"));
		try {
			dialog.setIconImage(ImageIO.read(RemoveParcelRoutingSegmentAction.class
			        .getResourceAsStream("/images/pepper.png")));
		}
		catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		dialog.getContentPane().add(this.pane);
		dialog.pack();
		dialog.setVisible(true);
		// A new JDialog is not modal by default, so setVisible returns at once and the dialog is
		// then centred over the owner.
		SwingUtils.center(dialog, owner);
	}

}
