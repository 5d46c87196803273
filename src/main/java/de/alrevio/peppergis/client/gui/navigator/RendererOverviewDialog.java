/*
 * Shows a modeless dialog, titled from the message resources, that holds a RendererOverviewPane
 * for the given navigator panel and is centred over the parent window. The dialog's icon comes
 * from a classpath image.
 */
package de.alrevio.peppergis.client.gui.navigator;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class RendererOverviewDialog extends JDialog {

	private static final long serialVersionUID = -8082796211810598724L;

	private RendererOverviewPane rendererOverviewPane;

	public RendererOverviewDialog(Window parent, NavigatorPanel navigatorPanel) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.renderers.overview"),
				Dialog.ModalityType.MODELESS);
		try {
			// A read failure is rethrown unchecked, so the constructor fails instead of showing a
			// dialog without its icon. A missing resource gives a null stream, and ImageIO.read
			// rejects that with an IllegalArgumentException.
			setIconImage(ImageIO.read(RendererOverviewDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		rendererOverviewPane = new RendererOverviewPane(navigatorPanel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(rendererOverviewPane, BorderLayout.CENTER);
		// pack runs before centring so the dialog already has its final size when
		// SwingUtils.center places it.
		pack();
		rendererOverviewPane.reorgWidth();
		SwingUtils.center(this, parent);
	}
}
