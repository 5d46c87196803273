/*
 * Opens a modal dialog that holds a server property editor panel and writes the edited values back
 * when the user closes it. The action keeps the parent window from construction. Each invocation
 * builds a new dialog, a ModelEnviroment bound to that dialog, and a new panel.
 */
package de.alrevio.peppergis.client.swing.action.configuration;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.properties.server.ServerPropertyEditorPanel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JDialog;

public class ShowPropertiesAction extends AbstractAction {

	private static final long serialVersionUID = -1656647406079485315L;

	private Window parent;

	public ShowPropertiesAction(Window parent) {
		// The action's display name comes from the same message key as the dialog title, so the
		// menu entry and the window heading match.
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.properties.server"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// APPLICATION_MODAL blocks input to every other window of the application while this
		// dialog is open.
		JDialog dialog = new JDialog(
				parent,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.properties.server"),
				Dialog.ModalityType.APPLICATION_MODAL);

		try {
			dialog.setIconImage(ImageIO
					.read(ShowPropertiesAction.class
							.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			// If the icon cannot be read, an unchecked exception is thrown and the dialog is never
			// shown.
			throw new RuntimeException(ex);
		}

		dialog.getContentPane().setLayout(new BorderLayout());
		// The panel's environment is bound to the dialog rather than to the parent window.
		final ServerPropertyEditorPanel propertyOverviewPane = new ServerPropertyEditorPanel(
				new ModelEnviroment(dialog));
		dialog.getContentPane().add(propertyOverviewPane);
		// Packing first fixes the dialog's size, which centering needs.
		dialog.pack();
		SwingUtils.centerDialog(dialog, parent);
		// windowClosing fires only when the user asks to close the window, for example with the
		// title bar's close button; a programmatic dispose does not trigger the update.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				propertyOverviewPane.updateProperties();
			}
		});
		// Because the dialog is modal, this call blocks until the dialog is hidden.
		dialog.setVisible(true);
	}

}
